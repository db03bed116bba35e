/*
 * Test helpers that drive the SDK without a device or a real user. SERVER is built once, when the
 * class loads, and every test shares it. startSdk points the SDK at it; waitUntil runs the main
 * looper while answers arrive; webViewOf reaches the web view an ad fills; finishPage and tapLink
 * act on that view through its WebViewClient. viewBinder and appLayoutInflater supply a matching
 * native layout, and Recorder turns callbacks into strings that tests compare.
 */
package prinerel.sdk;

import static org.robolectric.Shadows.shadowOf;

import prinerel.sdk.aasads.core.AASAd;
import prinerel.sdk.aasads.core.AASError;
import prinerel.sdk.aasads.core.AASWebViewCache;
import prinerel.sdk.aasads.core.AASWebViewController;
import prinerel.sdk.base.PrineRel;
import prinerel.sdk.listener.PrineRelAdapterListener;
import prinerel.sdk.listener.PrineRelBiddingListener;
import prinerel.sdk.listener.PrineRelInitializationListener;
import prinerel.sdk.model.BannerResponseItem;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import adserver.AdServerStandIn;

/**
 * Plays what the host and the user would, for the tests and the example: the ad server stand-in,
 * time on the main looper, a page that finishes, a tap.
 */
public final class Host {

    /**
     * Built in the static initialiser, so a failure here makes the class fail to load for every
     * test that touches Host.
     */
    public static final AdServerStandIn SERVER = startServer();

    private static AdServerStandIn startServer() {
        try {
            return new AdServerStandIn(Paths.get("stubs/adserver"));
        } catch (Exception e) {
            // Wraps the checked exception, which a static field initialiser cannot throw.
            throw new IllegalStateException(e);
        }
    }

    /** Points the SDK at the stand-in server and starts it, as the app does. */
    public static void startSdk() {
        // The property is set before PrineRel.start, with the server's load URL. The start then
        // gives GDPR consent and withholds CCPA consent.
        System.setProperty("prinerel.aas.loadUrl", SERVER.loadUrl());
        PrineRel.start(RuntimeEnvironment.getApplication(), "app-1", "user-1", "ad-id-1", true, false);
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten-second wall-clock limit. The condition is checked before each round, so one that
        // already holds returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs the tasks queued on the main looper so that work posted there can finish; the 5
            // ms sleep lets other threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The web view that the ad's controller filled, once its answer has arrived. */
    public static WebView webViewOf(AASAd ad) throws Exception {
        Object controller = field(ad, "mADViewController");
        long id = (Long) field(controller, "mCallbackIdentifier");
        // Reading the cache removes the entry, so it is put straight back under the same id;
        // without that, later lookups would no longer find the controller.
        AASWebViewController webViewController = AASWebViewCache.getInstance().getFromCache(id);
        AASWebViewCache.getInstance().addToCache(id, webViewController);
        // The web view is taken to be the container's first child.
        return (WebView) ((ViewGroup) webViewController.getAdContainer()).getChildAt(0);
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks from the object's class up through its superclasses, so fields declared in a base
        // class are found too.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // The miss is rethrown only at the top of the chain, where there is no superclass
                // left.
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /** The page finishes loading. */
    public static void finishPage(WebView webView) {
        // Calls the registered client directly; the URL passed is fixed, not the page's own.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
    }

    /** The user taps the page, whose link then navigates to the URL. */
    public static boolean tapLink(WebView webView, String url) {
        long now = SystemClock.uptimeMillis();
        // A down event, then an up event 50 ms later, both at (10, 10), so the tap comes before
        // the navigation. The method returns the client's answer, which is true when the client
        // took the URL over.
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The app's native ad layout, built in code: icon, image, title, body and call to action. */
    public static PrineRelViewBinder viewBinder() {
        PrineRelViewBinder binder = new PrineRelViewBinder();
        // Ids 1 to 5 match the views appLayoutInflater creates: 1 and 2 are ImageViews, 3 to 5 are
        // TextViews.
        binder.iconImageId = 1;
        binder.mainImageId = 2;
        binder.titleId = 3;
        binder.textId = 4;
        binder.callToActionId = 5;
        return binder;
    }

    public static LayoutInflater appLayoutInflater(Context context) {
        return new LayoutInflater(context) {
            @Override
            public LayoutInflater cloneInContext(Context newContext) {
                // Returns itself, so cloning into another context keeps building views in the
                // original one.
                return this;
            }

            @Override
            public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
                // Ignores the resource, root and attachToRoot, and builds a fresh, unattached
                // layout on each call.
                LinearLayout layout = new LinearLayout(context);
                for (int id = 1; id <= 5; id++) {
                    View view = id <= 2 ? new ImageView(context) : new TextView(context);
                    view.setId(id);
                    layout.addView(view);
                }
                return layout;
            }
        };
    }

    /** Records, and prints when it has a label, every callback the SDK gives the app. */
    public static class Recorder implements AASAd.BannerAdListener, AASAd.FullScreenAdListener, PrineRelAdapterListener,
            PrineRelBiddingListener, PrineRelInitializationListener {
        /**
         * Callbacks from different listener types share names: onReady and onAmrReady both record
         * "ready", so the list alone does not show which interface fired.
         */
        public final List<String> events = new ArrayList<>();
        private final String label;

        public Recorder() {
            this(null);
        }

        public Recorder(String label) {
            this.label = label;
        }

        private void add(String event) {
            events.add(event);
            // Without a label it records silently.
            if (label != null) System.out.println(label + ": " + event);
        }

        @Override public void onReady() { add("ready"); }
        @Override public void onFailToLoad(AASError error) { add("failToLoad " + error.message); }
        @Override public void onShow() { add("show"); }
        @Override public void onClick() { add("click"); }
        @Override public void onDismiss() { add("dismiss"); }
        @Override public void onComplete() { add("complete"); }
        @Override public void onFailToShow() { add("failToShow"); }
        @Override public void onAmrRequested(BannerResponseItem item) { add("requested"); }
        @Override public void onAmrReady() { add("ready"); }
        @Override public void onAmrFail(BannerResponseItem item, String error) { add("fail " + error); }
        @Override public void onAmrFailToShow(BannerResponseItem item, String error) { add("failToShow " + error); }
        @Override public void onAmrClick() { add("click"); }
        @Override public void onAdNetworkImpression() { add("impression"); }
        @Override public void onAmrDismiss() { add("dismiss"); }
        @Override public void onAmrComplete() { add("complete"); }
        @Override public void onSuccess(double price) { add("bid " + price); }
        @Override public void onFail(String error) { add("bidFail " + error); }
        @Override public void onInitialized() { add("initialized"); }
        @Override public void onError(String error) { add("initError " + error); }
    }
}
