// Stand-in for BGASwipeBackLayout (cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper, not served): no gesture
// and no drawing; a swipe back is executed by a call, which tells the delegate and finishes the activity.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import java.util.List;

public class BGASwipeBackHelper {

    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private final Activity activity;
    private final Delegate delegate;
    private boolean swipeBackEnable = true;

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    /** The real library registers the activity stack and the views that keep the gesture; this one has no gesture. */
    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
    }

    public BGASwipeBackHelper setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        return this;
    }

    /** No gesture is ever in progress. */
    public boolean isSliding() {
        return false;
    }

    /** Does what a finished swipe does: tells the delegate, then finishes the activity unless the delegate did. */
    public void executeSwipeBack() {
        if (!swipeBackEnable || !delegate.isSupportSwipeBack()) {
            return;
        }
        delegate.onSwipeBackLayoutExecuted();
        if (!activity.isFinishing()) {
            swipeBackward();
        }
    }

    public void swipeBackward() {
        activity.finish();
    }
}
