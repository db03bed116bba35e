/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a rewarded ad, which
 * rewards at close. */
package sg.bigo.ads.api;

public class RewardVideoAd extends FullscreenAd {

    RewardVideoAd(RewardVideoAdRequest request) {
        super(request);
    }

    @Override
    void onClosing() {
        if (listener instanceof RewardAdInteractionListener) {
            ((RewardAdInteractionListener) listener).onAdRewarded();
        }
    }
}
