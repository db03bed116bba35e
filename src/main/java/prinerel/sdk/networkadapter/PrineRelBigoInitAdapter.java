/*
 * Starts the BIGO SDK with the app id from the zone parameters and tells waiting adapters whether
 * it came up. Initialization applies GDPR and CCPA consent, builds the SDK config and starts the
 * SDK. Success sets isInitAdNetworkCompletedSuccessfully and notifies init listeners. A
 * main-thread timer reports failure if that flag is still false two seconds later. The full-screen
 * adapter reads this flag before every load and registers a listener when it is false.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.base.PrineRelPrivacyUtilities;
import prinerel.sdk.interfaces.PrineRelS2SInitInterface;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.AdConfig;

public class PrineRelBigoInitAdapter extends PrineRelS2SInitInterface {

    String applicationId;
    String version = BigoAdSdk.getSDKVersion();

    public PrineRelBigoInitAdapter() {
        super(true, 1, 14, true, "banner_banner", "banner_native", "fullscreen_banner", "fullscreen_video");
    }

    @Override
    public String getSdkVersion() {
        return version;
    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public String getBuyerId() {
        // Bidder token from the SDK, returned as the buyer id.
        return BigoAdSdk.getBidderToken();
    }

    @Override
    public String getVersion() {
        return BigoAdSdk.getSDKVersion();
    }

    @Override
    public String getMinSdkVersion() {
        return "3.2.0";
    }

    @Override
    public String getAdapterVersion() {
        return ".a49";
    }

    @Override
    public String getAdapterFullVersion() {
        // Base version followed by the adapter suffix, giving "5.3.0.a49".
        return "5.3.0" + getAdapterVersion();
    }

    @Override
    public String getAppId() {
        return applicationId;
    }

    @Override
    public void initialize(Activity activity, String[] params) {

        // Marked initialized before the SDK answers. Real success is tracked separately in
        // isInitAdNetworkCompletedSuccessfully. params must hold at least one entry, the app id.
        setAsInitialized();
        applicationId = params[0];

        // Consent is applied before initialization is started.
        BigoAdSdk.setUserConsent(PrineRel.getInstance().getContext(), ConsentOptions.GDPR, PrineRelPrivacyUtilities.isPrivacyEnabledForGDPR("BIGO"));
        BigoAdSdk.setUserConsent(PrineRel.getInstance().getContext(), ConsentOptions.CCPA, PrineRelPrivacyUtilities.isPrivacyEnabledForCCPA("BIGO"));

        AdConfig adConfig = new AdConfig.Builder()
                .setAppId(applicationId)
                .setDebug(PrineRelLog.isAdNetworkLogsEnabled()).build();


        BigoAdSdk.initialize(PrineRel.getInstance().getContext(), adConfig, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                // The flag is set before notifying, so listeners and the timeout check both see
                // success.
                isInitAdNetworkCompletedSuccessfully = true;
                sendSuccessToInitListeners();
            }
        });

        // Report failure if the SDK has not finished initializing within two seconds
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A success that arrives after this check still sets the flag and notifies
                // listeners, after the failure was already sent.
                if (!isInitAdNetworkCompletedSuccessfully) {
                    sendFailToInitListeners();
                }
            }
        }, 2000);

    }


    private void setBidConfig() {

    }
}
