/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a loader. */
package sg.bigo.ads.api;

public class RewardVideoAdLoader extends AdLoader<RewardVideoAd, RewardVideoAdRequest> {

    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        super(listener, RewardVideoAd::new);
    }

    public static class Builder extends AdLoader.Builder<RewardVideoAd, RewardVideoAdLoader> {
        public Builder() {
            super(RewardVideoAdLoader::new);
        }
    }
}
