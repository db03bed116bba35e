/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a banner request. */
package sg.bigo.ads.api;

public class BannerAdRequest extends AdRequest {
    final AdSize size;

    BannerAdRequest(Builder builder) {
        super(builder);
        size = builder.size;
    }

    public static class Builder extends AdRequestBuilder<Builder, BannerAdRequest> {
        private AdSize size = AdSize.BANNER;

        public Builder withAdSizes(AdSize... sizes) {
            size = sizes[0];
            return this;
        }

        @Override
        public BannerAdRequest build() {
            return new BannerAdRequest(this);
        }
    }
}
