package prinerel.sdk.aasads.core;

import prinerel.sdk.aas.R;
import prinerel.sdk.aasads.external.AASViewabilityVendor;
import prinerel.sdk.aasads.html.BaseWebViewListener;
import prinerel.sdk.aasads.model.AASAdLoadResult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Set;

/**
 * Base controller for ad web views.
 */
public abstract class AASWebViewController {
    /**
     * Creates the web view, notifies the cache listener and fills the content.
     *
     * @param adLoadResult holds all ad info attachments
     * @param vendors      viewability vendors (currently unused)
     */
    public final void fillContent(@NonNull AASAdLoadResult adLoadResult, @Nullable Set<AASViewabilityVendor> vendors, @Nullable WebViewCacheListener cacheListener) {
        // The web view must exist before the listener is notified, and the listener runs before
        // content is filled.
        createWebView();
        if (cacheListener != null) {
            cacheListener.onReady(mWebView);
        }
        doFillContent(adLoadResult);
    }

    @NonNull
    protected final Context mContext;

    @NonNull
    protected final ConstraintLayout mDefaultAdContainer;

    /**
     * Starts paused, so destroy() before any resume() never calls pause().
     */
    protected boolean mIsPaused = true;

    @Nullable
    protected AASBaseWebView mWebView;

    /**
     * base webview listener for callbacks
     */
    @Nullable
    protected BaseWebViewListener mBaseWebViewListener;

    /**
     * creates common webview
     */
    public abstract void createWebView();

    /**
     * fills content webview and other resources
     *
     * @param adLoadResult holds all ad info attachments
     */
    public abstract void doFillContent(@NonNull AASAdLoadResult adLoadResult);

    /**
     * @return android's  views and view groups parameters
     */
    public abstract ViewGroup.LayoutParams getLayoutParams();

    /**
     * @param width  width
     * @param height height
     */
    public abstract void setDimensions(int width, int height);

    /**
     * @param adLoadResult holds ad model info
     */
    public abstract void showCloseButton(AASAdLoadResult adLoadResult);

    /**
     * @param adLoadResult holds ad model info
     */
    public abstract void showSkipButton(AASAdLoadResult adLoadResult);

    /**
     * called when the ad shows up
     */
    public abstract void onShow();

    /**
     * called when skip button clicked
     */
    public abstract void onSkip();

    /**
     * @param remainingCount remaining skip time
     */
    public abstract void updateCountDown(int remainingCount);

    /**
     * base webview listener for callbacks
     *
     * @param listener webview listener
     */
    public void setAASWebViewListener(@Nullable BaseWebViewListener listener) {
        mBaseWebViewListener = listener;
    }

    /**
     * pauses the webview if it is not paused yet
     */
    public void destroy() {
        // Only a resumed controller is paused here. The true flag marks this pause as part of
        // destruction.
        if (!mIsPaused) {
            pause(true);
        }
    }

    /**
     * pauses the webview
     */
    public void pause(boolean isDestroying) {
        // The flag is updated even when no web view exists yet, so a later destroy() stays a
        // no-op.
        mIsPaused = true;
        if (mWebView != null) {
            AASBaseWebView.onPause(mWebView, isDestroying);
        }
    }

    /**
     * resumes the webview
     */
    public void resume() {
        mIsPaused = false;
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * @param script js string
     */
    public void loadJavascript(@NonNull String script) {
    }

    public BaseWebViewListener getBaseWebViewListener() {
        return mBaseWebViewListener;
    }

    /**
     * @return android context
     */
    @NonNull
    public Context getContext() {
        return mContext;
    }

    /**
     * @return android view from layout xml
     */
    @NonNull
    public View getAdContainer() {
        return mDefaultAdContainer;
    }

    public AASWebViewController(@NonNull Context context) {
        mContext = context;
        // Inflated without a parent, so the container gets no layout params until someone adds it.
        // The layout root must be a ConstraintLayout or the cast throws.
        mDefaultAdContainer = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.webview_container_layout, null, false);
    }

    public static interface WebViewCacheListener {
        void onReady(AASBaseWebView webView);
    }
}
