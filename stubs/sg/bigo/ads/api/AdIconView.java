/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): the icon of a native ad, a plain
 * solid placeholder. */
package sg.bigo.ads.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {

    public AdIconView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#FF8F00"));
    }
}
