/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a loaded ad: its bid when
 * the request carried one, expiry an hour after loading, and the user's events on its views. */
package sg.bigo.ads.api;

import android.os.SystemClock;
import android.view.View;

public abstract class Ad {
    private static final long LIFETIME_MILLIS = 60 * 60 * 1000L;
    private static int sCreatives;

    private final long loadedAt = SystemClock.elapsedRealtime();
    private final AdBid bid;
    final String slotId;
    final String creativeId = "creative-" + (++sCreatives);
    AdInteractionListener listener;
    private boolean impressionReported;

    Ad(AdRequest request) {
        slotId = request.slotId;
        bid = request.bid == null ? null : new AdBid(request.bid);
    }

    public AdBid getBid() {
        return bid;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - loadedAt >= LIFETIME_MILLIS;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    void reportImpression() {
        if (!impressionReported && listener != null) {
            impressionReported = true;
            listener.onAdImpression();
        }
    }

    void reportClicks(View view) {
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
    }

    /** Reports the impression once the view is shown in a window. */
    void reportImpressionWhenShown(View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                reportImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
