/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): show() opens a plain
 * full-screen Dialog with the ad and a close control, reporting opened and impression, click and
 * closed. */
package sg.bigo.ads.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import sg.bigo.ads.BigoAdSdk;

public abstract class FullscreenAd extends Ad {

    FullscreenAd(AdRequest request) {
        super(request);
    }

    public void show() {
        Context context = BigoAdSdk.getContext();
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(context);
        close.setId(android.R.id.button1);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        TextView ad = new TextView(context);
        ad.setId(android.R.id.text1);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.parseColor("#1565C0"));
        ad.setTextColor(Color.WHITE);
        ad.setText("BIGO ad " + slotId);
        reportClicks(ad);
        layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(layout);
        dialog.setOnShowListener(d -> {
            if (listener != null) listener.onAdOpened();
            reportImpression();
        });
        dialog.setOnDismissListener(d -> {
            onClosing();
            if (listener != null) listener.onAdClosed();
        });
        dialog.show();
    }

    void onClosing() {
    }
}
