/*
 * Shows the user's feedback entries through MyFeedbackAdapter. Once the activity is created it
 * sets the request size and loads the list from PersonCenterService. Each response either shows
 * the empty state, or replaces and fills mList on page 1. After a non-empty response it clears the
 * feedback red point and posts a RedPointEvent.
 */
package com.renmelio.personal.fastread.doudou.module.personal.fragment

import io.reactivex.disposables.Disposable

import android.os.Bundle

import com.renmelio.common.fastread.doudou.base.baseui.BaseListFragment
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.util.RedPointCenter
import com.renmelio.common.fastread.doudou.common.util.SwipeRefreshHelper
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.personal.fastread.doudou.module.personal.activity.MyFeedbackAdapter
import com.renmelio.personal.fastread.doudou.module.personal.bean.FeedbackBean
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService

import org.greenrobot.eventbus.EventBus

class FeedbackListFragment : BaseListFragment<FeedbackBean>(){
    val params = PageRequestParams()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // num is set before the first request so that this request carries a size of 1000.
        mRequestParams.num = 1000
        getContentAysnc(mRequestParams)
    }

    /**
     * activity!! throws if the fragment has no host activity when the adapter is created.
     */
    override fun provideAdapter(): MyFeedbackAdapter {
        return MyFeedbackAdapter(activity!!,mList)
    }

    override fun getContentAysnc(params: PageRequestParams) {
        RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
            .feedbackList(params,"")
            .compose(asyncRequest())
            .subscribe(object : BaseObserver<List<FeedbackBean>>(){
                // The returns inside apply are non-local and leave onResponse. On the
                // empty-first-page path, and when mEmptyLayout is null, the red point refresh at
                // the end never runs.
                override fun onResponse(baseResult: BaseResult<List<FeedbackBean>>?, data: List<FeedbackBean>?, disposable: Disposable?) {
                    baseResult?.apply {
                        if (mRequestParams.page == 1) {
                            if (Utils.isEmptyList(data) && mList.size <= 0) {
                                if(mEmptyLayout == null){
                                    return;
                                }
                                // Shown only when page 1 is empty and nothing is already listed.
                                // The refresh indicator is then stopped.
                                showEmptyByCode(-11282)
                                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                                return
                            }
                            // Page 1 clears the old entries and resets the no-more flag before
                            // showData appends. A refresh therefore replaces the list instead of
                            // duplicating it.
                            mList.clear();
                            mAdapter.setIsNoMoreData(false);
                        }
                        // result resolves through the apply receiver, so total_page comes from
                        // this response.
                        showData(data, result.total_page);
                    }
                    // This also runs when baseResult is null.
                    RedPointCenter.getInstance().refreshFeedbackRedPoint(false)
                    EventBus.getDefault().post(RedPointCenter.RedPointEvent())
                }

                override fun onError(code: Int, message: String?) {
                    super.onError(code, message)
                    // After the base error handling, any empty layout is hidden.
                    if (mEmptyLayout != null) {
                        mEmptyLayout!!.hide()
                    }
                }
            })
    }
}
