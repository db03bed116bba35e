/*
 * Loads and shows full-screen BIGO ads for one zone. Banner zones load a splash ad when
 * ZoneOpenAdsEnabled is set and an interstitial otherwise, and video zones load a rewarded video.
 * Every load first waits for the BIGO init adapter to report success. It then builds a request
 * from the zone's AdSpaceId plus any stored load token, and reports the result to the bidding
 * listener or to the ready/fail callbacks. After bid(), the loaded ad's AdBid drives price, win
 * and loss notices, and a later load call reuses that ad. The show methods map SDK impression,
 * click, reward and close events onto base callbacks.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.interfaces.PrineRelBiddingInterface;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.listener.PrineRelBiddingListener;
import prinerel.sdk.listener.PrineRelInitializationListener;
import prinerel.sdk.model.S2SBidItem;

import androidx.annotation.NonNull;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class PrineRelBigoFullScreenAdapter extends PrineRelFullScreenInterface implements PrineRelBiddingInterface {

    /**
     * Loaded ads. Each is set only in its loader's onAdLoaded, cleared by the destroy methods, and
     * read by the show methods and by the reuse checks in the load methods.
     */
    InterstitialAd mInterstitialAd;
    RewardVideoAd mRewardVideoAd;
    SplashAd mSplashAd;


    /**
     * Non-null only after bid(). When set, load results go to onSuccess/onFail instead of
     * onAmrReady/onAmrFail, and a second load call reuses the ad already held.
     */
    PrineRelBiddingListener mBiddingListener;
    /**
     * Load token from setBiddingLoadToken. When non-null, every splash, interstitial and video
     * request passes it to withBid.
     */
    String mS2Sadm;
    /**
     * Bid of the last ad loaded while a bidding listener was set. The destroy methods clear it, so
     * later win or loss notices do nothing.
     */
    AdBid mAdBid;
    /**
     * Price from setBiddingPrice, already divided by 100. getBiddingPrice uses it only while
     * mAdBid is null.
     */
    double mS2Sprice = 0;

    public PrineRelBigoFullScreenAdapter() {
        this.isSingleton = true;
        this.isSingletonForIntAndRewardedBoth = false;
    }

    @Override
    public void destroyInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
        }
        // Cleared even when no ad exists, so getBiddingPrice falls back to mS2Sprice afterwards.
        mAdBid = null;
    }

    @Override
    public void destroyVideo() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
        mAdBid = null;
    }

    @Override
    public S2SBidItem getS2SNetworkData() {
        return null;
    }

    @Override
    public void setS2SNetworksData(S2SBidItem data) {

    }


    /**
     * Runs a normal load in bidding mode. The zone Type picks the path: "banner" goes to
     * loadInterstitial (splash or interstitial), "video" goes to loadVideo, and any other type
     * fails at once through the listener.
     */
    @Override
    public void bid(PrineRelBiddingListener listener) {
        // Stored before loading because the load callbacks check this field to decide how to
        // report the result.
        this.mBiddingListener = listener;
        if (mBannerResponseItem.Type.equals("banner")) {
            loadInterstitial();
        } else if (mBannerResponseItem.Type.equals("video")) {
            loadVideo();
        } else {
            listener.onFail("Unsupported ad type for BIGO");
        }
    }

    @Override
    public void sendLossNotice(double lossPrice, int reason) {
        // Without a bid from a bidding load, the loss notice is dropped. The same holds for win
        // notices below.
        if (mAdBid != null) {
            mAdBid.notifyLoss(lossPrice, "", reason);
        }

    }

    @Override
    public void sendWinNotice(double winPrice) {
        if (mAdBid != null) {
            mAdBid.notifyWin(winPrice, "");
        }

    }

    @Override
    public void sendBillingNotice(double paidPrice) {

    }

    @Override
    public void setBiddingPrice(double price) {
        // Divides the incoming price by 100, so 250 becomes 2.5 and zero stays zero.
        mS2Sprice = price == 0 ? 0 : price / 100.0;
    }

    @Override
    public void setBiddingLoadToken(String loadToken) {
        mS2Sadm = loadToken;
    }

    @Override
    public double getBiddingPrice() {
        // Uses the loaded bid's own price when present, else mS2Sprice. That value is multiplied
        // by the zone's BidScore, or by 100 when there is no zone item. For example, a bid price
        // of 1.2 with BidScore 90 gives 108.0.
        return (mAdBid != null ? mAdBid.getPrice() : mS2Sprice) * (mBannerResponseItem == null ? 100.0f : mBannerResponseItem.BidScore);
    }

    @Override
    public String getBiddingLoadToken() {
        return mS2Sadm;
    }

    @Override
    public void loadInterstitial() {
        // Before the network is initialized, registers a listener that re-enters this method on
        // success and fails the zone on error. The return keeps the request from being built too
        // early. The init adapter also sends a failure if init has not completed after two
        // seconds.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadInterstitial();
                }

                @Override
                public void onError(String error) {
                    onAmrFail(mBannerResponseItem, "onError: " + error);
                }
            });
            return;
        }

        // Checked only after the init wait, since the zone item supplies AdSpaceId and
        // ZoneOpenAdsEnabled.
        if (mBannerResponseItem == null) {
            onAmrFail(null, "BIGO mBannerResponseItem is unexpectedly null..!");
            return;
        }
        // Open-ads zones use a splash ad on this interstitial path. showInterstitial reads the
        // same flag to pick which field to show.
        if (mBannerResponseItem.ZoneOpenAdsEnabled) {
            // In bidding mode, an ad already loaded by bid() is reported ready, or failed if
            // expired, instead of being requested again.
            if (mBiddingListener != null && mSplashAd != null) {
                if (mSplashAd.isExpired()) {
                    onAmrFail(mBannerResponseItem, "Bigo Splash Ad Expired ..!");
                } else {
                    onAmrReady();
                }
                return;
            }

            SplashAdRequest.Builder requestBuilder = new SplashAdRequest.Builder().withSlotId(mBannerResponseItem.AdSpaceId);

            // Without a token, the request carries only the slot id.
            if (mS2Sadm != null) {
                requestBuilder.withBid(mS2Sadm);
            }

            new SplashAdLoader.Builder().withAdLoadListener(new AdLoadListener<SplashAd>() {
                @Override
                public void onError(@NonNull AdError adError) {
                    if (mBiddingListener != null) {
                        mBiddingListener.onFail("onError: " + adError.getMessage());
                    } else {
                        onAmrFail(mBannerResponseItem, "onError: " + adError.getMessage());
                    }
                }

                @Override
                public void onAdLoaded(@NonNull SplashAd splashAd) {
                    // Stored first so showInterstitial and the reuse check above can find it.
                    mSplashAd = splashAd;
                    if (mBiddingListener != null) {
                        // Taken before onSuccess so getBiddingPrice reports this bid's price
                        // rather than mS2Sprice.
                        mAdBid = mSplashAd.getBid();
                        mBiddingListener.onSuccess(getBiddingPrice());
                    } else {
                        onAmrReady();
                    }
                }
            })
                    .build().loadAd(requestBuilder.build());
        } else {
            // Same reuse rule as the splash branch: a bidding load that already holds an
            // interstitial does not request another.
            if (mBiddingListener != null && mInterstitialAd != null) {
                if (mInterstitialAd.isExpired()) {
                    onAmrFail(mBannerResponseItem, "Bigo mInterstitialAd Ad Expired ..!");
                } else {
                    onAmrReady();
                }
                return;
            }
            InterstitialAdRequest.Builder requestBuilder = new InterstitialAdRequest.Builder().withSlotId(mBannerResponseItem.AdSpaceId);

            if (mS2Sadm != null) {
                requestBuilder.withBid(mS2Sadm);
            }
            new InterstitialAdLoader.Builder().withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                @Override
                public void onError(@NonNull AdError adError) {
                    if (mBiddingListener != null) {
                        mBiddingListener.onFail("onError: " + adError.getMessage());
                    } else {
                        onAmrFail(mBannerResponseItem, "onError: " + adError.getMessage());
                    }
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // Kept for showInterstitial and for the reuse check on the next load call.
                    mInterstitialAd = interstitialAd;
                    if (mBiddingListener != null) {
                        // Captured before onSuccess so the reported price comes from this bid.
                        mAdBid = mInterstitialAd.getBid();
                        mBiddingListener.onSuccess(getBiddingPrice());
                    } else {
                        onAmrReady();
                    }
                }
            })
                    .build().loadAd(requestBuilder.build());
        }

    }

    @Override
    public void loadVideo() {
        // Same init wait as loadInterstitial: re-enters once init succeeds, and fails the zone on
        // error or timeout.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadVideo();
                }

                @Override
                public void onError(String error) {
                    onAmrFail(mBannerResponseItem, "onError: " + error);
                }
            });
            return;
        }

        if (mBannerResponseItem == null) {
            onAmrFail(null, "BIGO mBannerResponseItem is unexpectedly null..!");
            return;
        }
        // After bid() has loaded a video, this call only reports ready, or failed if expired.
        if (mBiddingListener != null && mRewardVideoAd != null) {
            if (mRewardVideoAd.isExpired()) {
                onAmrFail(mBannerResponseItem, "Bigo mRewardVideoAd Ad Expired ..!");
            } else {
                onAmrReady();
            }
            return;
        }
        RewardVideoAdRequest.Builder requestBuilder = new RewardVideoAdRequest.Builder().withSlotId(mBannerResponseItem.AdSpaceId);
        // Passes the stored load token when one was set, as in the full-screen branches.
        if (mS2Sadm != null) {
            requestBuilder.withBid(mS2Sadm);
        }
        new RewardVideoAdLoader.Builder().withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
            @Override
            public void onError(@NonNull AdError adError) {
                if (mBiddingListener != null) {
                    mBiddingListener.onFail("onError: " + adError.getMessage());
                } else {
                    onAmrFail(mBannerResponseItem, "onError: " + adError.getMessage());
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardVideoAd rewardVideoAd) {
                // Stored before reporting so showVideo can use it.
                mRewardVideoAd = rewardVideoAd;
                if (mBiddingListener != null) {
                    // Captured before onSuccess so getBiddingPrice uses the bid's own price.
                    mAdBid = mRewardVideoAd.getBid();
                    mBiddingListener.onSuccess(getBiddingPrice());
                } else {
                    onAmrReady();
                }
            }
        })
                .build().loadAd(requestBuilder.build());
    }

    /**
     * Expects the ad for the current ZoneOpenAdsEnabled value to be loaded already, because the
     * splash or interstitial field is used directly.
     */
    @Override
    public void showInterstitial() {
        if (mBannerResponseItem == null) {
            onAmrFailToShow(null, "BIGO mBannerResponseItem is unexpectedly null..!");
            return;
        }
        if (mBannerResponseItem.ZoneOpenAdsEnabled) {
            // An expired ad is reported as a show failure and is not shown.
            if (mSplashAd.isExpired()) {
                onAmrFailToShow(mBannerResponseItem, "onError: Expired ..!");
            } else {
                // The listener is attached just before show. Close, click and impression events
                // reach the base callbacks; skipped, opened and finished events are ignored.
                mSplashAd.setAdInteractionListener(new SplashAdInteractionListener() {
                    @Override
                    public void onAdError(@NonNull AdError adError) {
                        onAmrFailToShow(mBannerResponseItem, "onError: " + adError.getMessage());
                    }

                    @Override
                    public void onAdClosed() {
                        onAmrDismiss();
                    }

                    @Override
                    public void onAdSkipped() {

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdFinished() {

                    }

                    @Override
                    public void onAdClicked() {
                        onAmrClick();
                    }

                    @Override
                    public void onAdImpression() {
                        onAdNetworkImpression();
                    }
                });

                mSplashAd.show();
            }
        } else {
            // Same expiry rule as the splash branch.
            if (mInterstitialAd.isExpired()) {
                onAmrFailToShow(mBannerResponseItem, "onError: Expired ..!");
            } else {
                // Display errors here are reported through onAmrFailToShow.
                mInterstitialAd.setAdInteractionListener(new AdInteractionListener() {
                    @Override
                    public void onAdError(@NonNull AdError adError) {
                        onAmrFailToShow(mBannerResponseItem, "onError: " + adError.getMessage());
                    }

                    @Override
                    public void onAdClosed() {
                        onAmrDismiss();
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClicked() {
                        onAmrClick();
                    }

                    @Override
                    public void onAdImpression() {
                        onAdNetworkImpression();
                    }
                });

                mInterstitialAd.show();
            }
        }
    }

    @Override
    public void showVideo() {
        // Expects loadVideo to have stored an ad first; an expired one fails to show.
        if (mRewardVideoAd.isExpired()) {
            onAmrFailToShow(mBannerResponseItem, "onError: Expired ..!");
        } else {
            mRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdError(@NonNull AdError adError) {
                    onAmrFailToShow(mBannerResponseItem, "onError: " + adError.getMessage());
                }

                @Override
                public void onAdClosed() {
                    onAmrDismiss();
                }

                @Override
                public void onAdOpened() {

                }

                // The reward event is passed on as onAmrComplete.
                @Override
                public void onAdRewarded() {
                    onAmrComplete();
                }

                @Override
                public void onAdClicked() {
                    onAmrClick();
                }

                @Override
                public void onAdImpression() {
                    onAdNetworkImpression();
                }
            });

            mRewardVideoAd.show();
        }
    }

}
