/*
 * Banner ad that owns an AASAdViewController and forwards load, readiness, destroy and ad-id calls
 * to it. Once the ad is loaded, getAdView takes the banner view from the controller and starts
 * viewability tracking on it. The tracker's viewable callback is what reports the show, and so
 * what triggers impression tracking.
 */
package prinerel.sdk.aasads.core;

import prinerel.sdk.aasads.external.AASViewabilityTracker;

import android.content.Context;
import android.view.View;

import java.util.Hashtable;

public class AASBannerAd extends AASViewabilityTracker implements AASAd {

    private BannerAdListener mADListener;
    private final String mAdSpace;
    protected final AASAdViewController mADViewController;
    private final String mAdSize;
    private Hashtable<String, Object> customData;

    public AASBannerAd(Context context, String adSize, String adSpace) {
        mAdSpace = adSpace;
        mAdSize = adSize;
        mADViewController = new AASAdViewController(context, this);
    }

    @Override
    public String getAdSpace() {
        return mAdSpace;
    }

    @Override
    public String getAdSize() {
        return mAdSize;
    }

    @Override
    public boolean isParametersValid() {
        // Only banner, leaderboard and mpu pass; any other size, or null, makes loadAd report
        // invalid parameters.
        return mAdSize != null && (mAdSize.equals("banner") || mAdSize.equals("leaderboard") || mAdSize.equals("mpu"));
    }

    @Override
    public String getAdType() {
        return "banner";
    }

    public void setAdListener(final BannerAdListener listener) {
        mADListener = listener;
    }

    @Override
    public BannerAdListener getAdListener() {
        return mADListener;
    }

    @Override
    public void load() {
        mADViewController.loadAd();
    }

    public View getAdView() {
        // Subclasses that are native ads get no web view here.
        if (this instanceof AASNativeAd) {
            return null;
        }
        View bannerView = null;
        if (mADViewController != null) {
            bannerView = mADViewController.getBannerView();
        }
        // Tracking starts only when the controller returned a view, meaning the result renders in
        // a web view.
        if (bannerView != null) {
            startViewabilityTracking(bannerView, false);
        }
        return bannerView;
    }

    @Override
    public boolean isLoaded() {
        return mADViewController.isLoaded();
    }

    @Override
    public void destroy() {
        removeTracking();
        mADViewController.cleanUp();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public String getAdId() {
        return mADViewController != null ? mADViewController.getAdId() : "";
    }

    @Override
    public void onViewViewable() {
        // The controller fires ACTION_AD_SHOW only once, so repeated viewable events repeat
        // neither the listener call nor impression tracking.
        mADViewController.onShow();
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
