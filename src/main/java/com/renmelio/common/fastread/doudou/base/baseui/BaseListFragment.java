/*
 * Base for paged list screens: onCreateView inflates a layout with a RecyclerView, an EmptyLayout
 * and a TwinklingRefreshLayout, then init wires retry, pull-to-refresh and load-more so each calls
 * the subclass's getContentAysnc with the shared mRequestParams. The subclass reports back through
 * showContent or showError. showContent resets the list on page 1 and hands the rows to showData,
 * which appends them, ends the refresh, and then either advances the page or tells the adapter
 * there is no more data. The page counter is the only state tying requests to results, so refresh
 * and retry set it to 1 before requesting.
 */
package com.renmelio.common.fastread.doudou.base.baseui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.base.basemvp.PageView;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams;
import com.renmelio.common.fastread.doudou.common.util.SwipeRefreshHelper;
import com.renmelio.common.fastread.doudou.common.util.Utils;
import com.renmelio.common.fastread.doudou.common.view.EmptyLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements PageView<BaseResult<List<T>>> {

    public RecyclerView mRecylerView;

    public TwinklingRefreshLayout mSwipeRefresh;

    public EmptyLayout mEmptyLayout;

    protected BaseQuickAdapter<T> mAdapter;

    /**
     * Rows gathered across pages; cleared only when a page-1 result brings data, and read by
     * showError to choose between the empty view and just hiding the loader.
     */
    protected List<T> mList = new ArrayList<>();

    /**
     * Shared paging cursor: retry and refresh reset page to 1, showData increments it after a
     * non-final page, and load-more sends it unchanged.
     */
    protected PageRequestParams mRequestParams = new PageRequestParams();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_refresh_rv, container, false);
        mRecylerView = view.findViewById(R.id.recyler_view);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh);
        // init runs only after all three views are found, because it dereferences mEmptyLayout and
        // mSwipeRefresh at once.
        init();
        return view;
    }

    protected void init() {
        mAdapter = provideAdapter();

        mEmptyLayout.setRetryListener(() -> {
            showLoading(null);
            mRequestParams.page = 1;
            getContentAysnc(mRequestParams);
        });

        SwipeRefreshHelper.init(mSwipeRefresh, () -> {
            mRequestParams.page = 1;
            getContentAysnc(mRequestParams);
        });
        mSwipeRefresh.setEnableRefresh(isSwipeRefreshEnable());
        initRecyclerView();
        // Load-more reuses mRequestParams as is, because showData already advanced page after the
        // last success; for example, after page 1 of 3 it requests page 2.
        mAdapter.setRequestDataListener(() -> getContentAysnc(mRequestParams));
    }


    public void showContent(BaseResult<List<T>> result) {
        if (mRequestParams.page == 1) {
            // An empty first page shows the empty view only when nothing is listed yet; if mList
            // still holds rows, the call falls through, clears them and shows the empty result.
            if (Utils.isEmptyList(result.result.data) && mList.size() <= 0) {
                // 展示空布局
                if (mEmptyLayout != null) {
                    showEmptyByCode(-11282);
                } else {
                    return;
                }
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                return;
            }
            mList.clear();
            mAdapter.setIsNoMoreData(false);
        }
        showData(result.result.data, result.result.total_page);
    }



    public void showData(List<T> data, int totalPage) {
        // 加载更多，直接添加
        mList.addAll(data);

        if(mEmptyLayout != null){
            mEmptyLayout.hide();
        }

        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // Example: page 3 with totalPage 3 marks no more data and leaves page at 3, while page 2
        // of 3 moves page to 3 for the next load-more.
        if (mRequestParams.page >= totalPage) {
            mAdapter.noMoreData();
        } else {
            mRequestParams.page += 1;
        }
        mAdapter.notifyDataSetChanged();
    }

    public void showError(int code, String msg) {
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // With rows on screen, a failed load keeps them visible and only hides the loader;
        // otherwise the code picks the empty view's status.
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(code);
        } else {
            dismissLoading();
        }
    }

    @Override
    public void showLoading(String tips) {
        mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_LOADING);
    }


    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 初始化列表
     */
    protected void initRecyclerView() {
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
    }

    public void showEmptyByCode(int code) {
        int emptyStatus;
        // -11282 is the code showContent passes for an empty first page and maps to the no-data
        // view; every other code shows the no-network view.
        if (code == -11282) {
            emptyStatus = EmptyLayout.STATUS_NO_DATA;
        } else {
            emptyStatus = EmptyLayout.STATUS_NO_NET;
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(emptyStatus);
        }
    }

    /**
     * 获取内容
     */
    protected abstract void getContentAysnc(PageRequestParams params);

    /**
     * 提供 Adapter
     */
    protected abstract BaseQuickAdapter provideAdapter();

    protected boolean isSwipeRefreshEnable() {
        return true;
    }
}
