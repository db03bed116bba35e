/*
 * Default receiver for web view events, meant to be subclassed for the events a caller needs. Only
 * onClicked acts: it starts an ACTION_VIEW intent for the URL from the SDK's context, with the
 * new-task flag when that context is not an Activity.
 */
package prinerel.sdk.aasads.html;

import prinerel.sdk.aasads.core.AASUtil;
import prinerel.sdk.aasads.sdk.AASSdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Events of an ad's web view. The bodies are empty but for onClicked, which opens the URL.
 */
public class BaseWebViewListener {

    public void onLoaded(View view) {
    }

    public void onFailedToLoad(int errorCode) {
    }

    public void onClicked(String url) {
        try {
            AASUtil.startActivity(AASSdk.getInstance().getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClose() {
    }

    public void onResize(boolean customClose) {
    }

    public void onExpand() {
    }

    public void onVideoDuration(double videoDuration, double elapsedPlaybackSeconds) {
    }

    public void onVisibilityChanged(boolean isVisibleOnScreen) {
    }

    public void onFailed() {
    }

    public void onRenderProcessGone(int errorCode) {
    }

    public void onSkip() {
    }
}
