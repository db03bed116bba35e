/*
 * Boots the SDK, builds one host Activity and then drives each ad kind in turn: AAS banner,
 * interstitial, rewarded, native, the remote loader, then the network adapters for banner, native,
 * bidding and full-screen ads. Most steps attach a Host.Recorder as listener, call load, and poll
 * with Host.waitUntil until the server or a callback has answered. They then play the user's part
 * with finished pages, link taps, button clicks and looper time. Every step shares the same
 * activity, so each one that sets a content view replaces the screen of the one before it.
 */
package prinerel.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import prinerel.sdk.Host;
import prinerel.sdk.aas.R;
import prinerel.sdk.aasads.core.AASBannerAd;
import prinerel.sdk.aasads.core.AASFullScreenAd;
import prinerel.sdk.aasads.core.AASFullscreenActivity;
import prinerel.sdk.aasads.core.AASNativeAd;
import prinerel.sdk.aasads.core.AASRemoteLoader;
import prinerel.sdk.aasads.html.AASHtmlController;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.model.BannerResponseItem;
import prinerel.sdk.networkadapter.PrineRelBigoBannerAdapter;
import prinerel.sdk.networkadapter.PrineRelBigoFullScreenAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An app that starts the SDK and runs each of its jobs once, printing every callback. Robolectric
 * is its Android; Host plays the page finishing, the user's taps and time passing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /**
     * Built in run after Host.startSdk and shared by every step; full-screen steps read the
     * intents it starts.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        Host.startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("== SDK started, ad server stand-in at " + Host.SERVER.url());
        banner();
        fullScreen("interstitial1", false);
        fullScreen("rewarded1", true);
        nativeAd();
        remoteLoader();
        bigo();
    }

    private void banner() throws Exception {
        System.out.println("== AAS banner");
        Host.Recorder recorder = new Host.Recorder("banner");
        AASBannerAd banner = new AASBannerAd(activity, "banner", "banner1");
        banner.setAdListener(recorder);
        banner.load();
        // The load is asynchronous, so this polls until the ad reports the id the server returned
        // for this space.
        Host.waitUntil(() -> banner.getAdId().equals("banner1"));
        WebView webView = Host.webViewOf(banner);
        // Raising the page-finished event makes AASHtmlController's web view client call onLoaded,
        // which the ad needs before its view is placed.
        Host.finishPage(webView);
        View adView = banner.getAdView();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        // The banner's view goes into a real layout of the activity before the impression count is
        // checked.
        screen.addView(adView);
        // The test is for exactly 1, so it passes only once the server has counted a single hit
        // for banner1.
        Host.waitUntil(() -> Host.SERVER.trackingHits("banner1") == 1);
        System.out.println("banner: impression hits on the server: " + Host.SERVER.trackingHits("banner1"));
        // A tap followed by navigation passes the gesture check in shouldOverrideUrlLoading, so
        // the URL is handled as a click and opened with an ACTION_VIEW intent.
        Host.tapLink(webView, Host.SERVER.url() + "/files/landing.html");
        // The intent is read from the application's shadow, not the activity's.
        System.out.println("banner: opened " + shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // The close button is wired in AASHtmlController to the listener's onClose.
        adView.findViewById(R.id.aas_close_button).performClick();
        banner.destroy();
        // A banner asked for under a different size with the same space; nothing waits for its
        // outcome, and its recorder prints whatever arrives.
        AASBannerAd wrongSize = new AASBannerAd(activity, "skyscraper", "banner1");
        wrongSize.setAdListener(new Host.Recorder("banner of a wrong size"));
        wrongSize.load();
        Host.Recorder unknown = new Host.Recorder("banner of an unknown space");
        AASBannerAd unknownSpace = new AASBannerAd(activity, "mpu", "no-such-space");
        unknownSpace.setAdListener(unknown);
        unknownSpace.load();
        // Waits for the first event of any kind from the unknown space before the next step
        // starts.
        Host.waitUntil(() -> !unknown.events.isEmpty());
    }

    private void fullScreen(String space, boolean rewarded) throws Exception {
        System.out.println("== " + (rewarded ? "AAS rewarded" : "AAS interstitial"));
        Host.Recorder recorder = new Host.Recorder(space);
        AASFullScreenAd ad = new AASFullScreenAd(activity, space, rewarded);
        ad.setAdListener(recorder);
        ad.load();
        // As with the banner, the space name is also the ad id the server answers with.
        Host.waitUntil(() -> ad.getAdId().equals(space));
        WebView webView = Host.webViewOf(ad);
        Host.finishPage(webView);
        ad.show();
        // Robolectric records started activities without launching them, so the full-screen
        // activity is built here from the intent that show produced.
        Activity screen = Robolectric.buildActivity(AASFullscreenActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        if (rewarded) {
            // The object registered as "AASBridge" in createWebView, called directly to act as the
            // creative's script.
            AASHtmlController.JavascriptBridge creative = (AASHtmlController.JavascriptBridge) shadowOf(webView).getJavascriptInterface("AASBridge");
            // Each pass reports one more second of a 20-second video and advances the main looper
            // by one second, until the recorder holds "complete"; the first pass sends
            // onVideoDuration(20, 1).
            for (int second = 1; !recorder.events.contains("complete"); second++) {
                System.out.println(space + ": countdown " + ((TextView) screen.findViewById(R.id.aas_countdown)).getText()
                        + ", Back closes: " + backCloses(screen));
                // The bridge only posts this call to the main handler, so it runs during the
                // idleFor below.
                creative.onVideoDuration(20, second);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            screen.findViewById(R.id.aas_skip_button).performClick();
        } else {
            Host.tapLink(webView, Host.SERVER.url() + "/files/landing.html");
        }
        screen.findViewById(R.id.aas_close_button).performClick();
        System.out.println(space + ": activity finishing " + screen.isFinishing());
    }

    /**
     * Presses Back and answers whether that made the activity start finishing, so a true result
     * also begins closing the screen.
     */
    private static boolean backCloses(Activity screen) {
        screen.onBackPressed();
        return screen.isFinishing();
    }

    private void nativeAd() throws Exception {
        System.out.println("== AAS native");
        Host.Recorder recorder = new Host.Recorder("native");
        AASNativeAd nativeAd = new AASNativeAd(activity, "mpu", "native1");
        nativeAd.setAdListener(recorder);
        nativeAd.load();
        // Waits for the first event, which is ready only after cacheFilesAndReturn has fetched
        // both the icon and the image.
        Host.waitUntil(() -> !recorder.events.isEmpty());
        System.out.println("native: \"" + nativeAd.getAsset("title") + "\", icon " + nativeAd.getIcon().getWidth()
                + " px, image " + nativeAd.getImage().getWidth() + " px");
    }

    private void remoteLoader() throws Exception {
        System.out.println("== AAS remote loader");
        // A one-element array, because the anonymous listener cannot assign a local variable that
        // the lambda below reads.
        boolean[] done = new boolean[1];
        AASRemoteLoader.DownloadResponseListener listener = new AASRemoteLoader.DownloadResponseListener() {
            @Override
            public void onError(String errorMessage) {
                System.out.println("loader: error " + errorMessage);
            }

            @Override
            public void onResponse(AASRemoteLoader.DownloadResult result) {
                System.out.println("loader: " + result.getByteArray().length + " bytes");
                done[0] = true;
            }
        };
        AASRemoteLoader.getInstance().get(activity, Host.SERVER.url() + "/files/landing.html", AASRemoteLoader.FILE_TYPE_BYTES, listener);
        Host.waitUntil(() -> done[0]);
        // A second request with a null URL and the same listener; its outcome is printed but not
        // waited for.
        AASRemoteLoader.getInstance().get(activity, null, AASRemoteLoader.FILE_TYPE_BYTES, listener);
    }

    /**
     * Builds a fixed zone for the network adapters; a size of 0 makes it a full-screen zone, so
     * zone("banner", 50, false) gives ZoneType "banner" with ZoneSize 50.
     */
    private static BannerResponseItem zone(String type, int size, boolean openAds) {
        BannerResponseItem zone = new BannerResponseItem();
        zone.Type = type;
        zone.Network = "BIGO";
        zone.PlacementId = "placement-1";
        zone.AdSpaceId = "slot-1";
        zone.ZoneType = size == 0 ? "fullscreen" : "banner";
        zone.ZoneSize = size;
        zone.BidScore = 0.5;
        zone.ZoneOpenAdsEnabled = openAds;
        return zone;
    }

    private void bigo() throws Exception {
        System.out.println("== BIGO init (a banner waits for it)");
        PrineRelBigoBannerAdapter banner = new PrineRelBigoBannerAdapter();
        banner.mBannerResponseItem = zone("banner", 50, false);
        banner.setAdapterListener(new Host.Recorder("BIGO banner 50"));
        // The banner load is started before the network's init adapter is initialised just below.
        banner.loadBanner(null);
        PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").initialize(activity, new String[]{"bigo-app"});
        // Runs every main-looper task that is already due, so work queued by the load and the
        // initialisation completes.
        idle();

        System.out.println("== BIGO banner");
        activity.setContentView(banner.getBannerAdView(null));
        banner.getBannerAdView(null).performClick();

        System.out.println("== BIGO native");
        PrineRelBigoBannerAdapter nativeAd = new PrineRelBigoBannerAdapter();
        nativeAd.mBannerResponseItem = zone("native", 250, false);
        nativeAd.setAdapterListener(new Host.Recorder("BIGO native"));
        nativeAd.loadNative(null);
        idle();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        View adView = nativeAd.getNativeAdView(Host.appLayoutInflater(activity), Host.viewBinder(), null, screen);
        screen.addView(adView);
        adView.findViewById(Host.viewBinder().callToActionId).performClick();
        System.out.println("BIGO native: " + nativeAd.getAdInfo());

        System.out.println("== BIGO banner bidding");
        PrineRelBigoBannerAdapter bidder = new PrineRelBigoBannerAdapter();
        bidder.mBannerResponseItem = zone("banner", 250, false);
        bidder.setAdapterListener(new Host.Recorder("BIGO bidding banner"));
        // The bid token is set before bid; the banner is then loaded and given a win notice at
        // 3.0.
        bidder.setBiddingLoadToken("2.5");
        bidder.bid(new Host.Recorder("BIGO bidding banner"));
        idle();
        bidder.loadBanner(null);
        bidder.sendWinNotice(3.0);

        // Each job gives a name, the zone Type and the open-ads flag; a Type of "video" selects
        // loadVideo and showVideo, anything else the interstitial calls.
        for (String[] job : new String[][]{{"BIGO interstitial", "banner", "false"}, {"BIGO splash", "banner", "true"},
                {"BIGO rewarded", "video", "false"}, {"BIGO full-screen bidding", "video", "false"}}) {
            System.out.println("== " + job[0]);
            Host.Recorder recorder = new Host.Recorder(job[0]);
            PrineRelBigoFullScreenAdapter adapter = new PrineRelBigoFullScreenAdapter();
            adapter.mBannerResponseItem = zone(job[1], 0, Boolean.parseBoolean(job[2]));
            adapter.setAdapterListener(recorder);
            // Bidding jobs bid, load and send a loss notice at 5.0 with reason 1, then bid again
            // with the Type changed to "native", and skip the show steps.
            if (job[0].endsWith("bidding")) {
                adapter.setBiddingLoadToken("4");
                adapter.bid(recorder);
                idle();
                adapter.loadVideo();
                adapter.sendLossNotice(5.0, 1);
                adapter.mBannerResponseItem.Type = "native";
                adapter.bid(recorder);
                continue;
            }
            if (job[1].equals("video")) adapter.loadVideo(); else adapter.loadInterstitial();
            idle();
            if (job[1].equals("video")) adapter.showVideo(); else adapter.showInterstitial();
            idle();
            // Takes the dialog most recently shown during the show step and clicks its text1 view,
            // then button1.
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(android.R.id.text1).performClick();
            dialog.findViewById(android.R.id.button1).performClick();
            idle();
        }
    }

    /**
     * Runs the tasks due now without moving the clock, unlike idleFor in the rewarded loop.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
