/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): starts when the
 * config has an app id, logs consent. */
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {

    public interface InitListener {
        void onInitialized();
    }

    private static Context sContext;
    private static String sBidderToken;

    private BigoAdSdk() {
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        sContext = context.getApplicationContext();
        if (config.getAppId() == null || config.getAppId().isEmpty()) {
            Log.w("BigoStandIn", "no app id: not initialized");
            return;
        }
        sBidderToken = UUID.randomUUID().toString();
        Log.i("BigoStandIn", "started for app " + config.getAppId() + (config.isDebug() ? " with debug logs" : ""));
        new Handler(Looper.getMainLooper()).post(listener::onInitialized);
    }

    public static void setUserConsent(Context context, ConsentOptions option, boolean consent) {
        Log.i("BigoStandIn", "consent " + option + " = " + consent);
    }

    /** Null until the SDK has started. */
    public static String getBidderToken() {
        return sBidderToken;
    }

    public static String getSDKVersion() {
        return "5.3.0";
    }

    /** The application context the SDK was started with; its ads show their views in it. */
    public static Context getContext() {
        return sContext;
    }
}
