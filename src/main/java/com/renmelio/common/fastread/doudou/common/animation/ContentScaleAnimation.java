/*
 * Scales a content view from the book view's size up by scaleX/scaleY, or back down when reversed.
 * On each frame, if the callback returns a view, it reads that view's window position and measured
 * size, moves the animated view onto it and recomputes the pivot. The matrix scale then moves
 * linearly between 1 and the target factors. initialize records sizes and a first pivot for frames
 * without a callback view.
 */
package com.renmelio.common.fastread.doudou.common.animation;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Description: 内容view的缩放动画，从书籍view的大小放大到全屏，或反向缩小
 */
public class ContentScaleAnimation extends Animation {


    /**
     * Overwritten on every frame by getLocationInWindow, so callers pass a copy.
     */
    private final int[] mLocation;
    private final float scaleX;
    private final float scaleY;
    private boolean mReverse = false;
    private final BookOpenAnimation.ViewCallback mCallback;
    private float mPivotX;
    private float mPivotY;
    private int width;
    private int height;

    public ContentScaleAnimation(int[] location,float scaleX,float scaleY,boolean reverse, BookOpenAnimation.ViewCallback callback) {
        this.mLocation= location;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        mReverse = reverse;
        mCallback = callback;
    }

    /**
     * Must be set before the animation runs when a callback is present, since each frame
     * repositions it.
     */
    View view;


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {


        if(mCallback!=null){
            View contentView = mCallback.getBookView(mReverse?BookOpenAnimation.ViewCallback.STATUS_CLOSE:BookOpenAnimation.ViewCallback.STATUS_OPEN);
            if(contentView!=null){
                contentView.getLocationInWindow(mLocation);

                int contentWidth;
                int contentHeight;
                if(contentView.getMeasuredWidth()>0){
                    contentWidth = contentView.getMeasuredWidth();
                }else{
                    contentWidth = width;
                }

                if(contentView.getMeasuredHeight()>0){
                    contentHeight = contentView.getMeasuredHeight();
                }else{
                    contentHeight = height;
                }

                mPivotX = resolvePivotX(mLocation[0],parentWidth,contentWidth);
                mPivotY = resolvePivoY(mLocation[1],parentHeight,contentHeight);

                BookOpenAnimation.setViewLocation(mLocation,contentWidth,contentHeight,view);
            }
        }

        Matrix matrix = t.getMatrix();

        if(!mReverse){
            // With interpolatedTime 0.5 and scaleX 3 the factor is 1 + 2 × 0.5 = 2. The pivot is
            // made relative to the view by subtracting its window position.
            matrix.postScale(1+ (scaleX -1)*interpolatedTime,1+(scaleY-1)*interpolatedTime,mPivotX-mLocation[0],mPivotY- mLocation[1]);
        }else{
            // Uses 1 - interpolatedTime so the factor runs from the full scale back to 1.
            matrix.postScale(1+ (scaleX -1)*(1-interpolatedTime),1+(scaleY-1)*(1-interpolatedTime),mPivotX-mLocation[0],mPivotY- mLocation[1]);
        }

    }

    private int parentWidth;
    private int parentHeight;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        this.width = width;
        this.height = height;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        mPivotX = resolvePivotX(mLocation[0],parentWidth,width);
        mPivotY = resolvePivoY(mLocation[1],parentHeight,height);
    }

    public void reverse(){
        mReverse=!mReverse;
    }

    public boolean isReverse(){
        return mReverse;
    }


    /**
     * This pivot makes the scaled edge land on the parent edge: with L = 100, P = 1080 and C =
     * 340, the pivot is 100 × 1080 / 740 ≈ 145.9. Scaling by P/C then maps L to 0.
     */
    private float resolvePivoY(float location, int parentHeight, int childHeight) {
        return location*parentHeight/(parentHeight - childHeight);
    }

    private float resolvePivotX(float location, int parentWidth, int childWidth ) {

        return location*parentWidth/(parentWidth - childWidth);
    }
}
