/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a request. */
package sg.bigo.ads.api;

public class NativeAdRequest extends AdRequest {

    NativeAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequestBuilder<Builder, NativeAdRequest> {
        @Override
        public NativeAdRequest build() {
            return new NativeAdRequest(this);
        }
    }
}
