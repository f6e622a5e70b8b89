/*
 * Guesses when the soft keyboard shows or hides by watching the decor view's visible window frame
 * on each global layout. The first layout records a starting height. After that, a drop of more
 * than 200 pixels calls keyBoardShow with the drop, and a rise of more than 200 calls keyBoardHide
 * with the rise. Each of these also moves the stored height. The layout listener stays registered
 * until detachView.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 根据页面可见高度的变化判断软键盘的弹出和收起
 */
public class SoftKeyBoardListener {
    /** 可见高度变化超过该值才算键盘弹出或收起 */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private final View rootView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        layoutListener = () -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            // Zero means no starting height has been stored yet, so this pass only records one.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }
            // Changes of 200 pixels or less, such as a 60-pixel bar, neither report nor move the
            // stored height. Example: stored 1800, visible 1000 calls keyBoardShow(800) and stores
            // 1000; a return to 1800 then calls keyBoardHide(800).
            if (rootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                if (listener != null) {
                    listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                }
                // The stored height moves even when no listener is set, so later changes are
                // measured from the current layout.
                rootViewVisibleHeight = visibleHeight;
            } else if (visibleHeight - rootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                if (listener != null) {
                    listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public void detachView() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance is not returned, so its layout listener cannot be removed through
        // detachView.
        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(listener);
    }
}
