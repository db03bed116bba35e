/*
 * Renders HTML creatives: createWebView builds the web view, registers the script bridge and a tap
 * detector, and puts the view beneath the container's buttons, after which doFillContent loads the
 * creative's HTML. Web view, button and bridge events all go to the listener found at the moment
 * of the event, or to a fresh default one when none is set. onShow divides errors into load
 * failures, before the ad is shown, and show failures, after it.
 */
package prinerel.sdk.aasads.html;

import prinerel.sdk.aas.R;
import prinerel.sdk.aasads.core.AASBaseWebView;
import prinerel.sdk.aasads.core.AASViewGestureDetector;
import prinerel.sdk.aasads.core.AASWebViewController;
import prinerel.sdk.aasads.model.AASAdLoadResult;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Shows an HTML creative in a web view, with the layout's close button, skip button and
 * countdown. The creative reports video time, close and skip through the "AASBridge" JavaScript
 * interface.
 */
public class AASHtmlController extends AASWebViewController {

    /**
     * Bridge methods run off the main thread, so they post their work through this main-looper
     * handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mCloseButton;
    private final View mSkipButton;
    private final TextView mCountDown;
    private AASViewGestureDetector mGestureDetector;
    private boolean mShown;

    public AASHtmlController(Context context) {
        super(context);
        // The buttons come from the container built by the superclass constructor.
        mCloseButton = mDefaultAdContainer.findViewById(R.id.aas_close_button);
        mSkipButton = mDefaultAdContainer.findViewById(R.id.aas_skip_button);
        mCountDown = mDefaultAdContainer.findViewById(R.id.aas_countdown);
        // The listener is looked up on each click, so one set after construction still receives
        // it.
        mCloseButton.setOnClickListener(v -> listener().onClose());
        mSkipButton.setOnClickListener(v -> listener().onSkip());
    }

    private BaseWebViewListener listener() {
        // The default has empty bodies except onClicked, so without a set listener a click still
        // opens its URL and other events are dropped.
        return mBaseWebViewListener != null ? mBaseWebViewListener : new BaseWebViewListener();
    }

    @Override
    public void createWebView() {
        mWebView = new AASBaseWebView(mContext);
        mWebView.enableJavascriptCaching();
        mWebView.addJavascriptInterface(new JavascriptBridge(), "AASBridge");
        mGestureDetector = new AASViewGestureDetector(mContext);
        // Answering false lets the web view still handle the touch after the detector has seen it.
        mWebView.setOnTouchListener((v, event) -> {
            mGestureDetector.onTouchEvent(event);
            return false;
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                listener().onLoaded(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only a navigation after the user's tap is a click; a redirect stays in the view.
                if (!mGestureDetector.isClicked()) {
                    return false;
                }
                // Clears the tap, so a later navigation with no new tap stays in the view.
                mGestureDetector.onResetUserClick();
                listener().onClicked(url);
                // True stops the web view from loading the URL itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mShown) {
                    listener().onFailed();
                } else {
                    listener().onFailedToLoad(errorCode);
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                listener().onRenderProcessGone(detail.rendererPriorityAtExit());
                // Answering true reports the crash as handled, so the app is not ended with the
                // renderer.
                return true;
            }
        });
        // Index 0 puts the web view beneath the buttons and countdown of the layout.
        mDefaultAdContainer.addView(mWebView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void doFillContent(@NonNull AASAdLoadResult adLoadResult) {
        mWebView.loadDataWithBaseURL(null, adLoadResult.getHtml(), "text/html", "UTF-8", null);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Null until createWebView has run.
        return mWebView != null ? mWebView.getLayoutParams() : null;
    }

    @Override
    public void setDimensions(int width, int height) {
        // Width and height are in dp; 320 by 50 at density 2.0 becomes 640 by 100 px. Needs the
        // layout params that addView gave the web view.
        float density = mContext.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
        params.width = (int) (width * density);
        params.height = (int) (height * density);
        mWebView.setLayoutParams(params);
    }

    @Override
    public void showCloseButton(AASAdLoadResult adLoadResult) {
        mCountDown.setVisibility(View.GONE);
        mSkipButton.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSkipButton(AASAdLoadResult adLoadResult) {
        mCountDown.setVisibility(View.GONE);
        // Unlike showCloseButton, the close button is left as it is.
        mSkipButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow() {
        mShown = true;
        listener().onVisibilityChanged(true);
    }

    @Override
    public void onSkip() {
        mSkipButton.setVisibility(View.GONE);
    }

    @Override
    public void updateCountDown(int remainingCount) {
        mCountDown.setText(String.valueOf(remainingCount));
        // Each update also makes the countdown visible again, even after a skip or close button
        // hid it.
        mCountDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadJavascript(@NonNull String script) {
        if (mWebView != null) {
            mWebView.evaluateJavascript(script, null);
        }
    }

    /**
     * Called by the creative's JavaScript off the main thread.
     */
    public class JavascriptBridge {
        @JavascriptInterface
        public void onVideoDuration(double videoDuration, double elapsedPlaybackSeconds) {
            mHandler.post(() -> listener().onVideoDuration(videoDuration, elapsedPlaybackSeconds));
        }

        @JavascriptInterface
        public void onClose() {
            mHandler.post(() -> listener().onClose());
        }

        @JavascriptInterface
        public void onSkip() {
            mHandler.post(() -> listener().onSkip());
        }
    }
}
