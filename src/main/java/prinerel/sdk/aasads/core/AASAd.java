package prinerel.sdk.aasads.core;

import java.util.Hashtable;

/**
 * An ad of the ad server: banner, native or full-screen.
 */
public interface AASAd {

    String getAdSpace();

    String getAdSize();

    boolean isParametersValid();

    /**
     * "banner", "interstitial" or "rewarded".
     */
    String getAdType();

    AASAdListener getAdListener();

    void load();

    boolean isLoaded();

    void destroy();

    /**
     * Extra values sent with the load request.
     */
    void setCustomData(Hashtable<String, Object> customData);

    Hashtable<String, Object> getCustomData();

    interface AASAdListener {
        void onReady();

        void onFailToLoad(AASError error);

        void onShow();

        void onClick();

        void onDismiss();
    }

    interface BannerAdListener extends AASAdListener {
    }

    interface FullScreenAdListener extends AASAdListener {
        void onComplete();

        void onFailToShow();
    }
}
