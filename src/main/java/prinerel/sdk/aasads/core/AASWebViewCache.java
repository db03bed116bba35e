package prinerel.sdk.aasads.core;

import java.util.concurrent.ConcurrentHashMap;

public class AASWebViewCache {

    private static final AASWebViewCache instance = new AASWebViewCache();
    private ConcurrentHashMap<Long, AASWebViewController> webViewControllerCache = new ConcurrentHashMap<>();

    public static AASWebViewCache getInstance() {
        return instance;
    }

    /**
     * Keyed by a time value. Reusing a key replaces the earlier controller.
     */
    public void addToCache(Long time, AASWebViewController controller) {
        webViewControllerCache.put(time, controller);
    }

    /**
     * One-shot lookup: the entry is removed on read, so a second call with the same key returns
     * null.
     */
    public AASWebViewController getFromCache(long time) {
        AASWebViewController controller = webViewControllerCache.get(time);
        webViewControllerCache.remove(time);
        return controller;
    }
}
