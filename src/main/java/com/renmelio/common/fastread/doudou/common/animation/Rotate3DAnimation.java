/*
 * Flips a view around the Y axis with a Camera and scales it at the same time, as the book-cover
 * open and close effect. Each frame, applyTransformation asks the BookOpenAnimation.ViewCallback
 * for the target book view, copies that view's window position into the shared location array,
 * takes its measured size, and moves the animated view with setViewLocation before building the
 * matrix. With mReverse false, the angle goes from mFromDegrees to mToDegrees while the scale
 * shrinks from scaleX/scaleY to 1. With mReverse true, the angle goes back and the scale grows
 * from 1. reverse() flips the direction.
 */
package com.renmelio.common.fastread.doudou.common.animation;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Description: 书封view的翻转动画，绕左边缘沿Y轴从 toDegrees 转到 fromDegrees 并随内容放大，或反向翻回缩小
 */
public class Rotate3DAnimation extends Animation {

    private final float mFromDegrees;
    private final float mToDegrees;
    /**
     * This array is shared with the caller and overwritten every frame by getLocationInWindow:
     * index 0 holds the window x and index 1 the window y, in pixels.
     */
    private final int[] mLocation;
    private final float scaleX;
    private final float scaleY;
    private boolean mReverse;
    private final BookOpenAnimation.ViewCallback mCallback;
    private final float mDensity;
    private final Camera mCamera = new Camera();
    private int width;
    private int height;
    private int parentWidth;
    private int parentHeight;

    /**
     * This class never assigns the field; it is passed to setViewLocation on every frame.
     */
    View view;

    public Rotate3DAnimation(Context context, float fromDegrees, float toDegrees, int[] location, float scaleX, float scaleY,
                             boolean reverse, BookOpenAnimation.ViewCallback callback) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mLocation = location;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        mReverse = reverse;
        mCallback = callback;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = width;
        this.height = height;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Falls back to the size given to initialize when there is no callback or no book view,
        // and separately for each side when its measured size is 0.
        int contentWidth = width;
        int contentHeight = height;
        if (mCallback != null) {
            View contentView = mCallback.getBookView(mReverse ? BookOpenAnimation.ViewCallback.STATUS_OPEN : BookOpenAnimation.ViewCallback.STATUS_CLOSE);
            if (contentView != null) {
                contentView.getLocationInWindow(mLocation);
                if (contentView.getMeasuredWidth() > 0) {
                    contentWidth = contentView.getMeasuredWidth();
                }
                if (contentView.getMeasuredHeight() > 0) {
                    contentHeight = contentView.getMeasuredHeight();
                }
                BookOpenAnimation.setViewLocation(mLocation, contentWidth, contentHeight, view);
            }
        }
        // 打开时 0 -> -120 度，关闭时 -120 -> 0 度
        float degrees = mReverse ? mToDegrees + (mFromDegrees - mToDegrees) * interpolatedTime
                : mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        // For example, with scaleX 3 at interpolatedTime 0.25, the forward direction gives
        // progress 0.75 and an x scale of 1 + 2 × 0.75 = 2.5. The reverse direction gives progress
        // 0.25 and an x scale of 1.5.
        float progress = mReverse ? interpolatedTime : 1 - interpolatedTime;

        Matrix matrix = t.getMatrix();
        mCamera.save();
        // Camera location is measured in inches, and the default z is -8. Multiplying by density
        // (for example -24 at density 3) moves the camera farther back on dense screens, which
        // softens the perspective stretch during rotation.
        mCamera.setLocation(0, 0, -8 * mDensity);
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // The matching pre and post translations put the rotation axis at the content's vertical
        // middle. x is left at 0, so the flip hinges on the left edge.
        matrix.preTranslate(0, -contentHeight / 2f);
        matrix.postTranslate(0, contentHeight / 2f);

        // The fixed point is chosen so that scaling by parent/content makes the view exactly fill
        // the parent. With parentWidth 1080, contentWidth 360 and x 240, pivotX is 240 × 1080 /
        // 720 = 360 and the local pivot is 120. At scale 3, local 0 lands at -240 and local 360 at
        // 840, which is window 0 to 1080. Equal sizes use 0 to avoid dividing by zero.
        float pivotX = parentWidth == contentWidth ? 0 : mLocation[0] * parentWidth / (float) (parentWidth - contentWidth);
        float pivotY = parentHeight == contentHeight ? 0 : mLocation[1] * parentHeight / (float) (parentHeight - contentHeight);
        matrix.postScale(1 + (scaleX - 1) * progress, 1 + (scaleY - 1) * progress, pivotX - mLocation[0], pivotY - mLocation[1]);
    }

    public void reverse() {
        // Lets the same instance play the other direction. The callback is then asked for the
        // other book-view status.
        mReverse = !mReverse;
    }
}
