/*
 * A loading spinner view that draws a full faint ring with a 100 degree round-capped arc on top of
 * it. startAnim runs an endless linear ValueAnimator from 0 to 360; on every frame it stores the
 * angle in mStartAngle and invalidates, and onDraw reads that angle as the arc's start. stopAnim
 * cancels and drops the animator, and LoadingDialog pairs the two calls with its show and dismiss.
 */
package com.renmelio.common.fastread.doudou.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载中的转圈：浅色圆环上转动的一段圆弧
 */
public class LVCircularRing extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ValueAnimator mAnimator;
    /**
     * Current start angle of the arc in degrees, written only by the animator's update listener.
     */
    private float mStartAngle;

    public LVCircularRing(Context context) {
        this(context, null);
    }

    public LVCircularRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVCircularRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3 dp in pixels, shared by the ring and the arc so they overlap exactly.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.parseColor("#33F5A623"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#F5A623"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke so the stroke stays inside the view; the square uses the
        // shorter side and sits at the top-left.
        mRect.set(half, half, size - half, size - half);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        canvas.drawArc(mRect, mStartAngle, 100, false, mArcPaint);
    }

    public void startAnim() {
        // Cancels any running animator first so a second call does not leave two animators
        // updating the angle.
        stopAnim();
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        // One full turn every 1000 ms, repeated without end until stopAnim.
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mStartAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            // Cancelling stops further updates; nulling the field makes later stopAnim calls do
            // nothing.
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
