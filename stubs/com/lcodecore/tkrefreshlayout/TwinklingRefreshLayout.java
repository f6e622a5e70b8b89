// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served): a FrameLayout around the content
// that refreshes on request. There is no pull gesture and no header drawing: startRefresh() tells the listener,
// finishRefreshing() ends the refresh.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private RefreshListenerAdapter refreshListener;
    private boolean refreshing;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        refreshListener = listener;
    }

    /** Whether a pull may start a refresh: there is no pull here, and startRefresh() refreshes either way. */
    public void setEnableRefresh(boolean enable) {
    }

    /** The load-more footer and the over-scroll of the real layout are not here (the lists load more themselves). */
    public void setEnableLoadmore(boolean enable) {
    }

    public void setAutoLoadMore(boolean auto) {
    }

    public void setOverScrollBottomShow(boolean show) {
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
    }
}
