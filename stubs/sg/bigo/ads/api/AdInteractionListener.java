/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): what a user does with a
 * shown ad. */
package sg.bigo.ads.api;

import androidx.annotation.NonNull;

public interface AdInteractionListener {
    void onAdError(@NonNull AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
