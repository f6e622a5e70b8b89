/*
 * Drives one guide run over a list of GuidePage objects. show adds a full-size GuideLayout to the
 * activity's decor view and displays page 0. Each click on the overlay calls next, which advances
 * current and shows that page; after the last page it calls remove, which detaches the overlay and
 * notifies the listener. Whether a labelled guide has been shown is kept in SharedPreferences, so
 * the once-only rule holds across launches. A non-null guideLayout marks a run in progress and
 * keeps a second show from stacking another overlay.
 */
package com.renmelio.common.fastread.doudou.common.view.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.common.view.guide.listener.OnGuideChangedListener;
import com.renmelio.common.fastread.doudou.common.view.guide.listener.OnPageChangedListener;
import com.renmelio.common.fastread.doudou.common.view.guide.model.GuidePage;
import com.renmelio.common.fastread.doudou.common.view.guide.model.HighLight;

import java.util.List;

/**
 * 引导的控制：把蒙层加到页面的 DecorView 上，点击切换到下一页，最后一页后移除
 */
public class Controller {

    /**
     * Private preferences file holding one boolean per label; the key is String.valueOf(label), so
     * an unset label uses the key "null".
     */
    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePage> guidePages;
    private final OnGuideChangedListener onGuideChangedListener;
    private final OnPageChangedListener onPageChangedListener;
    private GuideLayout guideLayout;
    /**
     * Index into guidePages of the page on screen; show resets it to 0.
     */
    private int current;

    public Controller(Activity activity, String label, boolean alwaysShow, List<GuidePage> guidePages,
                      OnGuideChangedListener onGuideChangedListener, OnPageChangedListener onPageChangedListener) {
        this.activity = activity;
        this.label = label;
        this.alwaysShow = alwaysShow;
        this.guidePages = guidePages;
        this.onGuideChangedListener = onGuideChangedListener;
        this.onPageChangedListener = onPageChangedListener;
    }

    public void show() {
        // Does nothing for a missing or finishing activity, an empty page list, or while this
        // controller already has an overlay up.
        if (activity == null || activity.isFinishing() || guidePages.isEmpty() || guideLayout != null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With alwaysShow false, a label already marked true stops the guide here.
        if (!alwaysShow && prefs.getBoolean(String.valueOf(label), false)) {
            return;
        }
        // The label is marked before anything is drawn, so leaving the page halfway through still
        // counts as shown.
        prefs.edit().putBoolean(String.valueOf(label), true).apply();
        // The overlay is added to the decor view with MATCH_PARENT in both directions, so it
        // covers the activity's whole content.
        guideLayout = new GuideLayout(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(guideLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = 0;
        // Listeners see page 0 through onPageChanged before onShowed is called.
        showPage();
        if (onGuideChangedListener != null) {
            onGuideChangedListener.onShowed(this);
        }
    }

    public void remove() {
        if (guideLayout == null) {
            return;
        }
        // The overlay is detached only when it still has a parent; either way the field is
        // cleared, so this controller can show again and further remove calls return early.
        ViewGroup parent = (ViewGroup) guideLayout.getParent();
        if (parent != null) {
            parent.removeView(guideLayout);
        }
        guideLayout = null;
        if (onGuideChangedListener != null) {
            onGuideChangedListener.onRemoved(this);
        }
    }

    private void showPage() {
        // setPage clears the previous page's inflated views before this page's layout is added.
        GuidePage page = guidePages.get(current);
        guideLayout.setPage(page);
        if (page.getLayoutRes() != 0) {
            // A layoutRes of 0 means the page has only highlights. Inflating with the overlay as
            // parent but attachToRoot false keeps the layout's own layout params for the addView
            // that follows.
            View view = LayoutInflater.from(activity).inflate(page.getLayoutRes(), guideLayout, false);
            guideLayout.addView(view);
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
            }
        }
        // Called after the page layout and its inflate callback, with the zero-based index.
        if (onPageChangedListener != null) {
            onPageChangedListener.onPageChanged(current);
        }
    }

    private void next() {
        // With 3 pages, clicks move current from 0 to 1 to 2, and the click on page 2 removes the
        // overlay instead.
        if (current < guidePages.size() - 1) {
            current++;
            showPage();
        } else {
            remove();
        }
    }

    /**
     * 蒙层：半透明背景上挖空高亮区域
     */
    private class GuideLayout extends FrameLayout {

        /**
         * Paint in CLEAR mode: drawing with it erases this layer's pixels, which punches the
         * highlight holes in the dim fill.
         */
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private GuidePage page;
        /**
         * Position of the last ACTION_DOWN in this layout's coordinates, read by the click
         * listener; -1 until the first touch.
         */
        private float downX = -1;
        private float downY = -1;

        GuideLayout(Context context) {
            super(context);
            setId(R.id.newbie_guide);
            // FrameLayout skips onDraw by default; this turns it on so the dim fill and the holes
            // get drawn.
            setWillNotDraw(false);
            // A software layer gives the overlay its own bitmap, so CLEAR erases only the overlay
            // and the page beneath shows through the holes.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // 点击任意位置进入下一页，点在高亮区域上时先回调该区域的点击
            setOnClickListener(v -> {
                // Highlights are checked in the order they were added, and every one containing
                // the down point gets its callback, so overlapping areas each fire; the page still
                // advances afterwards. A touch taken by a clickable child of the page layout does
                // not reach this listener.
                for (HighLight highLight : page.getHighLights()) {
                    if (highLight.onClickListener != null && highLight.rectF.contains(downX, downY)) {
                        highLight.onClickListener.onClick(v);
                    }
                }
                next();
            });
        }

        void setPage(GuidePage page) {
            this.page = page;
            removeAllViews();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The whole overlay is filled with the fixed color "#B2000000" first; each highlight
            // rectangle is then cleared with corner radius round on both axes, whatever its shape
            // value.
            canvas.drawColor(Color.parseColor("#B2000000"));
            for (HighLight highLight : page.getHighLights()) {
                canvas.drawRoundRect(highLight.rectF, highLight.round, highLight.round, clear);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the down position is stored; super still handles the event, so a click is
            // detected and the listener above runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            }
            return super.onTouchEvent(event);
        }
    }
}
