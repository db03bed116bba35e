/*
 * Process-wide singleton that maps long identifiers to web view controllers in a concurrent map. A
 * lookup takes the entry out, so a second lookup for the same identifier returns null unless it
 * was added again.
 */
package prinerel.sdk.aasads.core;

import java.util.concurrent.ConcurrentHashMap;

public class AASWebViewCache {

    private static final AASWebViewCache instance = new AASWebViewCache();
    private ConcurrentHashMap<Long, AASWebViewController> webViewControllerCache = new ConcurrentHashMap<>();

    public static AASWebViewCache getInstance() {
        return instance;
    }

    /**
     * Keyed by the ad's callback identifier. Reusing a key replaces the earlier controller.
     */
    public void addToCache(Long identifier, AASWebViewController controller) {
        webViewControllerCache.put(identifier, controller);
    }

    /**
     * Returns null when nothing is stored under the identifier. The lookup and the removal are two
     * separate map calls.
     */
    public AASWebViewController getFromCache(long identifier) {
        AASWebViewController controller = webViewControllerCache.get(identifier);
        webViewControllerCache.remove(identifier);
        return controller;
    }
}
