package prinerel.sdk.interfaces;

import prinerel.sdk.PrineRelViewBinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * An adapter for an ad network's banner and native ads.
 */
public abstract class PrineRelBannerInterface extends PrineRelAdapterInterface {

    /**
     * @return whether a request was sent
     */
    public abstract boolean loadBanner(WeakReference<Activity> activityWeakReference);

    public abstract boolean loadNative(WeakReference<Activity> activityWeakReference);

    public abstract View getBannerAdView(WeakReference<Activity> activityWeakReference);

    public abstract View getNativeAdView(LayoutInflater layoutInflater, PrineRelViewBinder viewBinder, WeakReference<Activity> activityWeakReference, ViewGroup viewGroup);

    /**
     * The loaded native ad as a JSON object, or "".
     */
    public abstract String getAdInfo();

    public abstract void destroyBanner();

    public abstract void destroyNative();

    public abstract boolean isActivityRequiredForLoad(Activity activity);
}
