/*
 * Horizontal RecyclerView that snaps items to a fixed left edge and reports scroll progress. While
 * a LinearLayoutManager is installed, onScrolled turns the position of the second visible item
 * into a (position, proportion) pair for the IScrollCallback. When scrolling goes idle,
 * onScrollStateChanged smooth-scrolls so that one item's left edge lands on mCenterLeft. A
 * GridLayoutManager turns both off. setScrollCallback must be called before the first scroll with
 * a linear manager, because onScrolled calls the callback without a null check.
 */
package com.renmelio.common.fastread.doudou.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;

public class VipContentRecyclerView extends BetterRecyclerView {
    /**
     * LinearLayoutManager
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Running sum of the horizontal deltas seen by onScrolled; reSetOffsetX overwrites it.
     */
    int mOffsetX = 0;
    /**
     * 当前第一个View
     */
    View mFirstview;
    /**
     * 当前第二个View
     */
    View mTwoView;
    /**
     * 第一个可见view的位置
     */
    int mFirstPosition;
    IScrollCallback mCallback;
    int mViewMarginLeft = 0;

    /**
     * Set by setCount; an idle snap whose first visible item sits at this position never takes the
     * align-this-item branch.
     */
    private int mCount;

    int mScreenWidth = 0;

    /**
     * Target left edge for snapping: half of what is left after subtracting three times the px_934
     * dimension from the screen width.
     */
    int mCenterLeft = 0;

    public VipContentRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public VipContentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipContentRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mViewMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.px_54);

        mScreenWidth = DisplayUtils.getScreenWidth(getContext());

        mCenterLeft = (mScreenWidth - context.getResources().getDimensionPixelSize(R.dimen.px_934) * 3) / 2;
    }

    public void setScrollCallback(IScrollCallback mCallback) {
        this.mCallback = mCallback;
    }

    public void reSetOffsetX(int mOffsetX) {
        this.mOffsetX = mOffsetX;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // GridLayoutManager is itself a LinearLayoutManager, so it is filtered out first, and
        // clearing the field turns off snapping and callbacks. Any other manager must be a
        // LinearLayoutManager or the cast fails.
        if (layout instanceof GridLayoutManager) {
            linearLayoutManager = null;
        } else {
            linearLayoutManager = (LinearLayoutManager) layout;
        }
    }

    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && null != linearLayoutManager) {
            int left = 0;
            mFirstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            View view = linearLayoutManager.findViewByPosition(mFirstPosition);
            if (view != null) {
                // Positive when the item sits left of the snap edge. Example with width 300 and
                // mCenterLeft 20: a left of -200 is at or past -150, so the scroll is -220 and the
                // item lands at 20. A left of -100 gives offset 120 and a scroll of -420, which
                // brings the previous item, whose left is -400, to 20.
                int offset = mCenterLeft - view.getLeft();

                // Position 0 has no previous item to fall back to, so it is always aligned itself.
                if (mFirstPosition == 0) {
                    left = -offset;
                } else {
                    // Already aligned, so no scroll is issued.
                    if (offset == 0) {
                        return;
                    } else if (view.getLeft() <= -view.getWidth() / 2 && mFirstPosition != mCount) {
                        left = -offset;
                    } else {
                        left = -view.getWidth() - offset;
                    }
                }

                smoothScrollBy(left, 0);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (null != linearLayoutManager) {

            // Accumulated before the view lookups, so every delta is counted even when fewer than
            // two items are laid out.
            mOffsetX = mOffsetX + dx;

            mFirstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            mFirstview = linearLayoutManager.findViewByPosition(mFirstPosition);
            mTwoView = linearLayoutManager.findViewByPosition(mFirstPosition + 1);
            if (mFirstview != null && mTwoView != null) {
                int left = mTwoView.getLeft();


                // Left edge at which the second visible item would be centred on screen.
                int screenMargLeft = (mScreenWidth - mTwoView.getWidth()) / 2;

                // Example with screen width 1080 and item width 300, so screenMargLeft is 390: a
                // left of 540 is kept, currentPosition is mFirstPosition and proportion is 1 -
                // 150/300 = 0.5. A left of 300 becomes 600, giving proportion 1 - 210/300 = 0.3.
                if (left <= screenMargLeft) {
                    left += mTwoView.getWidth();
                }

                // One is subtracted only when the adjusted left is still within one item width of
                // the list's start.
                int currentPosition = (mFirstPosition - (left <= mTwoView.getWidth() ? 1 : 0));

                float proportion = (float) (left - screenMargLeft) / mTwoView.getWidth();
                proportion = 1 - proportion;

                mCallback.scrollCallback(currentPosition, proportion);
                Log.d("onScrolled", "left --  " + left
                        + "   mFirstPosition --  " + currentPosition
                        + "   proportion --  " + proportion);
            }

            // A call with no horizontal movement also runs the idle snap, so the list realigns
            // after changes that do not come from a drag.
            if (dx == 0) {
                onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            }
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, velocityY);
    }
}
