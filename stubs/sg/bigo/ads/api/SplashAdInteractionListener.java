/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a splash ad's events. */
package sg.bigo.ads.api;

public interface SplashAdInteractionListener extends AdInteractionListener {
    void onAdSkipped();

    void onAdFinished();
}
