/*
 * Loads one ad from the ad server and reports its lifecycle to the ad's listener. loadAd builds a
 * query string and runs an asynchronous load request. A usable result goes through
 * onAdResponseReceived to evaluateResponse, which renders HTML in a web view controller cached
 * under this controller's identity hash, or hands a non-web-view result to a native ad. Banner
 * hosts then take the cached view through getBannerView and report visibility with onShow.
 * Full-screen hosts call showInterstitial and receive events through a shared observable filtered
 * by that identifier. Every outcome funnels through returnCallback, which deduplicates messages
 * and starts impression tracking on the first show.
 */
package prinerel.sdk.aasads.core;

import prinerel.sdk.aasads.html.AASHtmlController;
import prinerel.sdk.aasads.html.BaseWebViewListener;
import prinerel.sdk.aasads.model.AASAdLoadResult;
import prinerel.sdk.aasads.sdk.AASSdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Drives one ad through a status lifecycle: 0 idle, 1 loading, 2 ready, 3 show requested, 4 shown.
 * Each callback message other than a load failure reaches the listener at most once for the life of
 * this controller, because mCallbackFired is never cleared, not even by failToLoad or cleanUp.
 */
public class AASAdViewController {

    private Context mContext;
    private AASAd mAd;
    int mStatus = 0;
    private AASAdLoadResult mAdLoadResponse;
    /**
     * Identity hash of this controller, stamped on each load result; it keys the web view cache
     * and lets the full-screen observer ignore events meant for other ads.
     */
    private final long mCallbackIdentifier = hashCode();

    private AASWebViewController mWebViewController;
    /**
     * Messages already delivered to the listener; ACTION_AD_FAIL_TO_LOAD is never added, so
     * failures are not deduplicated.
     */
    private Hashtable<String, Boolean> mCallbackFired = new Hashtable<>();
    /**
     * Listens on the process-wide full-screen observable, where each event is an Object array
     * holding a Long identifier and then an action string.
     */
    private final Observer mFullScreenCallbackObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            Object[] data = (Object[]) o;
            final long callbackIdentifier = (Long) data[0];
            final String action = (String) data[1];

            // Events that arrive before a load result exists, or after cleanUp cleared it, are
            // dropped.
            if (mAdLoadResponse == null) {
                return;
            }

            if (mAdLoadResponse.getCallBackIdentifier() != callbackIdentifier) {
                return;
            }

            // A show counts only after showInterstitial has set status 3, so an early or repeated
            // show event is ignored; an accepted one moves the status to 4.
            if (action.equals("ACTION_AD_SHOW")) {
                if (mStatus != 3) {
                    return;
                }
                mStatus = 4;
            } else if (action.equals("ACTION_AD_CLICK")) {
            } else if (action.equals("ACTION_AD_DISMISS")) {
                // Dismiss and fail-to-show both end the full-screen session, so the observer
                // unregisters itself before forwarding the event.
                AASFullScreenAdObservable.getInstance().deleteObserver(this);
            } else if (action.equals("ACTION_AD_COMPLETE")) {
                // Completion is forwarded only for rewarded ads; an interstitial's completion is
                // dropped here.
                if (!mAd.getAdType().equals("rewarded")) {
                    return;
                }
            } else if (action.equals("ACTION_AD_FAIL_TO_SHOW")) {
                AASFullScreenAdObservable.getInstance().deleteObserver(this);
            } else {
                // Unknown actions are ignored rather than forwarded.
                return;
            }

