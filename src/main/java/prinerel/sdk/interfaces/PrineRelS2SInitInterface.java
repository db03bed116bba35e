/*
 * Common base for starting one network: subclasses pass the network's settings to the constructor,
 * implement initialize, and report the outcome with sendSuccessToInitListeners or
 * sendFailToInitListeners. Listeners queue through setInitListener. Each send gives its outcome to
 * every listener queued so far and empties the queue, so a listener hears one outcome, and one
 * added later waits for the next send.
 */
package prinerel.sdk.interfaces;

import prinerel.sdk.listener.PrineRelInitializationListener;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts one ad network; adapters that load before it has started wait as init listeners.
 */
public abstract class PrineRelS2SInitInterface {

    public boolean isInitAdNetworkCompletedSuccessfully;

    protected final boolean isS2SEnabled;
    protected final int s2sVersion;
    protected final int networkId;
    protected final boolean isBiddingEnabled;
    protected final String[] zoneTypes;
    /**
     * Set only by setAsInitialized and never cleared here.
     */
    protected boolean isInitialized;
    /**
     * Guarded by this object's lock: added to in setInitListener and drained in takeInitListeners,
     * and both are synchronized.
     */
    private final List<PrineRelInitializationListener> mInitListeners = new ArrayList<>();

    public PrineRelS2SInitInterface(boolean isS2SEnabled, int s2sVersion, int networkId, boolean isBiddingEnabled, String... zoneTypes) {
        this.isS2SEnabled = isS2SEnabled;
        this.s2sVersion = s2sVersion;
        this.networkId = networkId;
        this.isBiddingEnabled = isBiddingEnabled;
        this.zoneTypes = zoneTypes;
    }

    /**
     * Marks the start as begun.
     */
    protected void setAsInitialized() {
        // Only marks that the start began; it neither notifies listeners nor sets
        // isInitAdNetworkCompletedSuccessfully.
        isInitialized = true;
    }

    /**
     * Adds a listener that waits for the start's outcome.
     */
    public synchronized void setInitListener(PrineRelInitializationListener listener) {
        mInitListeners.add(listener);
    }

    protected void sendSuccessToInitListeners() {
        // Listeners are called outside the lock, on a snapshot. A listener may call
        // setInitListener from its callback without changing the list being walked, but the one it
        // adds is not told this outcome.
        for (PrineRelInitializationListener listener : takeInitListeners()) {
            listener.onInitialized();
        }
    }

    protected void sendFailToInitListeners() {
        for (PrineRelInitializationListener listener : takeInitListeners()) {
            // The text uses the subclass's simple name: a subclass named BigoInit gives "BigoInit
            // did not initialize ..!".
            listener.onError(getClass().getSimpleName() + " did not initialize ..!");
        }
    }

    private synchronized List<PrineRelInitializationListener> takeInitListeners() {
        // Copy and clear happen together under the lock, so two sends running at once never notify
        // the same listener twice.
        List<PrineRelInitializationListener> listeners = new ArrayList<>(mInitListeners);
        mInitListeners.clear();
        return listeners;
    }

    public abstract String getSdkVersion();

    public abstract void setUserId(String userId);

    public abstract String getBuyerId();

    public abstract String getVersion();

    public abstract String getMinSdkVersion();

    public abstract String getAdapterVersion();

    public abstract String getAdapterFullVersion();

    public abstract String getAppId();

    /**
     * @param params the network's parameters, the app id first
     */
    public abstract void initialize(Activity activity, String[] params);
}
