/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a loader answers on the
 * main looper: the ad when the request has a slot id, else an error. */
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Function;

public class AdLoader<A, Q extends AdRequest> {
    private final AdLoadListener<A> listener;
    private final Function<Q, A> factory;

    /** A loader's builder; each loader names its own. */
    public static class Builder<A, L> {
        private final Function<AdLoadListener<A>, L> maker;
        private AdLoadListener<A> listener;

        Builder(Function<AdLoadListener<A>, L> maker) {
            this.maker = maker;
        }

        public Builder<A, L> withAdLoadListener(AdLoadListener<A> listener) {
            this.listener = listener;
            return this;
        }

        public L build() {
            return maker.apply(listener);
        }
    }

    AdLoader(AdLoadListener<A> listener, Function<Q, A> factory) {
        this.listener = listener;
        this.factory = factory;
    }

    public void loadAd(Q request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.slotId == null || request.slotId.isEmpty()) {
                listener.onError(new AdError("slot id is missing"));
            } else {
                listener.onAdLoaded(factory.apply(request));
            }
        });
    }
}
