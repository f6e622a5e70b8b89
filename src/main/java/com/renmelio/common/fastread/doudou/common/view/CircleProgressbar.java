/*
 * A text view that draws a countdown ring around its text. start resets progress to 100 and
 * schedules mTick, which lowers progress by one, reports it to the listener, redraws, and
 * schedules itself again until progress reaches 0. stop removes the pending tick, and detaching
 * from the window calls stop.
 */
package com.renmelio.common.fastread.doudou.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 倒计时圆环：start() 后进度从 100 走到 0，每走一步回调监听
 */
public class CircleProgressbar extends AppCompatTextView {

    /**
     * Total countdown time in milliseconds; each of the 100 steps waits TIME_MILLIS / 100, which
     * is 50 ms.
     */
    private static final long TIME_MILLIS = 5000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress = 100;
    /**
     * Caller-supplied value passed back unchanged with every progress report.
     */
    private int mWhat;
    private OnCountdownProgressListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The last run reports 0 and does not reschedule, so the listener sees 99 down to 0:
            // one hundred calls in about five seconds.
            mProgress--;
            if (mListener != null) {
                mListener.onProgress(mWhat, mProgress);
            }
            invalidate();
            if (mProgress > 0) {
                postDelayed(this, TIME_MILLIS / 100);
            }
        }
    };

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke converted to pixels.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#F5A623"));
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        mWhat = what;
        mListener = listener;
    }

    public void start() {
        // Removing any pending tick first keeps a restart from running two chains at once.
        stop();
        mProgress = 100;
        postDelayed(mTick, TIME_MILLIS / 100);
    }

    public void stop() {
        removeCallbacks(mTick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The arc's square uses the shorter side and is inset by half the stroke so the stroke is
        // not clipped at the edges.
        mRect.set(half, half, size - half, size - half);
        // Starts at the top (-90 degrees) and sweeps clockwise 360 * progress / 100 degrees, so
        // progress 25 gives a 90 degree arc; it is drawn before super so the text sits on top.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100f, false, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }
}
