/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a full-screen ad. */
package sg.bigo.ads.api;

public class SplashAd extends FullscreenAd {

    SplashAd(SplashAdRequest request) {
        super(request);
    }
}
