/*
 * Builds one init adapter per network name on first use and keeps it for later calls. The
 * adapter's class is found by reflection from a name made out of the network name. Lookups and
 * inserts run under the instance's lock, so concurrent first calls for one network make a single
 * adapter.
 */
package prinerel.sdk.base;

import prinerel.sdk.interfaces.PrineRelS2SInitInterface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps one init adapter per ad network.
 */
public class PrineRelAdNetworkManager {

    private static final PrineRelAdNetworkManager instance = new PrineRelAdNetworkManager();
    /**
     * Keyed by the name exactly as passed, so "BIGO" and "bigo" are separate keys that each make
     * their own instance of the same class.
     */
    private final Map<String, PrineRelS2SInitInterface> mInitAdapters = new HashMap<>();

    public static PrineRelAdNetworkManager getInstance() {
        return instance;
    }

    /**
     * The network's init adapter, made on first use: "BIGO" gives
     * prinerel.sdk.networkadapter.PrineRelBigoInitAdapter.
     */
    public synchronized PrineRelS2SInitInterface getInitAdapter(String network) {
        PrineRelS2SInitInterface adapter = mInitAdapters.get(network);
        if (adapter == null) {
            // Trace: "bIGO" gives "B" + "igo", that is "Bigo". An empty name throws here, before
            // any class lookup.
            String name = network.substring(0, 1).toUpperCase(Locale.ENGLISH) + network.substring(1).toLowerCase(Locale.ENGLISH);
            try {
                adapter = (PrineRelS2SInitInterface) Class.forName("prinerel.sdk.networkadapter.PrineRel" + name + "InitAdapter")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A missing class, a missing no-argument constructor or a failing constructor all
                // end here, and nothing is cached for the name.
                throw new IllegalArgumentException("No init adapter for " + network, e);
            }
            mInitAdapters.put(network, adapter);
        }
        return adapter;
    }
}
