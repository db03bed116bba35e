/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a request. */
package sg.bigo.ads.api;

public class RewardVideoAdRequest extends AdRequest {

    RewardVideoAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequestBuilder<Builder, RewardVideoAdRequest> {
        @Override
        public RewardVideoAdRequest build() {
            return new RewardVideoAdRequest(this);
        }
    }
}
