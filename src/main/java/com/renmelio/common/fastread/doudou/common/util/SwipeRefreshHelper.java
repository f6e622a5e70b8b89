/*
 * Connects a TwinklingRefreshLayout to a SwipeRefreshLayout.OnRefreshListener. init passes the
 * layout's pull-to-refresh event on to listener.onRefresh. swipeRefreshCompleted hides the refresh
 * indicator and calls loadComplete on the list adapter. A null layout, listener or adapter is
 * skipped.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * 下拉刷新：下拉时回调 listener，完成后收起刷新并结束列表的加载更多
 */
public class SwipeRefreshHelper {

    public static void init(TwinklingRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        if (refreshLayout == null) {
            return;
        }
        // RefreshListenerAdapter supplies empty versions of the other callbacks, so only onRefresh
        // is overridden.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    public static void swipeRefreshCompleted(TwinklingRefreshLayout refreshLayout, BaseQuickAdapter<?> adapter) {
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }
        if (adapter != null) {
            // loadComplete runs on every completion, even after a plain pull-to-refresh.
            adapter.loadComplete();
        }
    }
}
