/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a request. */
package sg.bigo.ads.api;

public class SplashAdRequest extends AdRequest {

    SplashAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequestBuilder<Builder, SplashAdRequest> {
        @Override
        public SplashAdRequest build() {
            return new SplashAdRequest(this);
        }
    }
}
