/*
 * Tracks whether an ad view is on screen by hooking its view tree's global-layout and pre-draw
 * callbacks. Each callback runs a throttled check that measures the view's visible rectangle
 * against its full size, then calls the subclass's resume and onViewViewable, or its pause. Calls
 * that arrive within the interval collapse into one delayed re-check posted to the main looper.
 * Non-video ads stop being tracked after their first visible result, while video ads keep being
 * tracked. Checks do nothing until startViewabilityTracking supplies a view, and removeTracking
 * detaches the listeners.
 */
package prinerel.sdk.aasads.external;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

/**
 * Base class to keep track of the ad view visibility.
 */
public abstract class AASViewabilityTracker {
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private View mTrackingView;
    private boolean mIsVisible;
    private boolean mIsVideoAd;
    /**
     * Counts consecutive invisible results. Once it passes five, checks slow to one every 3000 ms.
     */
    private int mInvisibleCount;
    private long mVisibilityCheckInterval = 1000;
    /**
     * Wall-clock time of the last real measurement. It starts at 0, so the first check always
     * measures.
     */
    private long mLastVisibilityCheckedAt;
    private final Rect mClipRect = new Rect();
    /**
     * Keeps at most one delayed re-check pending while calls are being throttled.
     */
    private boolean mCheckVisibilityScheduled = false;

    public abstract void resume();

    public abstract void pause();

    public abstract void onViewViewable();

    /**
     * Shared entry point for both view tree listeners and the delayed runnable.
     */
    public static void triggerVisibilityCheck(AASViewabilityTracker tracker) {
        tracker.checkVisibility();
    }

    /**
     * Synchronized so the timing, scheduling and count fields are read and updated together.
     */
    private synchronized void checkVisibility() {
        final View view = mTrackingView;
        if (view == null) return;

        // Example: after a measurement at t=1000, a pre-draw at t=1300 gives 300 < 1000. That call
        // posts a re-check for t=2300 and returns, and later calls before then just return.
        if (System.currentTimeMillis() - mLastVisibilityCheckedAt < mVisibilityCheckInterval) {
            if (!mCheckVisibilityScheduled) {
                mCheckVisibilityScheduled = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        triggerVisibilityCheck(AASViewabilityTracker.this);
                    }
                }, mVisibilityCheckInterval);
            }
            return;
        }
        // The flag is cleared before measuring so a later throttled call can schedule again.
        mCheckVisibilityScheduled = false;
        mLastVisibilityCheckedAt = System.currentTimeMillis();

        // Because the pixel count of 10 is positive, it takes precedence. Any 10 visible pixels
        // count as visible, and the 10 percent argument is not used.
        boolean isViewVisible = isVisible(view.getRootView(), view, 10, 10);
        if (isViewVisible) {
            resume();
            onViewViewable();
            mInvisibleCount = 0;
            mVisibilityCheckInterval = 1000;
        } else {
            // Example: the sixth invisible result in a row makes the count 6, which is greater
            // than 5, so the interval becomes 3000.
            mInvisibleCount++;
            if (mInvisibleCount > 5) {
                mVisibilityCheckInterval = 3000;
            } else {
                mVisibilityCheckInterval = 1000;
            }

            pause();
        }

        // Video ads keep their listeners so they can be paused and resumed again later.
        if (isViewVisible && !mIsVideoAd) {
            removeTracking();
        }
    }

    /**
     * Calculate the view visibility
     */
    private boolean isVisible(@Nullable View rootView, @Nullable View view, int minVisiblePercent, @Nullable Integer minVisiblePixelCount) {
        long totalAreaHeight = 0;
        long totalAreaWidth = 0;
        // The view is not visible if it is not VISIBLE or if its root has no parent (it is
        // detached).
        if (rootView == null || view == null || view.getVisibility() != View.VISIBLE || rootView.getParent() == null) {
            return false;
        }

        // getGlobalVisibleRect returns false when no part of the view is on screen; otherwise it
        // fills mClipRect.
        if (!view.getGlobalVisibleRect(mClipRect)) return false;

        final long visibleViewAreaHeight = mClipRect.height();
        final long visibleViewAreaWidth = mClipRect.width();
        // The areas are long products, so width times height cannot overflow int.
        final long visibleViewArea = visibleViewAreaHeight * visibleViewAreaWidth;

        // calculate the total area
        totalAreaHeight = view.getHeight();
        totalAreaWidth = view.getWidth();

        // get the total area
        final long totalViewArea = totalAreaHeight * totalAreaWidth;
        // A view with zero size, such as one not yet laid out, never counts as visible.
        if (totalViewArea <= 0) return false;

        if (minVisiblePixelCount != null && minVisiblePixelCount > 0) {
            return visibleViewArea >= minVisiblePixelCount;
        }
        // Example: a 200x100 view needs 2000 visible pixels, because 100*2000 >= 10*20000.
        return 100 * visibleViewArea >= minVisiblePercent * totalViewArea;
    }

    /**
     * Remove the tracking
     */
    public void removeTracking() {
        // Clearing these fields makes later checks return early at the null-view test.
        if (mTrackingView != null && mGlobalLayoutListener != null) {
            mTrackingView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mTrackingView.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
            mTrackingView = null;
            mGlobalLayoutListener = null;
            mPreDrawListener = null;
        }
    }

    /**
     * Attach to the ad view in order to track the visibility change
     */
    public void startViewabilityTracking(View view, boolean isVideoAd) {
        mIsVisible = false;
        mInvisibleCount = 0;
        mIsVideoAd = isVideoAd;
        mTrackingView = view;
        // With a null view, tracking stays inactive.
        if (mTrackingView != null) {
            ViewTreeObserver observer = mTrackingView.getViewTreeObserver();
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    triggerVisibilityCheck(AASViewabilityTracker.this);
                }
            };
            observer.addOnGlobalLayoutListener(mGlobalLayoutListener);
            mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    triggerVisibilityCheck(AASViewabilityTracker.this);
                    // Returning true lets the draw proceed.
                    return true;
                }
            };
            observer.addOnPreDrawListener(mPreDrawListener);
        }
    }
}
