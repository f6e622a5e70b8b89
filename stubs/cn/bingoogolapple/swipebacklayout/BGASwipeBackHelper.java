// Stand-in for BGASwipeBackLayout (cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper, not served): no gesture
// and no drawing; a swipe backward finishes the activity.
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

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
    }

    /** The real library registers the activity stack and the views that keep the gesture; this one has no gesture. */
    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
    }

    /** No gesture is ever in progress. */
    public boolean isSliding() {
        return false;
    }

    public void swipeBackward() {
        activity.finish();
    }
}
