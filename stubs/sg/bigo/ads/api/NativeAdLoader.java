/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a loader. */
package sg.bigo.ads.api;

public class NativeAdLoader extends AdLoader<NativeAd, NativeAdRequest> {

    private NativeAdLoader(AdLoadListener<NativeAd> listener) {
        super(listener, NativeAd::new);
    }

    public static class Builder extends AdLoader.Builder<NativeAd, NativeAdLoader> {
        public Builder() {
            super(NativeAdLoader::new);
        }
    }
}
