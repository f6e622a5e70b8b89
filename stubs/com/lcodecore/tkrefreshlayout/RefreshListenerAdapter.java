// Stand-in for TwinklingRefreshLayout's listener (com.lcodecore.tkrefreshlayout, not served).
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /** The layout starts refreshing; call {@link TwinklingRefreshLayout#finishRefreshing()} when done. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
