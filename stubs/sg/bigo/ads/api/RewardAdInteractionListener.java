/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a rewarded ad's events. */
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
