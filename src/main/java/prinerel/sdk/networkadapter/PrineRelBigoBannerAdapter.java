/*
 * Adapts BIGO banner and native ads to the PrineRel banner mediation interface, for both plain
 * waterfall loads and bidding. bid() stores the bidding listener and starts loadBanner or
 * loadNative according to the response item's type. When that load succeeds, the ad and its AdBid
 * are cached and the price goes to the listener. A later load call while the listener is still set
 * reuses the cached ad instead of sending a new request. Both load paths wait for BIGO
 * initialization by registering an init listener that retries the load. The view builders attach
 * interaction listeners to the loaded ad, so they need a successful load first.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.interfaces.PrineRelBiddingInterface;
import prinerel.sdk.listener.PrineRelBiddingListener;
import prinerel.sdk.listener.PrineRelInitializationListener;
import prinerel.sdk.model.S2SBidItem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdIconView;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;
import sg.bigo.ads.api.NativeAdView;

public class PrineRelBigoBannerAdapter extends PrineRelBannerInterface implements PrineRelBiddingInterface {

    /**
     * Set by the banner load callback; while a bidding listener is also set, loadBanner reports
     * ready from this cached ad instead of requesting again.
     */
    BannerAd mBannerAd;
    NativeAd mNativeAd;
    /**
     * Taken from the loaded ad only on bidding loads; when present it supplies the price and
     * receives win and loss notices, otherwise those calls do nothing.
     */
    AdBid mAdBid;
    /**
     * Non-null only after bid(); its presence routes load results to the bidding listener instead
     * of onAmrReady/onAmrFail and enables the cached-ad path.
     */
    PrineRelBiddingListener mBiddingListener;

    /**
     * Server-to-server bid payload; when non-null it is attached to the banner or native request
     * through withBid.
     */
    String mS2Sadm;
    /**
     * Holds the server-side price already divided by 100; getBiddingPrice uses it only when no
     * AdBid was captured.
     */
    double mS2Sprice = 0;

    @Override
    public void bid(PrineRelBiddingListener listener) {
        mBiddingListener = listener;
        // Only the exact types "banner" and "native" start a load; any other type fails the bid at
        // once.
        if (mBannerResponseItem.Type.equals("banner")) {
            loadBanner(null);
        } else if (mBannerResponseItem.Type.equals("native")) {
            loadNative(null);
        } else {
            listener.onFail("Unsupported ad type for BIGO");
        }
    }

    @Override
    public void destroyBanner() {
        if (mBannerAd != null) mBannerAd.destroy();
        // With the bid and listener cleared, win and loss notices become no-ops, the price falls
        // back to mS2Sprice, and a later load no longer takes the cached-ad path.
        mAdBid = null;
        mBiddingListener = null;
    }

    @Override
    public void destroyNative() {
        if (mNativeAd != null) mNativeAd.destroy();
        mAdBid = null;
        mBiddingListener = null;
    }

    @Override
    public String getAdInfo() {
        // Only a loaded native ad produces info, so a banner-only adapter returns an empty string.
        if (mNativeAd == null) return "";
        // Icon, image and CTA URL slots are always filled with empty strings; title, body and CTA
        // text are escaped, while advertiser and creative id are inserted as returned.
        String adInfoFormat = "{\"Network\":\"%s\",\"Placement\":\"%s\",\"Advertiser\":\"%s\",\"AdId\":\"%s\",\"Title\":\"%s\",\"Body\":\"%s\",\"Icon\":\"%s\",\"Image\":\"%s\",\"CTAText\":\"%s\",\"CTAUrl\":\"%s\"}";
        return String.format(adInfoFormat,
                mBannerResponseItem.Network,
                mBannerResponseItem.PlacementId,
                mNativeAd.getAdvertiser(),
                mNativeAd.getCreativeId(),
                PrineRelUtil.escapeJSONString(mNativeAd.getTitle()),
                PrineRelUtil.escapeJSONString(mNativeAd.getDescription()),
                "",
                "",
                PrineRelUtil.escapeJSONString(mNativeAd.getCallToAction()),
                "");
    }

    @Override
    public String getBiddingLoadToken() {
        return mS2Sadm;
    }

    @Override
    public double getBiddingPrice() {
        // Example: setBiddingPrice(250) stores 2.5; with no AdBid and a BidScore of 0.9 this
        // returns 2.25, and with a null response item it returns 2.5 * 100 = 250.
        double price = mAdBid != null ? mAdBid.getPrice() : mS2Sprice;
        return price * (mBannerResponseItem == null ? 100 : mBannerResponseItem.BidScore);
    }

    @Override
    public void sendBillingNotice(double v) {

    }

    @Override
    public S2SBidItem getS2SNetworkData() {
        return null;
    }

    @Override
    public boolean isActivityRequiredForLoad(Activity activity) {
        return false;
    }

    @Override
    public void sendLossNotice(double amount, int reason) {
        if (mAdBid != null) {
            // No winner partner id is known here, so an empty string is sent with the loss.
            final String winnerPartnerId = "";
            mAdBid.notifyLoss(amount, winnerPartnerId, reason);
        }
    }

    @Override
    public void sendWinNotice(double amount) {
        if (mAdBid != null) {
            mAdBid.notifyWin(amount, "");
        }
    }

    @Override
    public void setBiddingLoadToken(String s2sToken) {
        this.mS2Sadm = s2sToken;
    }

    @Override
    public void setBiddingPrice(double price) {
        // Example: 250 is stored as 2.5, and zero stays zero.
        this.mS2Sprice = price != 0 ? price / 100 : 0;
    }

    @Override
    public void setS2SNetworksData(S2SBidItem bidItem) {

    }

    @Override
    public View getBannerAdView(WeakReference<Activity> activityWeakReference) {
        // mBannerAd must already be loaded; each call installs a new listener in place of any
        // earlier one.
        mBannerAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdError(@NonNull AdError adError) {
                // Show-time errors are reported as fail-to-show; opened and closed events are
                // ignored.
                onAmrFailToShow(mBannerResponseItem, "onError: " + adError.getMessage());
            }

            @Override
            public void onAdImpression() {
                onAdNetworkImpression();
            }

            @Override
            public void onAdClicked() {
                onAmrClick();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        return mBannerAd.adView();
    }

    @Override
    public View getNativeAdView(LayoutInflater layoutInflater, PrineRelViewBinder viewBinder, WeakReference<Activity> activityWeakReference, ViewGroup viewGroup) {
        mNativeAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdError(@NonNull AdError adError) {
                onAmrFailToShow(mBannerResponseItem, "onError: " + adError.getMessage());
            }

            @Override
            public void onAdImpression() {
                onAdNetworkImpression();
            }

            @Override
            public void onAdClicked() {
                onAmrClick();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        // The NativeAdView becomes the returned root and wraps the inflated layout.
        NativeAdView nativeAdView = new NativeAdView(viewGroup.getContext());
        // attachToRoot is false because the layout is added to the NativeAdView explicitly on the
        // next line.
        final View adView = layoutInflater.inflate(viewBinder.layoutId, viewGroup, false);
        nativeAdView.addView(adView);

        // Swap the layout's icon placeholder for Bigo's AdIconView
        final View icon = adView.findViewById(viewBinder.iconImageId);
        // The AdIconView is inserted at the placeholder's index with its layout params before the
        // placeholder is removed, so it takes the same slot. It also gets the placeholder's id, so
        // lookups by iconImageId find it. Like the other views, the placeholder is optional.
        AdIconView adIconView = new AdIconView(viewGroup.getContext());
        if (icon != null) {
            ((ViewGroup) icon.getParent()).addView(adIconView, ((ViewGroup) icon.getParent()).indexOfChild(icon), icon.getLayoutParams());
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        adIconView.setTag(1);
        adIconView.setId(viewBinder.iconImageId);

        MediaView mediaView = new MediaView(viewGroup.getContext());
        // The MediaView is placed in the layout only for zone size 250 or fullscreen zones;
        // otherwise the unattached MediaView is still passed to registerViewForInteraction.
        if (mBannerResponseItem.ZoneSize == 250 || mBannerResponseItem.ZoneType.equals("fullscreen")) {
            // If the layout has no main image view, findViewById returns null and getParent
            // throws; the exception is printed and the layout is left without a media view.
            try {

                final View adImage = adView.findViewById(viewBinder.mainImageId);
                ViewGroup adImageParent = (ViewGroup) adImage.getParent();
                int index = adImageParent.indexOfChild(adImage);
                ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
                nativeAdView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                adImageParent.removeView(adImage);
                adImageParent.addView(mediaView, index, layoutParams);

                mediaView.setTag(5);
                mediaView.setId(viewBinder.mainImageId);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Each text view is optional; a missing one stays null and is still included in the list
        // built below.
        TextView title = adView.findViewById(viewBinder.titleId);
        if (title != null) {
            title.setTag(2);
            title.setText(mNativeAd.getTitle());
        }
        TextView body = adView.findViewById(viewBinder.textId);
        if (body != null) {
            body.setTag(6);
            body.setText(mNativeAd.getDescription());
        }
        TextView action = adView.findViewById(viewBinder.callToActionId);
        if (action != null) {
            action.setTag(7);
            action.setText(mNativeAd.getCallToAction());
        }

        // Arrays.asList accepts null elements, so absent title, body or CTA views do not throw
        // here.
        final List<View> interactionViews = Arrays.asList(title, body, action);

        // The wrapper is registered as the ad container together with the media and icon views;
        // the title, body and CTA views are passed as the interaction list.
        mNativeAd.registerViewForInteraction(nativeAdView, mediaView, adIconView, null, interactionViews);
        return nativeAdView;
    }

    @Override
    public boolean loadBanner(WeakReference<Activity> activityWeakReference) {

        // Until BIGO init has succeeded, this registers a listener that retries the load after
        // init and reports onAmrRequested if the retry starts a request; it returns false now.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    final boolean load = loadBanner(activityWeakReference);
                    if (load) {
                        onAmrRequested(mBannerResponseItem);
                    }
                }

                @Override
                public void onError(String e) {
                    onAmrFail(mBannerResponseItem, "onError: " + e);
                }
            });
            return false;
        }

        if (mBannerResponseItem == null) return false;

        // This is the second call after a successful bid: the ad was already fetched during
        // bidding, so only its expiry is checked.
        if (mBiddingListener != null && mBannerAd != null) {
            if (mBannerAd.isExpired()) {
                onAmrFail(mBannerResponseItem, "Bigo Banner Ad Expired ..!");
                return false;
            }
            onAmrReady();
            return true;
        }

        // ZoneSize 50 requests a standard banner; every other zone size requests a medium
        // rectangle.
        BannerAdRequest.Builder builder = new BannerAdRequest.Builder().withSlotId(mBannerResponseItem.AdSpaceId).withAdSizes(mBannerResponseItem.ZoneSize == 50 ? AdSize.BANNER : AdSize.MEDIUM_RECTANGLE);
        if (mS2Sadm != null) builder.withBid(mS2Sadm);
        BannerAdRequest request = builder.build();
        BannerAdLoader loader = new BannerAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<BannerAd>() {
                    @Override
                    public void onError(@NonNull AdError adError) {
                        // Failures go to the bidding listener during bid() and to the waterfall
                        // failure callback otherwise.
                        if (mBiddingListener != null) {
                            mBiddingListener.onFail("onError: " + adError.getMessage());
                        } else {
                            onAmrFail(mBannerResponseItem, "onError: " + adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull BannerAd ad) {
                        mBannerAd = ad;
                        if (mBiddingListener != null) {
                            // The bid is captured before the price is reported, so getBiddingPrice
                            // uses the ad's own price rather than mS2Sprice.
                            mAdBid = ad.getBid();
                            mBiddingListener.onSuccess(getBiddingPrice());
                        } else {
                            onAmrReady();
                        }
                    }
                })
                .build();
        loader.loadAd(request);

        // True means the request was sent, not that an ad was loaded; the result arrives through
        // the load listener.
        return true;
    }

    @Override
    public boolean loadNative(WeakReference<Activity> activityWeakReference) {

        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    final boolean load = loadNative(activityWeakReference);
                    if (load) {
                        onAmrRequested(mBannerResponseItem);
                    }
                }

                @Override
                public void onError(String e) {
                    onAmrFail(mBannerResponseItem, "onError: " + e);
                }
            });
            return false;
        }

        if (mBannerResponseItem == null) return false;

        // Native ads are served only for the 250 zone size; any other size fails through whichever
        // listener is active.
        if (mBannerResponseItem.ZoneSize != 250) {
            if (mBiddingListener != null) {
                mBiddingListener.onFail("Only medium rectangle ad size supported for this network ..! (BIGO)");
            } else {
                onAmrFail(mBannerResponseItem, "Only medium rectangle ad size supported for this network ..! (BIGO)");
            }
            return false;
        }

        if (mBiddingListener != null && mNativeAd != null) {
            if (mNativeAd.isExpired()) {
                onAmrFail(mBannerResponseItem, "Bigo Native Ad Expired ..!");
                return false;
            }
            onAmrReady();
            return true;
        }

        // No ad size is set for native requests, unlike the banner request.
        NativeAdRequest.Builder builder = new NativeAdRequest.Builder()
                .withSlotId(mBannerResponseItem.AdSpaceId);
        if (mS2Sadm != null) builder.withBid(mS2Sadm);
        NativeAdRequest request = builder.build();
        NativeAdLoader loader = new NativeAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<NativeAd>() {
                    @Override
                    public void onError(@NonNull AdError adError) {
                        if (mBiddingListener != null) {
                            mBiddingListener.onFail("onError: " + adError.getMessage());
                        } else {
                            onAmrFail(mBannerResponseItem, "onError: " + adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull NativeAd ad) {
                        mNativeAd = ad;
                        if (mBiddingListener != null) {
                            // As with banners, the bid is stored first so the reported price comes
                            // from the loaded native ad.
                            mAdBid = ad.getBid();
                            mBiddingListener.onSuccess(getBiddingPrice());
                        } else {
                            onAmrReady();
                        }
                    }
                })
                .build();
        loader.loadAd(request);

        return true;
    }
}
