/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): a native ad whose texts
 * come from its slot; its registered views report click, and impression once shown. */
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NativeAd extends Ad {

    NativeAd(NativeAdRequest request) {
        super(request);
    }

    public String getTitle() {
        return "Ad for " + slotId;
    }

    public String getDescription() {
        return "An ad served for slot " + slotId + ".";
    }

    public String getCallToAction() {
        return "Learn more";
    }

    public String getAdvertiser() {
        return "BIGO";
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void registerViewForInteraction(ViewGroup container, MediaView mediaView, AdIconView iconView, View optionsView, List<View> clickableViews) {
        reportImpressionWhenShown(container);
        reportClicks(mediaView);
        reportClicks(iconView);
        for (View view : clickableViews) {
            if (view != null) reportClicks(view);
        }
    }
}
