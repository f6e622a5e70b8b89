/*
 * TextView that paints a rounded filled background and an optional rounded outline behind its
 * text. Both come from the stv_ XML attributes, with transparent and zero defaults. setSolid
 * changes the fill at runtime and returns the view for chaining.
 */
package com.renmelio.common.fastread.doudou.common.supertextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.renmelio.common.fastread.doudou.R;

/**
 * 带圆角填充色和描边的 TextView
 */
public class SuperTextView extends AppCompatTextView {

    private final Paint mSolidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mCorner;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs is null when the one-argument constructor is used, and then every value falls back
        // to its default.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        mCorner = array.getDimension(R.styleable.SuperTextView_stv_corner, 0);
        mSolidPaint.setColor(array.getColor(R.styleable.SuperTextView_stv_solid, Color.TRANSPARENT));
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(array.getDimension(R.styleable.SuperTextView_stv_stroke_width, 0));
        mStrokePaint.setColor(array.getColor(R.styleable.SuperTextView_stv_stroke_color, Color.TRANSPARENT));
        array.recycle();
    }

    /**
     * 设置填充色
     */
    public SuperTextView setSolid(int color) {
        mSolidPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so the rectangle is inset by half its width to keep
        // the outline inside the view. For example, a 4px stroke on a 100x40 view draws over 2,2
        // to 98,38.
        float half = mStrokePaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // The corner is capped at half the shorter side: a 30px corner on a 100x40 view draws as
        // 20, which gives a full pill shape.
        float corner = Math.min(mCorner, Math.min(getWidth(), getHeight()) / 2f);
        // A transparent fill, which is the default, draws nothing.
        if (mSolidPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawRoundRect(mRect, corner, corner, mSolidPaint);
        }
        // A stroke width of 0 skips the outline, since Paint treats width 0 as a hairline rather
        // than as no stroke.
        if (half > 0) {
            canvas.drawRoundRect(mRect, corner, corner, mStrokePaint);
        }
        // The background shapes are drawn first so the text from super.onDraw appears on top.
        super.onDraw(canvas);
    }
}