            returnCallback(action, null);
        }
    };

    public AASAdViewController(Context context, AASAd ad) {
        mContext = context;
        mAd = ad;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Loading Ad(s)
     */
    public void loadAd() {

        // These guards report failure without changing the status, so a call made while a load or
        // show is in progress leaves that state intact.
        if (!AASSdk.getInstance().isInitialised()) {
            returnCallback("ACTION_AD_FAIL_TO_LOAD", new AASError(999, "AdServer is not initialized ..!"));
            return;
        }

        if (mStatus != 0) {
            returnCallback("ACTION_AD_FAIL_TO_LOAD", new AASError(999, "Illegal State for Ad Load ..!"));
            return;
        }

        if (mAd == null || !mAd.isParametersValid()) {
            returnCallback("ACTION_AD_FAIL_TO_LOAD", new AASError(999, "Invalid parameters ..!"));
            return;
        }

        // Status stays 1 until the web view reports it has loaded (2) or failToLoad resets it to
        // 0.
        mStatus = 1;

        String baseRequestParams = generateBaseRequestParams();

        try {
            AASAPIRequest aasapiRequest = new AASAPIRequest<JSONObject>(AASAPIRequest.RequestName.AAS_LOAD_REQUEST, null, baseRequestParams);
            // The callback gets a JSONObject on success; any other value, including null, counts
            // as a failed request and gets the generic error.
            new AASAPIRequest.TaskRunner().executeAsync(aasapiRequest, o -> {
                AASError loadError = null;
                boolean failed = false;
                if (o instanceof JSONObject) {
                    JSONObject res = (JSONObject) o;
                    AASAdLoadResult adLoadResult = new AASAdLoadResult(res, mContext, mAd != null ? mAd.getAdSize() : null);
                    if (adLoadResult.isAdAvailable()) {
                        // mContext is null once cleanUp has run, so a response that arrives after
                        // destroy becomes error 996; with mAd also null, that failure reaches no
                        // listener and is only logged.
                        if (mContext != null) {
                            onAdResponseReceived(adLoadResult);
                        } else {
                            loadError = new AASError(996, "Ad already destroyed ..!");
                            failed = true;
                        }
                    } else {
                        failed = true;
                        loadError = new AASError(999, "AAS Ad load result is not suitable for any type ...");
                    }
                } else {
                    failed = true;
                }
                if (failed) {
                    failToLoad(loadError != null ? loadError : new AASError(999, "Load Request Failed"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    private void onAdResponseReceived(final AASAdLoadResult result) {

        if (mContext == null) {
            return;
        }

        mAdLoadResponse = result;
        // The result carries this controller's identifier before evaluation, so the cache entry
        // and later full-screen events can be matched back to it.
        mAdLoadResponse.setCallBackIdentifier(mCallbackIdentifier);

        evaluateResponse();

    }

    /**
     * Chooses how to render the ad. A non-web-view result goes to a native ad to cache its files,
     * HTML goes to a new web view controller, and mraid or any other format fails the load.
     */
    private void evaluateResponse() {

        AASAdLoadResult response = mAdLoadResponse;

        if (!response.showInWebView()) {
            if (mAd instanceof AASNativeAd) {
                ((AASNativeAd) mAd).cacheFilesAndReturn(response);
            } else {
                failToLoad(new AASError(999, "Undefined Ad Type/Format : " + response.getAdFormatForLog()));
            }
            return;
        }

        String format = response.getAdFormat();
        if ("html".equals(format)) {
            AASWebViewController aasWebViewController = new AASHtmlController(mContext);

            aasWebViewController.setAASWebViewListener(new BaseWebViewListener() {
                @Override
                public void onLoaded(View view) {
                    // Ready is reported, and the status moved to 2, only when a listener is
                    // attached; without one the status stays 1 and isLoaded stays false.
                    if (mAd == null || mAd.getAdListener() == null) {
                        return;
                    }
                    mStatus = 2;
                    returnCallback("ACTION_AD_READY", null);
                }

                @Override
                public void onFailedToLoad(@NonNull int errorCode) {
                    failToLoad(new AASError(errorCode, "HTML Load Error"));
                }
            });

            try {
                // The controller is cached only if fillContent returns without throwing, under the
                // identifier set in onAdResponseReceived, which is the key getBannerView reads.
                aasWebViewController.fillContent(response, response.getViewabilityVendors(), null);
                AASWebViewCache.getInstance().addToCache(response.getCallBackIdentifier(), aasWebViewController);
            } catch (Exception e) {
                e.printStackTrace();
                failToLoad(new AASError(101, "HTML Load Error.."));
            } catch (Error e) {
                e.printStackTrace();
                failToLoad(new AASError(101, "HTML Load Error..."));
            }
        }
        else if ("mraid".equals(format)) {
            failToLoad(new AASError(999, "Mraid ad not supported : " + response.getAdFormatForLog()));
        }
        else {
            failToLoad(new AASError(999, "Load Error (AdType) : " + response.getAdFormatForLog()));
        }

    }

    /**
     * Resetting to 0 lets loadAd be called again after a failure, and each failure reaches the
     * listener.
     */
    void failToLoad(AASError aasError) {
        mStatus = 0;
        returnCallback("ACTION_AD_FAIL_TO_LOAD", aasError);
    }

    /**
     * Builds the load request's query string, which starts with '?k=' and the ad space exactly as
     * given.
     */
    private String generateBaseRequestParams() {
        DisplayMetrics displayMetrics = AASSdk.getInstance().getContext().getResources().getDisplayMetrics();
        // Screen width in density-independent pixels, truncated: 1080 px at density 2.625 gives
        // 411.43, sent as 411.
        int w = (int) (displayMetrics.widthPixels / displayMetrics.density);

        StringBuilder sb = new StringBuilder(
                "?k=" + mAd.getAdSpace()
        );
        sb.append("&uId=");
        sb.append(AASPreferences.getInstance(AASSdk.getInstance().getContext()).getGUID());
        sb.append("&w=" + w);
        sb.append("&channel=3");
        sb.append("&sdk=1");
        sb.append("&gsm_op=");
        sb.append(AASUtil.networkOperatorName(AASSdk.getInstance().getContext()));
        sb.append("&version=");
        sb.append(AASUtil.appVersion(AASSdk.getInstance().getContext()));

        sb.append("&ei=");
        // The advertising identifier goes through AASUtil.encrypt with a string from
        // getAlphaNumericString16, which is called anew for each request.
        sb.append(AASUtil.encrypt(AASConfigurationManager.getInstance().getIdfa(), "REPLACE_WITH_KEY", AASUtil.getAlphaNumericString16()));

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("fe_device_model", AASUtil.deviceModel());
        params.put("fe_device_brand", AASUtil.deviceBrand());
        params.put("fe_os_version", Build.VERSION.SDK_INT + "");
        // Lowercased with English rules, so the result does not depend on the device locale's case
        // mapping; en_US becomes en_us.
        String locale = Locale.getDefault().toString().toLowerCase(Locale.ENGLISH);
        params.put("fe_locale", locale);
        // English number symbols keep the decimal separator a dot whatever the device locale.
        String tz = NumberFormat.getNumberInstance(Locale.ENGLISH).format(AASUtil.timeZone());
        params.put("fe_tz", tz);
        params.put("fe_src_app_id", AASConfigurationManager.getInstance().getApplicationId());
        params.put("fe_amr_user_id", AASConfigurationManager.getInstance().getPrinerelUserId());

        // These values are URL-encoded, a null one as empty. LinkedHashMap keeps them in insertion
        // order.
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append("&").append(e.getKey()).append("=").append(AASUtil.encode(e.getValue()));
        }

        // Appended as returned, with no '&' or encoding added here.
        sb.append(AASUtil.getNetworkClass(AASSdk.getInstance().getContext()));

        // String values are UTF-8 URL-encoded and Integer or Long values are sent as decimal text.
        // A null or any other type is sent as an empty value, with its key kept. Keys are not
        // encoded, so a custom entry age=30 yields '&age=30'.
        if (mAd.getCustomData() != null && mAd.getCustomData().size() > 0) {
            try {
                for (Map.Entry<String, Object> e : mAd.getCustomData().entrySet()) {
                    String value = "";
                    Object objValue = e.getValue();
                    if (objValue != null) {
                        if (objValue instanceof String) {
                            value = URLEncoder.encode((String) objValue, "UTF8");
                        } else if (objValue instanceof Integer || objValue instanceof Long) {
                            value = "" + objValue;
                        }
                    }
                    sb.append("&").append(e.getKey()).append("=").append(value);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * This does nothing unless the ad is ready. The observer is registered before the activity
     * starts, so its first events are not missed. It is removed on dismiss, on a failure to show and
     * on cleanUp.
     */
    public void showInterstitial() {
        if (mStatus != 2) {
            return;
        }
        // Status 3 is what lets the observer accept ACTION_AD_SHOW; a second call now returns
        // early, so the activity starts once per load.
        mStatus = 3;
        AASFullScreenAdObservable.getInstance().addObserver(mFullScreenCallbackObserver);
        AASFullscreenActivity.start(getContext(), mAdLoadResponse);
    }

    /**
     * Expects a stored load result, because mAdLoadResponse is read without a null check. The
     * first call takes the web view controller cached by evaluateResponse and replaces its load
     * listener with one that reports clicks and closes. Later calls reuse that controller and only
     * refresh the close button.
     */
    public View getBannerView() {
        if (!mAdLoadResponse.showInWebView()) {
            return null;
        }
        if (mWebViewController == null) {
            mWebViewController = AASWebViewCache.getInstance().getFromCache(mCallbackIdentifier);
            mWebViewController.setAASWebViewListener(new BaseWebViewListener() {
                @Override
                public void onClicked(String clickThrough) {
                    super.onClicked(clickThrough);
                    returnCallback("ACTION_AD_CLICK", null);
                }

                @Override
                public void onClose() {
                    returnCallback("ACTION_AD_DISMISS", null);
                    try {
                        // A container with no parent makes this throw; the exception is caught,
                        // and the dismiss callback has already gone out either way.
                        ViewGroup viewGroup = (ViewGroup) mWebViewController.getAdContainer().getParent();
                        viewGroup.removeView(mWebViewController.getAdContainer());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResize(boolean customClose) {
                    super.onResize(customClose);
                }

                @Override
                public void onExpand() {
                    super.onExpand();
                }

                @Override
                public void onVideoDuration(double duration, double elapsedPlaybackSeconds) {
                }

            });
        }
        mWebViewController.showCloseButton(mAdLoadResponse);
        return mWebViewController.getAdContainer();
    }

    /**
     * The host calls this when the ad becomes visible. The first call fires ACTION_AD_SHOW and
     * impression tracking through returnCallback; every call still forwards onShow to the web view
     * controller.
     */
    public void onShow() {
        returnCallback("ACTION_AD_SHOW", null);
        if (mWebViewController != null) {
            mWebViewController.onShow();
        }
    }

    /**
     * Sends up to two independent requests whose responses are only logged. The ad server
     * impression goes out when the tracking id is longer than 10 characters, and the third-party
     * URL when it starts with http, which also admits https.
     */
    private void trackImpression() {

        String impTrackingId = mAdLoadResponse != null ? mAdLoadResponse.getImpTrackingId() : null;
        if (impTrackingId != null && impTrackingId.length() > 10) {
            String impURLPBK = "http://go.adserver.example/adx/track.ashx?pbk=" + impTrackingId + "&g=1";
            AASAPIRequest aasapiRequest = new AASAPIRequest<String>(AASAPIRequest.RequestName.AAS_TRACK_REQUEST, impURLPBK, "");
            new AASAPIRequest.TaskRunner().executeAsync(aasapiRequest, data -> {
                Log.w("AASLOG", "IMP AAS_TRACK_REQUEST(PBK) : " + (data == null ? "NoData" : data));
            });
        }

        String impUrl = mAdLoadResponse != null ? mAdLoadResponse.getThirdPartyImpURL() : null;
        if (impUrl != null && impUrl.length() > 0 && impUrl.startsWith("http")) {
            AASAPIRequest aasapiRequest = new AASAPIRequest<String>(AASAPIRequest.RequestName.AAS_TRACK_REQUEST, impUrl, "");
            new AASAPIRequest.TaskRunner().executeAsync(aasapiRequest, data -> {
                Log.w("AASLOG", "IMP AAS_TRACK_REQUEST(ThirdParty) : " + (data == null ? "NoData" : data));
            });
        }

    }

    /**
     * Without a listener nothing is recorded, so the same message can still fire once a listener
     * is set. A message is marked as fired before it is dispatched. COMPLETE and FAIL_TO_SHOW
     * reach only a FullScreenAdListener; for any other listener they, like unknown messages, are
     * recorded but dropped.
     */
    public void returnCallback(final String message, final AASError error) {

        AASAd.AASAdListener adListener = mAd != null ? mAd.getAdListener() : null;
        if (adListener == null) {
            Log.w("AASLOG", "no listener to return callback ..!");
            return;
        }

        if (error != null) {
            Log.w("AASLOG", message + " - " + error.errorCode + " - " + error.message);
        }

        if (mCallbackFired.containsKey(message)) {
            Log.w("AASLOG", message + " - Already fired");
            return;
        }
        if (!message.equals("ACTION_AD_FAIL_TO_LOAD")) mCallbackFired.put(message, true);

        if (message.equals("ACTION_AD_SHOW")) {
            trackImpression();
            adListener.onShow();
        } else if (message.equals("ACTION_AD_CLICK")) {
            adListener.onClick();
        } else if (message.equals("ACTION_AD_READY")) {
            adListener.onReady();
        } else if (message.equals("ACTION_AD_FAIL_TO_LOAD")) {
            adListener.onFailToLoad(error);
        } else if (message.equals("ACTION_AD_DISMISS")) {
            adListener.onDismiss();
            // A dismiss from either a banner close or a full-screen event ends the full-screen
            // session, so the observer is removed here as well.
            AASFullScreenAdObservable.getInstance().deleteObserver(mFullScreenCallbackObserver);
        } else if (adListener instanceof AASAd.FullScreenAdListener) {
            AASAd.FullScreenAdListener fullScreenAdListener = (AASAd.FullScreenAdListener) mAd.getAdListener();
            if (message.equals("ACTION_AD_COMPLETE")) {
                if (mAd.getAdType().equals("rewarded")) {
                    fullScreenAdListener.onComplete();
                }
            } else if (message.equals("ACTION_AD_FAIL_TO_SHOW")) {
                fullScreenAdListener.onFailToShow();
            }
        }
    }

    public String getAdId() {
        // Empty before any load result and after cleanUp.
        return mAdLoadResponse != null ? mAdLoadResponse.getAdID() : "";
    }

    public boolean isLoaded() {
        // True only while the ad is ready; once showInterstitial moves the status past 2, this is
        // false.
        return mStatus == 2;
    }

    /**
     * The fired-callback record is left as it is here; the full-screen observer is removed.
     */
    public void cleanUp() {
        // After this, loadAd cannot succeed because mAd is null, and its failure reaches no
        // listener; async responses still pending are dropped by the mContext checks.
        Log.w("AASLOG", "cleanup worked ..!");
        AASFullScreenAdObservable.getInstance().deleteObserver(mFullScreenCallbackObserver);
        mContext = null;
        mAd = null;
        mAdLoadResponse = null;
        mStatus = 0;
        mWebViewController = null;
    }

}
