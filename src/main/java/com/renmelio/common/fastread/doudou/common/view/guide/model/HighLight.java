/*
 * An immutable description of one cut-out area: its rectangle, shape, corner radius and optional
 * click listener.
 */
package com.renmelio.common.fastread.doudou.common.view.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * 蒙层上挖空高亮的区域
 */
public class HighLight {

    public enum Shape {
        RECTANGLE
    }

    public final RectF rectF;
    public final Shape shape;
    /**
     * Corner radius used for both axes when Controller clears the area.
     */
    public final int round;
    public final View.OnClickListener onClickListener;

    public HighLight(RectF rectF, Shape shape, int round, View.OnClickListener onClickListener) {
        this.rectF = rectF;
        this.shape = shape;
        this.round = round;
        this.onClickListener = onClickListener;
    }
}
