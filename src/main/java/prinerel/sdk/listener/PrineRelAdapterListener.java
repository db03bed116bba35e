package prinerel.sdk.listener;

import prinerel.sdk.model.BannerResponseItem;

/**
 * What an ad network adapter reports to whoever created it.
 */
public interface PrineRelAdapterListener {
    void onAmrRequested(BannerResponseItem item);

    void onAmrReady();

    void onAmrFail(BannerResponseItem item, String error);

    void onAmrFailToShow(BannerResponseItem item, String error);

    void onAmrClick();

    void onAdNetworkImpression();

    void onAmrDismiss();

    void onAmrComplete();
}
