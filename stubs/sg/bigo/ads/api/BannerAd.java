/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a banner whose view reports
 * click, and impression once shown. */
package sg.bigo.ads.api;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sg.bigo.ads.BigoAdSdk;

public class BannerAd extends Ad {
    private final AdSize size;
    private View view;

    BannerAd(BannerAdRequest request) {
        super(request);
        size = request.size;
    }

    public View adView() {
        if (view == null) {
            TextView banner = new TextView(BigoAdSdk.getContext());
            float density = banner.getResources().getDisplayMetrics().density;
            banner.setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
            banner.setGravity(Gravity.CENTER);
            banner.setBackgroundColor(Color.parseColor("#1565C0"));
            banner.setTextColor(Color.WHITE);
            banner.setText("BIGO ad " + slotId);
            reportClicks(banner);
            reportImpressionWhenShown(banner);
            view = banner;
        }
        return view;
    }
}
