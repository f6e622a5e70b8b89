/*
 * Holds the data for one guide page, built by chaining: the highlight areas, plus an optional
 * layout resource and a callback for its inflated view. Controller reads the getters when the page
 * is shown.
 */
package com.renmelio.common.fastread.doudou.common.view.guide.model;

import android.graphics.RectF;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.renmelio.common.fastread.doudou.common.view.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页引导：高亮区域和盖在蒙层上的布局
 */
public class GuidePage {

    private final List<HighLight> highLights = new ArrayList<>();
    /**
     * 0, the default, means no layout is inflated for this page.
     */
    private int layoutRes;
    private OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /**
     * @param onClickListener 点击高亮区域的回调，可为空
     */
    public GuidePage addHighLight(RectF rectF, HighLight.Shape shape, int round, View.OnClickListener onClickListener) {
        // Highlights keep insertion order, and drawing and click callbacks follow that order.
        highLights.add(new HighLight(rectF, shape, round, onClickListener));
        return this;
    }

    public GuidePage setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }

    public List<HighLight> getHighLights() {
        // Returns the live list, so changes made through it show up in later draws.
        return highLights;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }
}
