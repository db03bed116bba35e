/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a loader. */
package sg.bigo.ads.api;

public class SplashAdLoader extends AdLoader<SplashAd, SplashAdRequest> {

    private SplashAdLoader(AdLoadListener<SplashAd> listener) {
        super(listener, SplashAd::new);
    }

    public static class Builder extends AdLoader.Builder<SplashAd, SplashAdLoader> {
        public Builder() {
            super(SplashAdLoader::new);
        }
    }
}
