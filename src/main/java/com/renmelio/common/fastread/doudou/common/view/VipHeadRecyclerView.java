/*
 * Horizontal RecyclerView that scales and fades items around a centre slot. On each scroll,
 * onScrolled looks up the first five visible items and derives a proportion from how far the third
 * one is past mCenterLeft. From that it sets alpha between 0.5 and 1 and scale between 0.8 and 1
 * on each item's first child, with the outer two held at the minimum. setCurrentPosition scrolls
 * the list directly so a chosen item sits at the centre slot, shifted by a fraction of its width,
 * and that scroll then runs the same styling. Both do nothing while no manager or a
 * GridLayoutManager is set.
 */
package com.renmelio.common.fastread.doudou.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;

public class VipHeadRecyclerView extends BetterRecyclerView {
    /**
     * LinearLayoutManager
     */
    LinearLayoutManager linearLayoutManager;
    int mOffsetX = 0;
    /**
     * 当前第一个View
     */
    ViewGroup mFirstview;
    /**
     * 当前第二个View
     */
    ViewGroup mTwoView;
    /**
     * 当前第三个View
     */
    ViewGroup mThreeView;
    /**
     * 当前第四个View
     */
    ViewGroup mFourView;
    /**
     * 当前第五个View
     */
    ViewGroup mFiveView;
    /**
     * 第一个可见view的位置
     */
    int mFirstPosition;
    int mViewMarginLeft = 0;

    int mScreenWidth = 0;

    int mCenterLeft = 0;

    public VipHeadRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public VipHeadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipHeadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mViewMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.px_54);

        mScreenWidth = DisplayUtils.getScreenWidth(getContext());

        // Left edge that centres an item as wide as the px_291 dimension on screen.
        mCenterLeft = (mScreenWidth - context.getResources().getDimensionPixelSize(R.dimen.px_291)) / 2;
    }

    public void reSetOffsetX(int mOffsetX) {
        this.mOffsetX = mOffsetX;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Only a non-grid LinearLayoutManager enables styling and positioning; any other manager
        // type must be a LinearLayoutManager or the cast fails.
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            linearLayoutManager = null;
        } else {
            linearLayoutManager = (LinearLayoutManager) layout;
        }
    }

    /**
     * Moves the item at position + 2 so its left edge is at mCenterLeft minus rate times the item
     * width. The third visible view is the reference, because that item lies (mFirstPosition -
     * position) widths before it. Example: width 200, mCenterLeft 400, first visible 3, third view
     * at 500, position 3 and rate 0.25 give a scroll of 500 - 0 - 400 + 50 = 150, leaving the item
     * at 350. scrollBy makes the move immediate.
     */
    public void setCurrentPosition(final int position, final float rate) {
        if (null != linearLayoutManager) {
            mFirstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            mThreeView = (ViewGroup) linearLayoutManager.findViewByPosition(mFirstPosition + 2);
            // With fewer than three items laid out, nothing happens.
            if (null != mThreeView) {
                final int left = mThreeView.getLeft() - (mFirstPosition - position) * mThreeView.getWidth() - mCenterLeft + (int) (mThreeView.getWidth() * rate);
                scrollBy(left, 0);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {

        super.onScrolled(dx, dy);
        if (null != linearLayoutManager) {

            mFirstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // Every laid-out item must be a ViewGroup; its first child is what gets styled.
            mFirstview = (ViewGroup) linearLayoutManager.findViewByPosition(mFirstPosition);
            mTwoView = (ViewGroup) linearLayoutManager.findViewByPosition(mFirstPosition + 1);
            mThreeView = (ViewGroup) linearLayoutManager.findViewByPosition(mFirstPosition + 2);
            mFourView = (ViewGroup) linearLayoutManager.findViewByPosition(mFirstPosition + 3);
            mFiveView = (ViewGroup) linearLayoutManager.findViewByPosition(mFirstPosition + 4);

            if (null != mThreeView) {
                // Distance of the third item's right edge past mCenterLeft, folded back by one
                // width when it exceeds a width. Example with width 200 and mCenterLeft 400: a
                // left of 350 gives 150 and proportion 0.75. A left of 450 gives 250, folded to
                // 50, and proportion 0.25.
                int left = (mThreeView.getLeft() + mThreeView.getWidth() - mCenterLeft);
                if (left > mThreeView.getWidth()) {
                    left -= mThreeView.getWidth();
                }

                float proportion = (float) (left) / mThreeView.getWidth();

                Log.e("proportion", "  left: " + left + "  proportion: " + proportion);

                float twoProportion = 0;
                // The threshold (2 × width − mCenterLeft) / width splits the proportion so that at
                // most one of the second and fourth items is driven. With width 200 and
                // mCenterLeft 400 the threshold is 0, so any positive proportion goes to the
                // fourth item as 1 − proportion.
                if (proportion <= (float) (mThreeView.getWidth() * 2 - mCenterLeft) / mThreeView.getWidth()) {
                    twoProportion = proportion;
                }
                float threeProportion = 0;
                // The third item gets max(proportion, 1 − proportion), so it never drops below
                // 0.75 alpha and 0.9 scale.
                if (proportion < 0.5f) {
                    threeProportion = 1 - proportion;
                } else {
                    threeProportion = proportion;
                }

                float fourProportion = 0;
                if (proportion > (float) (mThreeView.getWidth() * 2 - mCenterLeft) / mThreeView.getWidth()) {
                    fourProportion = 1 - proportion;
                }

                Log.e("proportion", "  twoProportion: " + twoProportion + "  threeProportion: " + threeProportion + "  fourProportion: " + fourProportion);

                // A proportion p maps to alpha 0.5 + p/2 and scale 0.8 + p/5; the first and fifth
                // items stay at the minimum, alpha 0.5 and scale 0.8.
                if (null != mFirstview) {
                    mFirstview.getChildAt(0).setAlpha(0.5f);
                    mFirstview.getChildAt(0).setScaleX(0.8f);
                    mFirstview.getChildAt(0).setScaleY(0.8f);
                }

                if (null != mTwoView) {
                    mTwoView.getChildAt(0).setAlpha(0.5f + twoProportion / 2);
                    mTwoView.getChildAt(0).setScaleX(0.8f + twoProportion / 5);
                    mTwoView.getChildAt(0).setScaleY(0.8f + twoProportion / 5);
                }
                mThreeView.getChildAt(0).setAlpha(0.5f + threeProportion / 2);
                mThreeView.getChildAt(0).setScaleX(0.8f + threeProportion / 5);
                mThreeView.getChildAt(0).setScaleY(0.8f + threeProportion / 5);

                if (null != mFourView) {
                    mFourView.getChildAt(0).setAlpha(0.5f + fourProportion / 2);
                    mFourView.getChildAt(0).setScaleX(0.8f + fourProportion / 5);
                    mFourView.getChildAt(0).setScaleY(0.8f + fourProportion / 5);
                }

                if (null != mFiveView) {
                    mFiveView.getChildAt(0).setAlpha(0.5f);
                    mFiveView.getChildAt(0).setScaleX(0.8f);
                    mFiveView.getChildAt(0).setScaleY(0.8f);
                }

            }
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, velocityY);
    }
}
