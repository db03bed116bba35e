/*
 * Base for network adapters: subclasses call the protected on* methods, and each one forwards to
 * the listener set through setAdapterListener. While no listener is set, the call does nothing.
 */
package prinerel.sdk.interfaces;

import prinerel.sdk.listener.PrineRelAdapterListener;
import prinerel.sdk.model.BannerResponseItem;

/**
 * What banner and full-screen adapters share: their zone, and the callbacks that reach the
 * listener their creator hands in.
 */
public abstract class PrineRelAdapterInterface {

    /**
     * Public and set from outside; this class only holds it.
     */
    public BannerResponseItem mBannerResponseItem;
    private PrineRelAdapterListener mAdapterListener;

    /**
     * A new listener gets all later callbacks; passing null silences them.
     */
    public void setAdapterListener(PrineRelAdapterListener listener) {
        mAdapterListener = listener;
    }

    protected void onAmrRequested(BannerResponseItem item) {
        if (mAdapterListener != null) mAdapterListener.onAmrRequested(item);
    }

    protected void onAmrReady() {
        if (mAdapterListener != null) mAdapterListener.onAmrReady();
    }

    /**
     * Only the request and failure callbacks carry the zone and an error; the others pass nothing
     * on.
     */
    protected void onAmrFail(BannerResponseItem item, String error) {
        if (mAdapterListener != null) mAdapterListener.onAmrFail(item, error);
    }

    protected void onAmrFailToShow(BannerResponseItem item, String error) {
        if (mAdapterListener != null) mAdapterListener.onAmrFailToShow(item, error);
    }

    protected void onAmrClick() {
        if (mAdapterListener != null) mAdapterListener.onAmrClick();
    }

    protected void onAdNetworkImpression() {
        if (mAdapterListener != null) mAdapterListener.onAdNetworkImpression();
    }

    protected void onAmrDismiss() {
        if (mAdapterListener != null) mAdapterListener.onAmrDismiss();
    }

    protected void onAmrComplete() {
        if (mAdapterListener != null) mAdapterListener.onAmrComplete();
    }
}
