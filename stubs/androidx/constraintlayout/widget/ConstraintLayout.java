/*
 * Stand-in for androidx.constraintlayout's ConstraintLayout, which only Google's own repository
 * serves: a FrameLayout with the two constructors the layout inflater needs.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
