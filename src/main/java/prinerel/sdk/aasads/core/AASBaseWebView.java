/*
 * Base WebView for ad content. It is built on the application context and turns off file and
 * content access. It confirms every JavaScript alert, confirm, prompt and before-unload dialog
 * without showing anything. Callers can turn on JavaScript, DOM storage and cache-first loading,
 * and can ask for destroy to run one second late. Third-party cookies follow the personalized-ads
 * setting each time the view attaches to a window.
 */
package prinerel.sdk.aasads.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

public class AASBaseWebView extends WebView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean delayDestroy = false;
    protected boolean mIsDestroyed;

    public AASBaseWebView(Context context) {
        // Using the application context means the view does not hold the context passed in.
        super(context.getApplicationContext());
        restrictDeviceContentAccess();
        setDisableJSChromeClient(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void enableJavascriptCaching() {
        // Enable javascript
        getSettings().setJavaScriptEnabled(true);

        getSettings().setDomStorageEnabled(true);

        // With LOAD_CACHE_ELSE_NETWORK, cached pages are used and the rest are fetched from the
        // network.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    private void restrictDeviceContentAccess() {
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        manageThirdPartyCookies(this);
    }

    /**
     * Third-party cookies are accepted only when personalized ads are allowed; the setting applies
     * to this one web view.
     */
    public void manageThirdPartyCookies(@NonNull WebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        //noinspection ConstantConditions
        cookieManager.setAcceptThirdPartyCookies(webView, AASConfigurationManager.getInstance().showPersonalizedAds());
    }

    public void setDisableJSChromeClient(@NonNull WebView webView) {
        // Each handler confirms the dialog and returns true, so the page carries on as if the user
        // had accepted and no dialog appears.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull String defaultValue, @NonNull JsPromptResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
                result.confirm();
                return true;
            }
        });
    }

    @Override
    public void destroy() {
        // Repeated calls return early, so the delayed path cannot schedule a second destroy.
        if (mIsDestroyed) {
            return;
        }
        mIsDestroyed = true;
        AASUtil.removeFromParent(this);
        removeAllViews();
        if (delayDestroy) {
            // With delayDestroy set, the view is detached now and WebView.destroy runs one second
            // later on the main looper.
            handler.postDelayed(this::delayedDestroy, 1000L);
        } else {
            super.destroy();
        }
    }

    private void delayedDestroy() {
        super.destroy();
    }

    public static void onPause(@NonNull WebView webView, boolean destroyPending) {
        // With destroyPending, loading is stopped first; the pause itself applies in both cases.
        if (destroyPending) {
            webView.stopLoading();
            webView.loadUrl("");
        }
        webView.onPause();
    }

}
