/*
 * Runs a fullscreen ad whose web view controller was prepared earlier and cached under the ad's
 * callback identifier. The constructor fetches it, installs a listener that turns web view events
 * into observable actions (show, click, dismiss, fail) and finishes the activity on close, failure
 * or render-process loss, then attaches the container, sizes it in dp and shows it. Ads that are
 * not "rewarded" and have no skip delay get the close button at once; otherwise a runnable on the
 * main handler ticks every second, counting elapsed time, updating the countdown, and after the
 * delay showing the skip button or, once the video has ended, the close button. pause and resume
 * freeze the Java-side timer, and destroy cancels pending ticks.
 */
package prinerel.sdk.aasads.core;

import prinerel.sdk.aasads.html.BaseWebViewListener;
import prinerel.sdk.aasads.model.AASAdLoadResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AASFullscreenActivityController {
    private static final String TAG = "AASLOG";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private AASWebViewController aasWebViewController;
    /**
     * While true, each countdown tick adds 0 ms instead of 1000.
     */
    private boolean countDownPaused;
    @NonNull private final Activity mActivity;
    @NonNull private final AASAdLoadResult mAdData;
    /**
     * Milliseconds counted by the countdown runnable, 1000 per unpaused tick.
     */
    private int mElapsedTimeFromJAVA;
    /**
     * Playback position in milliseconds as last reported by the page.
     */
    private int mElapsedTimeFromHTML;
    /**
     * Once true, the countdown stops rescheduling itself and back presses are allowed.
     */
    private boolean mShowCloseButtonEventFired;
    private int mShowCloseButtonDelayMillis;
    /**
     * In seconds; stays 0 until the page reports a positive duration.
     */
    private double mVideoDuration;
    /**
     * Guards "ACTION_AD_COMPLETE" so it is sent at most once.
     */
    private boolean mCompleteCallbackFired;
    private boolean mIsCalibrationDone;

    public AASFullscreenActivityController(@NonNull Activity activity, @Nullable Bundle savedInstanceState, @NonNull Intent intent, @NonNull AASAdLoadResult data) {

        mActivity = activity;
        mAdData = data;

        aasWebViewController = AASWebViewCache.getInstance().getFromCache(data.getCallBackIdentifier());
        // On a cache miss the constructor still returns normally, so the activity keeps this
        // controller; later pause, resume and destroy null-check the web view controller.
        if (aasWebViewController == null) {
            Log.e(TAG, "FullscreenActivity not loaded before. Finishing the activity.");
            AASFullScreenAdObservable.getInstance().notifyObservers(data.getCallBackIdentifier(), "ACTION_AD_FAIL_TO_SHOW", null);
            activity.finish();
            return;
        }

        aasWebViewController.setAASWebViewListener(new BaseWebViewListener() {
            @Override
            public void onResize(boolean isWebviewClosed) {
            }

            @Override
            public void onExpand() {

            }

            @Override
            public void onVisibilityChanged(boolean isVisibleOnScreen) {
                if (isVisibleOnScreen) {
                    AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_SHOW", null);
                }
            }

            @Override
            public void onClose() {
                AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_DISMISS", null);

                aasWebViewController.loadJavascript("webviewDidClose();");

                mActivity.finish();
            }

            @Override
            public void onFailed() {
                Log.e(TAG, "FullscreenAdController failed to load. Finishing FullscreenActivity.");
                AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_FAIL_TO_SHOW", null);
                mActivity.finish();
            }

            @Override
            public void onClicked(String url) {
                super.onClicked(url);
                AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_CLICK", null);
            }

            @Override
            public void onRenderProcessGone(int webViewErrorCode) {
                Log.e(TAG, "Finishing the activity due to a problem: " + webViewErrorCode);
                mActivity.finish();
            }

            @Override
            public void onVideoDuration(double videoDuration, double elapsedPlaybackSeconds) {
                // Non-positive durations are ignored and keep the earlier values; for example
                // duration 30.0 with 12.4 s elapsed stores 30.0 and 12400 ms.
                if (videoDuration > 0) {
                    mVideoDuration = videoDuration;
                    mElapsedTimeFromHTML = (int) (elapsedPlaybackSeconds * 1000.0);
                    return;
                }
            }

            @Override
            public void onSkip() {
                // The web view is told to skip first, then the close button is shown, which also
                // ends the countdown loop.
                aasWebViewController.onSkip();
                showCloseButton();
            }

        });

        mActivity.setContentView(aasWebViewController.getAdContainer());
        Point size = AASUtil.getScreenDims(mActivity);
        aasWebViewController.setDimensions(AASUtil.convertPxToDp(mActivity, size.x), AASUtil.convertPxToDp(mActivity, size.y));
        aasWebViewController.onShow();

        // If the ad is a "rewarded" type or we have a skippable delay provided we'll use SKIP logic
        boolean needToSkip = mAdData.getAdType().equals("rewarded") || (mAdData.getSkippableAt() > 0);
        if (!needToSkip) {
            showCloseButton();
        } else {
            // skippableAt is in seconds; for example 5 gives 5000 ms.
            mShowCloseButtonDelayMillis = mAdData.getSkippableAt() * 1000;
            mIsCalibrationDone = true;
            // The first tick runs one second later; the countdown shown right away is
            // ceil(5000/1000 - 0/1000) = 5 for a 5 s delay.
            mMainHandler.postDelayed(mCloseButtonCountdownRunnable, 1000);
            updateCountDown((int) Math.ceil(mShowCloseButtonDelayMillis * 1.0 / 1000.0 - getElapsedTime() * 1.0 / 1000.0));
        }
    }

    public void destroy() {
        // Pending ticks are removed first, so the runnable cannot run after the web view
        // controller is destroyed.
        mMainHandler.removeCallbacks(mCloseButtonCountdownRunnable);
        try {
            if (aasWebViewController != null) aasWebViewController.destroy();
            AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_DISMISS", null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean backButtonEnabled() {
        // Back becomes usable only after showCloseButton has run.
        return mShowCloseButtonEventFired;
    }

    public void showCloseButton() {
        mShowCloseButtonEventFired = true;
        aasWebViewController.showCloseButton(mAdData);
    }

    public void showSkipButton() {
        // For rewarded ads, reaching the skip point counts as completion and is reported once.
        if (!mCompleteCallbackFired && mAdData.getAdType().equals("rewarded")) {
            AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_COMPLETE", null);
            mCompleteCallbackFired = true;
        }

        if (mAdData.showEndCard()) {
            // shows end card after skip delay elapsed.
            aasWebViewController.showSkipButton(mAdData);
        } else {
            // there is no end card, just show close button directly.
            showCloseButton();
        }
    }

    public void updateCountDown(int seconds) {
        aasWebViewController.updateCountDown(seconds);
    }

    public void pause() {
        pauseCountdown();
        if (aasWebViewController != null) aasWebViewController.pause(false);
    }

    public void resume() {
        resumeCountdown();
        if (aasWebViewController != null) aasWebViewController.resume();
    }

    /**
     * Worked run with a 5000 ms delay and a 20 s video: ticks 1 to 4 show 4, 3, 2, 1; from tick 5
     * the skip button path runs each second until elapsed reaches 20 s, then the close button is
     * shown and the loop stops.
     */
    private Runnable mCloseButtonCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            increaseJAVAElapsedTime();
            calculateQuartile();
            // After the close button is shown this tick does nothing and does not reschedule,
            // which ends the loop.
            if (isShowCloseButtonEventFired()) {
            } else if (getElapsedTime() >= getShowCloseButtonDelayMillis()) {
                // Compares in seconds; a duration of 0 means no video length is known, so the skip
                // path is taken and ticking continues.
                if ((getVideoDuration() == 0 || getVideoDuration() > getElapsedTime() * 1.0 / 1000.0)) {
                    showSkipButton();
                    // Keeps ticking after the skip button so the close button can follow once the
                    // video ends.
                    getMainHandler().postDelayed(getCloseButtonCountdownRunnable(), 1000);
                } else {
                    showCloseButton();
                }
            } else {
                updateCountDown((int) Math.ceil(getShowCloseButtonDelayMillis() * 1.0 / 1000.0 - getElapsedTime() * 1.0 / 1000.0));
                getMainHandler().postDelayed(getCloseButtonCountdownRunnable(), 1000);
            }
        }
    };

    // getters

    private Handler getMainHandler() {
        return mMainHandler;
    }

    private void increaseJAVAElapsedTime() {
        int count = 1000;
        // Paused ticks still run and reschedule; they just add nothing to the Java timer.
        if (countDownPaused) {
            count = 0;
        }
        mElapsedTimeFromJAVA += count;
    }


    private double getVideoDuration() {
        return mVideoDuration;
    }

    private void calculateQuartile() {
        double videoDuration = getVideoDuration();
        // Without a known duration there is nothing to divide into quartiles.
        if (videoDuration <= 0) return;
        double div = videoDuration / 4.0;
        if (div == 0) {
            div = 1;
        }
        double quartile = getElapsedTime() * 1.0 / 1000.0 / div;
        // For example a 20 s video gives div 5, and 12000 ms elapsed gives 2.4, floored to
        // quartile 2.
        int oldQuartile = (int) Math.floor(quartile);
    }

    private Runnable getCloseButtonCountdownRunnable() {
        return mCloseButtonCountdownRunnable;
    }

    // For video ads the HTML-reported time is used unless it lags more than 10 seconds behind the Java timer
    private int getElapsedTime() {
        // Example: Java 25000 and HTML 14000 gives max 15000, above 14000, so 25000 is used; HTML
        // 16000 would be used instead, as would any HTML value ahead of the Java timer.
        if (mAdData.isVideoAd()) {
            int elapsed = mElapsedTimeFromJAVA;
            int max = elapsed - 10000;
            if (max <= mElapsedTimeFromHTML) {
                elapsed = mElapsedTimeFromHTML;
            }
            return elapsed;
        }
        return mElapsedTimeFromJAVA;
    }

    private boolean isShowCloseButtonEventFired() {
        return mShowCloseButtonEventFired;
    }

    private int getShowCloseButtonDelayMillis() {
        return mShowCloseButtonDelayMillis;
    }

    private void pauseCountdown() {
        countDownPaused = true;
    }

    private void resumeCountdown() {
        countDownPaused = false;
    }
}
