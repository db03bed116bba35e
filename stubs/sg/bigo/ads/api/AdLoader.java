/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a loader answers on the
 * main looper: the ad when the request has a slot id, else an error. */
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Function;

public class AdLoader<A, Q extends AdRequest> {
    private final AdLoadListener<A> listener;
    private final Function<Q, A> factory;

    AdLoader(AdLoadListener<A> listener, Function<Q, A> factory) {
        this.listener = listener;
        this.factory = factory;
    }

    public void loadAd(Q request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.slotId == null || request.slotId.isEmpty()) {
                listener.onError(new AdError(1001, "slot id is missing"));
            } else {
                listener.onAdLoaded(factory.apply(request));
            }
        });
    }
}
