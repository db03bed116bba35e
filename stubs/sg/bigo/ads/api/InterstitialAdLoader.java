/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a loader. */
package sg.bigo.ads.api;

public class InterstitialAdLoader extends AdLoader<InterstitialAd, InterstitialAdRequest> {

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        super(listener, InterstitialAd::new);
    }

    public static class Builder extends AdLoader.Builder<InterstitialAd, InterstitialAdLoader> {
        public Builder() {
            super(InterstitialAdLoader::new);
        }
    }
}
