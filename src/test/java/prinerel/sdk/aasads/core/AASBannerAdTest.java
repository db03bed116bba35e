/*
 * Robolectric tests of ad loading against the server shared through Host. Each test restarts the
 * SDK, builds a fresh activity, creates banners or native ads that all report to one Recorder, and
 * asserts the exact list of callbacks. Several tests read or change private state by reflection,
 * such as AASSdk's context or a controller's status, which is 0 when idle and 1 while a request is
 * in flight. Others check helpers: the remote loader, the web view cache, the response cache and a
 * synchronized entry set.
 */
package prinerel.sdk.aasads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import prinerel.sdk.Host;
import prinerel.sdk.aasads.sdk.AASSdk;
import prinerel.sdk.base.PrineRel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AASBannerAdTest {

    private final Host.Recorder recorder = new Host.Recorder();
    private Activity activity;

    @Before
    public void startSdk() {
        // Runs before every test, so a test that clears AASSdk's context or restarts PrineRel with
        // other values does not affect the next one.
        Host.startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AASBannerAd banner(String size, String space) {
        AASBannerAd banner = new AASBannerAd(activity, size, space);
        banner.setAdListener(recorder);
        return banner;
    }

    @Test
    public void loadBeforeTheStartFails() throws Exception {
        Field context = AASSdk.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // With the context cleared, isInitialised is false and the failure is reported during load
        // itself, with no wait.
        context.set(AASSdk.getInstance(), null);
        banner("banner", "banner1").load();
        assertEquals(List.of("failToLoad AdServer is not initialized ..!"), recorder.events);
    }

    @Test
    public void bannerLoadsShowsOnceViewableIsClickedAndCloses() throws Exception {
        AASBannerAd banner = banner("banner", "banner1");
        banner.load();
        // A matching ad id shows the server's answer has arrived; the ad still counts as not
        // loaded until its page finishes.
        Host.waitUntil(() -> banner.mADViewController.getAdId().equals("banner1"));
        assertFalse(banner.isLoaded());
        WebView webView = Host.webViewOf(banner);
        Host.finishPage(webView);
        assertEquals(List.of("ready"), recorder.events);
        assertTrue(banner.isLoaded());

        View adView = banner.getAdView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not viewable before it is attached", List.of("ready"), recorder.events);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        parent.addView(adView);
        // Attaching makes the ad viewable, which gives one tracking hit at the server and the show
        // callback.
        Host.waitUntil(() -> Host.SERVER.trackingHits("banner1") == 1);
        assertEquals(List.of("ready", "show"), recorder.events);

        // A navigation the user did not tap for is a redirect, not a click.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://redirect.example/"));
        // After a tap the navigation is taken over, opened as an ACTION_VIEW intent and reported
        // as a click.
        assertTrue(Host.tapLink(webView, "http://landing.example/"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://landing.example/", opened.getDataString());

        // The close button adds dismiss and detaches the view; the click in the list came from the
        // tap.
        adView.findViewById(prinerel.sdk.aas.R.id.aas_close_button).performClick();
        assertEquals(List.of("ready", "show", "click", "dismiss"), recorder.events);
        assertNull(adView.getParent());
        banner.destroy();
    }

    @Test
    public void wrongSizeOrUnknownSpaceFailsToLoad() throws Exception {
        banner("skyscraper", "banner1").load();
        AASBannerAd unknown = banner("mpu", "no-such-space");
        unknown.load();
        Host.waitUntil(() -> recorder.events.size() == 2);
        // The list's order shows that the size check answers before the server's failure for the
        // unknown space.
        assertEquals(List.of("failToLoad Invalid parameters ..!", "failToLoad Load Request Failed"), recorder.events);
    }

    @Test
    public void statusRulesAllowOneLoadInFlightAndReportEveryFailure() throws Exception {
        AASBannerAd banner = banner("banner", "no-such-space");
        banner.load();
        // A second load while the first is in flight fails at once with an illegal-state error and
        // leaves the first request running.
        banner.load();
        assertEquals(List.of("failToLoad Illegal State for Ad Load ..!"), recorder.events);
        Host.waitUntil(() -> recorder.events.size() == 2);
        // Once the first request has failed, the status is back to 0, so a further load is
        // accepted and reaches the server again.
        assertEquals(0, statusOf(banner));
        banner.load();
        Host.waitUntil(() -> recorder.events.size() == 3);
        assertEquals("failToLoad Load Request Failed", recorder.events.get(2));
    }

    @Test
    public void destroyWhileTheLoadIsInFlightGivesNoCallback() throws Exception {
        AASBannerAd banner = banner("banner", "banner1");
        banner.load();
        banner.destroy();
        // Destroying before the answer arrives drops the listener. The test waits for the SDK's
        // log line saying no listener was there, then checks that nothing reached the app.
        Host.waitUntil(() -> ShadowLog.getLogsForTag("AASLOG").stream().anyMatch(log -> log.msg.startsWith("no listener")));
        assertEquals(List.of(), recorder.events);
    }

    private static int statusOf(AASBannerAd banner) {
        try {
            Field status = AASAdViewController.class.getDeclaredField("mStatus");
            status.setAccessible(true);
            return (Integer) status.get(banner.mADViewController);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void requestParametersCarryWidthInDpLocaleAndCustomData() throws Exception {
        // Restarts with an app id that contains a space and with no user id, to show how each is
        // written in the query.
        PrineRel.start(RuntimeEnvironment.getApplication(), "app 1", null, "ad-id-1", true, false);
        AASBannerAd banner = banner("banner", "space 1");
        Hashtable<String, Object> data = new Hashtable<>();
        data.put("name", "a b&c");
        data.put("level", 7);
        data.put("ratio", 0.5);
        banner.setCustomData(data);
        Method generate = AASAdViewController.class.getDeclaredMethod("generateBaseRequestParams");
        generate.setAccessible(true);
        String params = (String) generate.invoke(banner.mADViewController);
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The query starts with k, the space id written as given without encoding, then uId, the
        // stored GUID, then w, the screen width in dp, truncated: 1080 px at density 2.625 gives
        // 411.
        assertTrue(params, params.startsWith("?k=space 1&uId=" + AASPreferences.getInstance(activity).getGUID()
                + "&w=" + (int) (metrics.widthPixels / metrics.density) + "&channel=3&sdk=1"));
        // The locale is lowercased: en_US becomes en_us.
        assertTrue(params, params.contains("&fe_locale=" + java.util.Locale.getDefault().toString().toLowerCase(java.util.Locale.ENGLISH)));
        // The app id is form-encoded, so "app 1" becomes app+1, and the null user id is sent
        // empty.
        assertTrue(params, params.contains("&fe_src_app_id=app+1&fe_amr_user_id=&network="));
        // Custom data values are form-encoded too: "a b&c" becomes a+b%26c.
        assertTrue(params, params.contains("&name=a+b%26c"));
        assertTrue(params, params.contains("&level=7"));
        assertTrue(params, params.contains("&ratio="));
        // The ratio key is present, but the text 0.5 appears nowhere in the query.
        assertFalse(params, params.contains("0.5"));
    }

    @Test
    public void nativeAdFetchesItsFilesBeforeItIsReady() throws Exception {
        AASNativeAd nativeAd = new AASNativeAd(activity, "mpu", "native1");
        nativeAd.setAdListener(recorder);
        nativeAd.load();
        // The single callback comes only after the icon and the image are fetched; the native ad
        // then has its assets but no ad view.
        Host.waitUntil(() -> !recorder.events.isEmpty());
        assertEquals(List.of("ready"), recorder.events);
        assertTrue(nativeAd.isLoaded());
        assertNotNull(nativeAd.getIcon());
        assertNotNull(nativeAd.getImage());
        assertEquals("Visit", nativeAd.getAsset("cta"));
        assertNull(nativeAd.getAdView());
    }

    @Test
    public void nativeAdWithAMissingFileFailsAndCanLoadAgain() throws Exception {
        AASNativeAd nativeAd = new AASNativeAd(activity, "mpu", "nativeNoImage");
        nativeAd.setAdListener(recorder);
        nativeAd.load();
        Host.waitUntil(() -> !recorder.events.isEmpty());
        assertTrue(recorder.events.get(0), recorder.events.get(0).startsWith("failToLoad"));
        // A failed load leaves status 0, and a retry sets it to 1 at once, before any answer.
        assertEquals(0, nativeAd.mADViewController.mStatus);
        nativeAd.load();
        assertEquals("a new request is in flight", 1, nativeAd.mADViewController.mStatus);
        Host.waitUntil(() -> nativeAd.mADViewController.mStatus == 0);
        assertFalse(nativeAd.isLoaded());
    }

    @Test
    public void remoteLoaderGivesTheFileOrAnError() throws Exception {
        String[] answer = new String[2];
        AASRemoteLoader.DownloadResponseListener listener = new AASRemoteLoader.DownloadResponseListener() {
            @Override
            public void onError(String errorMessage) {
                answer[1] = errorMessage;
            }

            @Override
            public void onResponse(AASRemoteLoader.DownloadResult result) {
                answer[0] = new String(result.getByteArray());
            }
        };
        // The bytes mode hands back the file's body as the server sent it.
        AASRemoteLoader.getInstance().get(activity, Host.SERVER.url() + "/files/landing.html", AASRemoteLoader.FILE_TYPE_BYTES, listener);
        Host.waitUntil(() -> answer[0] != null);
        assertTrue(answer[0].contains("Advertiser's page"));
        AASRemoteLoader.getInstance().get(activity, null, AASRemoteLoader.FILE_TYPE_BITMAP, listener);
        // A null URL fails without waiting and calls onError with this message.
        assertEquals("RemoteLoader URL is null..!", answer[1]);
    }

    @Test
    public void webViewCacheIsReadOnce() {
        AASWebViewController controller = new prinerel.sdk.aasads.html.AASHtmlController(activity);
        AASWebViewCache.getInstance().addToCache(42L, controller);
        assertEquals(controller, AASWebViewCache.getInstance().getFromCache(42L));
        // A read removes the entry, so a second read of the same id gives null.
        assertNull(AASWebViewCache.getInstance().getFromCache(42L));
    }

    @Test
    public void responseCacheRoundTripsThroughItsString() throws Exception {
        AASResponseCache cache = new AASResponseCache(new org.json.JSONObject("{\"adId\":\"x\"}"), 1234L,
                AASAPIRequest.RequestName.AAS_TRACK_REQUEST, 60);
        // The entry is rebuilt from its JSON string; the expiry, request name, status 1, duration
        // and stored response all survive.
        AASResponseCache read = new AASResponseCache(cache.getJsonObject().toString());
        assertEquals(1234L, read.getExpireAt());
        assertEquals(AASAPIRequest.RequestName.AAS_TRACK_REQUEST, read.getRequestName());
        assertEquals(1, read.getStatus());
        assertEquals(60, read.getCacheDuration());
        assertEquals("x", read.getJsonObject().getString("adId"));
        // A string without a request name yields null rather than an error.
        assertNull("a stored entry without a request name", new AASResponseCache("{\"adId\":\"x\"}").getRequestName());
    }

    @Test
    public void synchronizedEntrySetLocksOnTheTable() throws Exception {
        Hashtable<String, Integer> table = new Hashtable<>(Collections.singletonMap("a", 1));
        java.util.Set<?> set = SynchronizedSetUtil.synchronizedEntrySet(table);
        Thread reader = new Thread(set::size);
        // While the test holds the table's monitor, the reader's size call blocks, which shows
        // that the set locks on the table itself.
        synchronized (table) {
            reader.start();
            Host.waitUntil(() -> reader.getState() == Thread.State.BLOCKED);
        }
        reader.join();
        // The set follows later changes to the table, so its size becomes 2.
        table.put("b", 2);
        assertEquals(2, set.size());
        assertEquals(Arrays.asList(1, 2), table.values().stream().sorted().toList());
    }
}
