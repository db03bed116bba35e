/*
 * Hosts a fullscreen ad in its own activity: static helpers pack an AASAdLoadResult and its
 * callback identifier into an Intent, start the activity, and read the data back. onCreate builds
 * an AASFullscreenActivityController from that data, reports "ACTION_AD_FAIL_TO_SHOW" through
 * AASFullScreenAdObservable and finishes when the controller throws IllegalStateException, and
 * finishes without reporting when the data is missing. Once created, lifecycle callbacks and back
 * presses are forwarded to the controller. Each forward is null-guarded because the controller
 * field stays null when onCreate bails out early.
 */
package prinerel.sdk.aasads.core;

import prinerel.sdk.aasads.model.AASAdLoadResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AASFullscreenActivity extends Activity {
    private static final String TAG = "AASLOG";

    @Nullable
    private AASFullscreenActivityController mFullscreenAdController;

    public static Intent createIntent(@NonNull Context context, @NonNull AASAdLoadResult adData) {
        Intent intent = new Intent(context, AASFullscreenActivity.class);
        intent.putExtra("AD_DATA_KEY", adData);
        intent.putExtra("broadcastIdentifier", adData.getCallBackIdentifier());
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-Activity context, such as
        // an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Nullable
    public static AASAdLoadResult getAdDataFromIntent(Intent intent) {
        // Yields null when the extra is absent, and also when it holds another type, since the
        // ClassCastException is caught here.
        try {
            return intent.getParcelableExtra("AD_DATA_KEY");
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void start(@NonNull Context context, @NonNull AASAdLoadResult adData) {
        Intent intent = createIntent(context, adData);
        try {
            // Any failure to start the activity is swallowed, so callers of start get no signal
            // that the ad was not shown.
            AASUtil.startActivity(context, intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFullscreenAdController != null) mFullscreenAdController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back only closes the ad once the controller has shown its close button; with no
        // controller, back behaves normally.
        if (mFullscreenAdController == null || mFullscreenAdController.backButtonEnabled()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AASAdLoadResult data = getAdDataFromIntent(getIntent());
        if (data == null) {
            Log.e(TAG, "Ad data to show ad is null. Failed to show fullscreen ad.");
            finish();
            return;
        }
        // The identifier is read before the controller is built so the failure notification below
        // can still target this ad's callback.
        final long broadcastIdentifier = data.getCallBackIdentifier();
        try {
            mFullscreenAdController = new AASFullscreenActivityController(this, savedInstanceState, getIntent(), data);
        } catch (IllegalStateException e) {
            Log.e(TAG, "FullScreenActivity onCreate", e);
            AASFullScreenAdObservable.getInstance().notifyObservers(broadcastIdentifier, "ACTION_AD_FAIL_TO_SHOW", null);
            finish();
            return;
        }

        int orientation = getResources().getConfiguration().orientation;

        Log.w(TAG, "getResources().getConfiguration().orientation " + getResources().getConfiguration().orientation);

        // Only the four portrait constants map to "portrait"; every other value of orientation
        // selects "landscape".
        final String initialOrientation =
                (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) ? "portrait" : "landscape";

        AASUtil.lockOrientation(this, initialOrientation);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }


    @Override
    public void onDestroy() {
        // The controller is destroyed before super.onDestroy, and its destroy also notifies
        // "ACTION_AD_DISMISS".
        if (mFullscreenAdController != null) mFullscreenAdController.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pause is forwarded before super.onPause, while resume below is forwarded after
        // super.onResume.
        if (mFullscreenAdController != null) mFullscreenAdController.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFullscreenAdController != null) mFullscreenAdController.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the navigation bar is hidden again each time the activity
        // returns to the foreground.
        AASUtil.hideNavigationBar(this);
    }
}
