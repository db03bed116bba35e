/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): the media of a native ad, a plain
 * solid placeholder. */
package sg.bigo.ads.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#2E7D32"));
    }
}
