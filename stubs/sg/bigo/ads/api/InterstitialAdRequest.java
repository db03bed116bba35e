/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a request. */
package sg.bigo.ads.api;

public class InterstitialAdRequest extends AdRequest {

    InterstitialAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequestBuilder<Builder, InterstitialAdRequest> {
        @Override
        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(this);
        }
    }
}
