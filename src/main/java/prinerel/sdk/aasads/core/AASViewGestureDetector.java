/*
 * Wraps the platform GestureDetector so callers can ask whether a single tap has happened since
 * the last reset. The nested listener raises a flag on each tap-up, and the outer detector lets
 * callers read, clear or set that flag. Callers must feed touch events to this detector for the
 * flag to change.
 */
package prinerel.sdk.aasads.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public class AASViewGestureDetector extends GestureDetector {

    @NonNull
    private GestureListener mGestureListener;

    public AASViewGestureDetector(@NonNull Context context) {
        this(context, new GestureListener());
    }

    private AASViewGestureDetector(Context context, @NonNull GestureListener listener) {
        super(context, listener);
        mGestureListener = listener;
        // Long press is turned off so a held press is not reported as a long press.
        setIsLongpressEnabled(false);
    }

    public boolean isClicked() {
        return mGestureListener.isClicked();
    }

    public void onResetUserClick() {
        mGestureListener.onResetUserClick();
    }

    public void setClicked(boolean isClicked) {
        mGestureListener.mIsClicked = isClicked;
    }

    public static class GestureListener extends SimpleOnGestureListener {
        /**
         * Package-private so the outer class's setClicked can write it directly. It stays true
         * across repeated taps until it is cleared.
         */
        boolean mIsClicked = false;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The flag only latches here; it is cleared only by onResetUserClick or
            // setClicked(false).
            mIsClicked = true;
            return super.onSingleTapUp(e);
        }

        public boolean isClicked() {
            return this.mIsClicked;
        }

        public void onResetUserClick() {
            mIsClicked = false;
        }
    }
}
