/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a load's result. */
package sg.bigo.ads.api;

import androidx.annotation.NonNull;

public interface AdLoadListener<T> {
    void onError(@NonNull AdError error);

    void onAdLoaded(@NonNull T ad);
}
