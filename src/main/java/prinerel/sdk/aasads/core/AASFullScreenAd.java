/*
 * Full-screen ad, interstitial or rewarded as chosen at construction, that hands loading, showing,
 * readiness and cleanup to its own AASAdViewController. Showing does nothing until the controller
 * is ready, and completion callbacks reach the listener only for a rewarded ad.
 */
package prinerel.sdk.aasads.core;

import android.content.Context;

import java.util.Hashtable;

public class AASFullScreenAd implements AASAd {

    private final String mAdSpace;
    private final AASAdViewController mADViewController;
    private FullScreenAdListener mADListener;
    private final boolean isRewarded;
    private Hashtable<String, Object> customData;

    public AASFullScreenAd(Context context, String adSpace, boolean rewarded) {
        mAdSpace = adSpace;
        isRewarded = rewarded;
        mADViewController = new AASAdViewController(context, this);
    }

    @Override
    public String getAdSpace() {
        return mAdSpace;
    }

    @Override
    public String getAdSize() {
        // This empty size is what the controller passes to the load result for full-screen ads.
        return "";
    }

    @Override
    public boolean isParametersValid() {
        // Only the ad space is required for a full-screen load.
        return mAdSpace != null;
    }

    @Override
    public String getAdType() {
        // The controller checks this for rewarded to decide whether ACTION_AD_COMPLETE reaches the
        // listener.
        return isRewarded ? "rewarded" : "interstitial";
    }

    public void setAdListener(final FullScreenAdListener listener) {
        mADListener = listener;
    }

    @Override
    public FullScreenAdListener getAdListener() {
        return mADListener;
    }

    @Override
    public void load() {
        mADViewController.loadAd();
    }

    public void show() {
        // This has an effect only when isLoaded is true; the listener then hears show, dismiss and
        // the other full-screen events through the controller's observer.
        mADViewController.showInterstitial();
    }

    @Override
    public boolean isLoaded() {
        return mADViewController.isLoaded();
    }

    @Override
    public void destroy() {
        mADViewController.cleanUp();
    }

    public String getAdId() {
        return mADViewController != null ? mADViewController.getAdId() : "";
    }

    @Override
    public void setCustomData(final Hashtable<String, Object> customData) {
        this.customData = customData;
    }

    @Override
    public Hashtable<String, Object> getCustomData() {
        return customData;
    }
}
