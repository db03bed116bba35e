/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a loader. */
package sg.bigo.ads.api;

public class BannerAdLoader extends AdLoader<BannerAd, BannerAdRequest> {

    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        super(listener, BannerAd::new);
    }

    public static class Builder extends AdLoader.Builder<BannerAd, BannerAdLoader> {
        public Builder() {
            super(BannerAdLoader::new);
        }
    }
}
