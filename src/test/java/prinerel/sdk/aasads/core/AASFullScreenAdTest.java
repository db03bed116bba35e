package prinerel.sdk.aasads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import prinerel.sdk.Host;
import prinerel.sdk.aas.R;
import prinerel.sdk.aasads.html.AASHtmlController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AASFullScreenAdTest {

    private final Host.Recorder recorder = new Host.Recorder();
    private Activity app;
    private AASFullScreenAd ad;
    private WebView webView;
    /**
     * Observers registered before the test's ad exists, so tests can check that a failed or
     * destroyed ad removes itself.
     */
    private int observers;

    @Before
    public void startSdk() {
        Host.startSdk();
        observers = AASFullScreenAdObservable.getInstance().countObservers();
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Calls show twice: the first call comes before load and must start nothing. The second comes
     * after the ad id matches the space and the page has finished, and its started intent is
     * returned for the test to launch.
     */
    private Intent loadAndShow(String space, boolean rewarded) throws Exception {
        ad = new AASFullScreenAd(app, space, rewarded);
        ad.setAdListener(recorder);
        ad.show();
        assertNull("no show before the ad is ready", shadowOf(app).getNextStartedActivity());
        ad.load();
        Host.waitUntil(() -> ad.getAdId().equals(space));
        webView = Host.webViewOf(ad);
        Host.finishPage(webView);
        ad.show();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The main looper is paused, so posted tasks run only when the test moves its clock; this runs
     * every task due within the given seconds.
     */
    private static void tick(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String countdown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.aas_countdown)).getText().toString();
    }

    @Test
    public void interstitialShowsInTheActivityAndCloses() throws Exception {
        Activity screen = Robolectric.buildActivity(AASFullscreenActivity.class, loadAndShow("interstitial1", false)).setup().get();
        assertEquals(List.of("ready", "show"), recorder.events);
        assertEquals(View.VISIBLE, visibility(screen, R.id.aas_close_button));
        Host.waitUntil(() -> Host.SERVER.trackingHits("interstitial1") == 1);

        assertTrue(Host.tapLink(webView, "http://landing.example/"));
        screen.findViewById(R.id.aas_close_button).performClick();
        assertEquals(List.of("ready", "show", "click", "dismiss"), recorder.events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rewardedCountsDownCompletesThenSkipsAndCloses() throws Exception {
        Activity screen = Robolectric.buildActivity(AASFullscreenActivity.class, loadAndShow("rewarded1", true)).setup().get();
        // The rewarded screen starts the countdown at 5 with no close button, and Back is ignored.
        assertEquals("5", countdown(screen));
        assertEquals(View.GONE, visibility(screen, R.id.aas_close_button));
        screen.onBackPressed();
        assertFalse("Back is disabled before the close button", screen.isFinishing());

        AASHtmlController.JavascriptBridge creative = (AASHtmlController.JavascriptBridge) shadowOf(webView).getJavascriptInterface("AASBridge");
        // The creative reports video time through its JavaScript bridge. A reported time of 1
        // leaves 4 on the countdown, and a time of 6 passes the mark, so complete fires and the
        // skip button appears.
        creative.onVideoDuration(20, 1);
        tick(1);
        assertEquals("4", countdown(screen));
        creative.onVideoDuration(20, 6);
        tick(1);
        assertEquals(List.of("ready", "show", "complete"), recorder.events);
        assertEquals(View.VISIBLE, visibility(screen, R.id.aas_skip_button));
        // Even after complete, Back stays disabled until the close button is shown.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.aas_skip_button).performClick();
        assertEquals(View.VISIBLE, visibility(screen, R.id.aas_close_button));
        screen.findViewById(R.id.aas_close_button).performClick();
        assertEquals(List.of("ready", "show", "complete", "dismiss"), recorder.events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void countdownHoldsWhilePausedRoundsUpAndTrustsVideoTimeUpToTenSecondsBehind() throws Exception {
        org.robolectric.android.controller.ActivityController<AASFullscreenActivity> screen =
                Robolectric.buildActivity(AASFullscreenActivity.class, loadAndShow("rewarded1", true)).setup();
        screen.pause();
        tick(11);
        assertEquals("paused time does not count", List.of("ready", "show"), recorder.events);
        screen.resume();

        ((AASHtmlController.JavascriptBridge) shadowOf(webView).getJavascriptInterface("AASBridge")).onVideoDuration(20, 2.5);
        tick(1);
        assertEquals("3", countdown(screen.get()));
        tick(11);
        assertEquals("the video's time holds the countdown", List.of("ready", "show"), recorder.events);
        assertEquals("3", countdown(screen.get()));
        tick(1);
        assertEquals("past ten seconds behind, the app's time counts", List.of("ready", "show", "complete"), recorder.events);
    }

    @Test
    public void showWithoutTheLoadedWebViewFailsToShow() throws Exception {
        Intent intent = loadAndShow("interstitial1", false);
        // The returned web view is dropped. The test relies on this call taking it out of the
        // cache, so the activity finds nothing to show, reports failToShow and finishes.
        AASWebViewCache.getInstance().getFromCache(AASFullscreenActivity.getAdDataFromIntent(intent).getCallBackIdentifier());
        Activity screen = Robolectric.buildActivity(AASFullscreenActivity.class, intent).setup().get();
        assertEquals(List.of("ready", "failToShow"), recorder.events);
        assertTrue(screen.isFinishing());
        assertEquals("the failed ad no longer observes", observers, AASFullScreenAdObservable.getInstance().countObservers());
    }

    @Test
    public void destroyingTheAdAndItsScreenStopsObservingAndCountingDown() throws Exception {
        org.robolectric.android.controller.ActivityController<AASFullscreenActivity> screen =
                Robolectric.buildActivity(AASFullscreenActivity.class, loadAndShow("rewarded1", true)).setup();
        ad.destroy();
        assertEquals(observers, AASFullScreenAdObservable.getInstance().countObservers());
        screen.destroy();
        tick(2);
        // Robolectric gives Duration.ZERO when the main looper has no scheduled task, so no
        // countdown tick is still pending.
        assertEquals("nothing is left to run", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
