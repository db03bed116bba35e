package prinerel.sdk.networkadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import prinerel.sdk.Host;
import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.model.BannerResponseItem;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sg.bigo.ads.api.AdIconView;
import sg.bigo.ads.api.MediaView;

@RunWith(RobolectricTestRunner.class)
public class BigoAdaptersTest {

    private final Host.Recorder recorder = new Host.Recorder();
    private Activity activity;

    @Before
    public void startSdk() throws Exception {
        // The manager keeps one init adapter per network for the process: each test starts anew.
        Field adapters = PrineRelAdNetworkManager.class.getDeclaredField("mInitAdapters");
        adapters.setAccessible(true);
        ((Map<?, ?>) adapters.get(PrineRelAdNetworkManager.getInstance())).clear();
        Host.startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void initBigo(String appId) {
        PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").initialize(activity, new String[]{appId});
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every zone targets slot-1 on placement-1 with BidScore 0.5; only the type and size vary per
     * test.
     */
    private static BannerResponseItem zone(String type, int size) {
        BannerResponseItem zone = new BannerResponseItem();
        zone.Type = type;
        zone.Network = "BIGO";
        zone.PlacementId = "placement-1";
        zone.AdSpaceId = "slot-1";
        zone.ZoneType = "banner";
        zone.ZoneSize = size;
        zone.BidScore = 0.5;
        return zone;
    }

    private PrineRelBigoBannerAdapter bannerAdapter(BannerResponseItem zone) {
        PrineRelBigoBannerAdapter adapter = new PrineRelBigoBannerAdapter();
        adapter.mBannerResponseItem = zone;
        adapter.setAdapterListener(recorder);
        return adapter;
    }

    private PrineRelBigoFullScreenAdapter fullScreenAdapter(BannerResponseItem zone) {
        PrineRelBigoFullScreenAdapter adapter = new PrineRelBigoFullScreenAdapter();
        adapter.mBannerResponseItem = zone;
        adapter.setAdapterListener(recorder);
        return adapter;
    }

    private static List<String> standInLog() {
        return ShadowLog.getLogsForTag("BigoStandIn").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The user sees the ad's dialog, taps the ad, then closes it. */
    private static void tapAndCloseDialog() {
        // Runs the posted show first, so the dialog exists; the text1 view stands for the ad and
        // button1 closes it.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(android.R.id.text1).performClick();
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
    }

    @Test
    public void initWithAnAppIdStartsTheWaitingAdapterWithTheAppsConsent() {
        PrineRelBigoBannerAdapter adapter = bannerAdapter(zone("banner", 50));
        // Before init the load returns false and reports nothing; the adapter waits and completes
        // once init runs.
        assertFalse(adapter.loadBanner(null));
        assertEquals(List.of(), recorder.events);
        initBigo("bigo-app");
        assertEquals(List.of("requested", "ready"), recorder.events);
        assertTrue(standInLog().containsAll(List.of("consent GDPR = true", "consent CCPA = false")));
    }

    @Test
    public void initWithoutAnAppIdFailsTheWaitingAdapterAfterTwoSeconds() {
        PrineRelBigoFullScreenAdapter adapter = fullScreenAdapter(zone("banner", 0));
        adapter.loadInterstitial();
        initBigo("");
        assertEquals(List.of(), recorder.events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("fail onError: PrineRelBigoInitAdapter did not initialize ..!"), recorder.events);
    }

    @Test
    public void bannersOfBothSizesLoadAndReportImpressionAndClick() {
        initBigo("bigo-app");
        for (int size : new int[]{50, 250}) {
            recorder.events.clear();
            PrineRelBigoBannerAdapter adapter = bannerAdapter(zone("banner", size));
            assertTrue(adapter.loadBanner(null));
            idle();
            View view = adapter.getBannerAdView(null);
            // The height is the zone size in dp converted to pixels and truncated, so 50 at
            // density 1 gives 50.
            assertEquals((int) (size * activity.getResources().getDisplayMetrics().density), view.getLayoutParams().height);
            activity.setContentView(view);
            view.performClick();
            assertEquals(List.of("ready", "impression", "click"), recorder.events);
        }
        BannerResponseItem noSlot = zone("banner", 50);
        // A zone without a slot id fails once the posted load runs.
        noSlot.AdSpaceId = null;
        recorder.events.clear();
        bannerAdapter(noSlot).loadBanner(null);
        idle();
        assertEquals(List.of("fail onError: slot id is missing"), recorder.events);
    }

    @Test
    public void nativeAdFillsTheAppsLayoutOnlyForSize250() throws Exception {
        initBigo("bigo-app");
        BannerResponseItem zone = zone("native", 250);
        // The quote and newline check that the title and the ad info JSON carry the slot id
        // through unchanged.
        zone.AdSpaceId = "slot \"1\"\n";
        PrineRelBigoBannerAdapter adapter = bannerAdapter(zone);
        assertTrue(adapter.loadNative(null));
        idle();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        View adView = adapter.getNativeAdView(Host.appLayoutInflater(activity), Host.viewBinder(), null, parent);
        // The binder's ids put the title at 3, call to action at 5, icon at 1 and media at 2.
        assertEquals("Ad for slot \"1\"\n", ((TextView) adView.findViewById(3)).getText().toString());
        assertEquals("Learn more", ((TextView) adView.findViewById(5)).getText().toString());
        assertTrue(adView.findViewById(1) instanceof AdIconView);
        assertTrue(adView.findViewById(2) instanceof MediaView);
        parent.addView(adView);
        adView.findViewById(5).performClick();
        assertEquals(List.of("ready", "impression", "click"), recorder.events);
        PrineRelViewBinder noIcon = Host.viewBinder();
        // With the icon pointed at id 9 the adapter still builds a view with its call to action
        // filled.
        noIcon.iconImageId = 9;
        View withoutIcon = adapter.getNativeAdView(Host.appLayoutInflater(activity), noIcon, null, parent);
        assertEquals("Learn more", ((TextView) withoutIcon.findViewById(5)).getText().toString());
        JSONObject info = new JSONObject(adapter.getAdInfo());
        assertEquals("Ad for slot \"1\"\n", info.getString("Title"));
        assertEquals("placement-1", info.getString("Placement"));

        recorder.events.clear();
        // A native zone of size 50 is refused synchronously with a failure event.
        assertFalse(bannerAdapter(zone("native", 50)).loadNative(null));
        assertEquals(List.of("fail Only medium rectangle ad size supported for this network ..! (BIGO)"), recorder.events);
    }

    @Test
    public void bannerBidPricesTheAdAndTheNextLoadReusesIt() {
        initBigo("bigo-app");
        PrineRelBigoBannerAdapter adapter = bannerAdapter(zone("banner", 50));
        // The token "2.5" times BidScore 0.5 gives the bid of 1.25. The load then reports ready
        // with no idle, using the ad the bid fetched.
        adapter.setBiddingLoadToken("2.5");
        adapter.bid(recorder);
        idle();
        assertTrue(adapter.loadBanner(null));
        assertEquals(List.of("bid 1.25", "ready"), recorder.events);
        adapter.sendWinNotice(3.0);
        adapter.sendLossNotice(4.0, 101);
        // The trailing spaces show the adapter passes an empty bidder name to both notices.
        assertTrue(standInLog().containsAll(List.of("win notice: 3.0 ", "loss notice: 4.0  reason 101")));

        recorder.events.clear();
        // A video zone is not bid by the banner adapter; the failure comes without idling.
        bannerAdapter(zone("video", 50)).bid(recorder);
        assertEquals(List.of("bidFail Unsupported ad type for BIGO"), recorder.events);
    }

    @Test
    public void biddingPriceIsTheBidsOrTheServersTimesBidScore() {
        initBigo("bigo-app");
        PrineRelBigoBannerAdapter banner = bannerAdapter(zone("banner", 50));
        // A server price of 250 reads back as 1.25 with BidScore 0.5; a bid token of "4" then
        // gives 2.0.
        banner.setBiddingPrice(250);
        assertEquals(1.25, banner.getBiddingPrice(), 0);
        banner.setBiddingLoadToken("4");
        banner.bid(recorder);
        idle();
        assertEquals("the ad's bid wins over the server's price", 2.0, banner.getBiddingPrice(), 0);
        // Destroying drops the bid, so the price falls back to the server's; with no zone it is
        // the raw 250.
        banner.destroyBanner();
        assertEquals(1.25, banner.getBiddingPrice(), 0);
        banner.mBannerResponseItem = null;
        assertEquals(250, banner.getBiddingPrice(), 0);

        PrineRelBigoFullScreenAdapter fullScreen = fullScreenAdapter(null);
        // Without a zone the full-screen adapter returns the server price as set, including 0.
        fullScreen.setBiddingPrice(0);
        assertEquals(0, fullScreen.getBiddingPrice(), 0);
        fullScreen.setBiddingPrice(120);
        assertEquals(120, fullScreen.getBiddingPrice(), 1e-4);
    }

    @Test
    public void interstitialAndSplashShowReportAndFailWhenExpired() {
        initBigo("bigo-app");
        for (boolean splash : new boolean[]{false, true}) {
            recorder.events.clear();
            BannerResponseItem zone = zone("banner", 0);
            // Splash and interstitial zones go through the same show and report the same events.
            zone.ZoneOpenAdsEnabled = splash;
            PrineRelBigoFullScreenAdapter adapter = fullScreenAdapter(zone);
            adapter.loadInterstitial();
            idle();
            adapter.showInterstitial();
            tapAndCloseDialog();
            assertEquals(List.of("ready", "impression", "click", "dismiss"), recorder.events);
        }
        recorder.events.clear();
        PrineRelBigoFullScreenAdapter adapter = fullScreenAdapter(zone("banner", 0));
        adapter.loadInterstitial();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        adapter.showInterstitial();
        assertEquals(List.of("ready", "failToShow onError: Expired ..!"), recorder.events);
    }

    @Test
    public void rewardedVideoCompletesThenDismisses() {
        initBigo("bigo-app");
        PrineRelBigoFullScreenAdapter adapter = fullScreenAdapter(zone("video", 0));
        adapter.loadVideo();
        idle();
        adapter.showVideo();
        tapAndCloseDialog();
        // Only the rewarded path adds complete, ahead of dismiss.
        assertEquals(List.of("ready", "impression", "click", "complete", "dismiss"), recorder.events);
    }

    @Test
    public void fullScreenBidWorksForBannerAndVideoZonesOnly() {
        initBigo("bigo-app");
        PrineRelBigoFullScreenAdapter interstitial = fullScreenAdapter(zone("banner", 0));
        interstitial.setBiddingLoadToken("3");
        interstitial.bid(recorder);
        idle();
        // Loading after a bid reports ready at once from the bid's ad.
        interstitial.loadInterstitial();
        interstitial.sendWinNotice(2.0);
        PrineRelBigoFullScreenAdapter video = fullScreenAdapter(zone("video", 0));
        video.setBiddingLoadToken("5");
        video.bid(recorder);
        idle();
        video.loadVideo();
        video.sendLossNotice(6.0, 1);
        fullScreenAdapter(zone("native", 0)).bid(recorder);
        assertEquals(List.of("bid 1.5", "ready", "bid 2.5", "ready", "bidFail Unsupported ad type for BIGO"), recorder.events);
        recorder.events.clear();
        // After destroying, each load bids again, and idling reports those bids but no ready.
        interstitial.destroyInterstitial();
        interstitial.loadInterstitial();
        video.destroyVideo();
        video.loadVideo();
        idle();
        assertEquals("destroyed ads are loaded anew", List.of("bid 1.5", "bid 2.5"), recorder.events);
        assertTrue(standInLog().containsAll(List.of("win notice: 2.0 ", "loss notice: 6.0  reason 1")));
    }
}
