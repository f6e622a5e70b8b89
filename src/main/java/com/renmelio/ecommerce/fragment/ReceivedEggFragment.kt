/*
 * Displays the user's egg orders as a paged list loaded from AddressService, with pull-to-refresh,
 * load-more, retry from the empty view, and a reload whenever a PayActionEvent or OrderEvent
 * arrives. Every path shares mRequestParams.page. Refresh, retry and events reset it to 1 before
 * loading, and each successful response advances it. Responses write into mList, which the adapter
 * renders. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.renmelio.ecommerce.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.Disposable
import com.dl7.recycler.listener.OnRequestDataListener
import com.dl7.recycler.helper.RecyclerViewHelper
import com.renmelio.common.fastread.doudou.base.baseui.BaseFragment
import com.renmelio.common.fastread.doudou.common.business.pay.event.PayActionEvent
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.util.SwipeRefreshHelper
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.common.fastread.doudou.common.view.EmptyLayout
import com.renmelio.ecommerce.R
import com.renmelio.ecommerce.api.AddressService
import com.renmelio.ecommerce.adapter.OrderListAdapter
import com.renmelio.ecommerce.bean.EggOrderBean
import com.renmelio.ecommerce.event.OrderEvent
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReceivedEggFragment : BaseFragment() {

    var mRecylerView: RecyclerView? = null
    var mEmptyLayout: EmptyLayout? = null
    var mSwipeRefresh: TwinklingRefreshLayout? = null
    var mAdapter: OrderListAdapter? = null
    /**
     * This same list instance is handed to the adapter, so it must be mutated in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    var mList: MutableList<EggOrderBean> = mutableListOf()
    /**
     * page always holds the next page to request: 1 for a fresh load, then one higher after each
     * successful page that is not the last.
     */
    var mRequestParams = PageRequestParams()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_common_refresh_rv, container, false)
        mRecylerView = view.findViewById(R.id.recyler_view)
        mEmptyLayout = view.findViewById(R.id.empty_layout)
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh)

        // The adapter keeps a reference to mList, so later clear and addAll calls become visible
        // after notifyDataSetChanged.
        mAdapter = OrderListAdapter(activity, mList)
        mEmptyLayout?.setRetryListener(object : EmptyLayout.OnRetryListener {
            override fun onRetry() {
                mRequestParams.page = 1;
                getContentAysnc(mRequestParams);
            }
        })

        SwipeRefreshHelper.init(mSwipeRefresh, object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mRequestParams.page = 1
                getContentAysnc(mRequestParams)
            }
        })

        mEmptyLayout?.setNoDataRes(R.mipmap.ic_no_egg)
        mEmptyLayout?.setNoDataTip("您还没有领取鸡蛋哦~")
        RecyclerViewHelper.initRecyclerViewV(activity, mRecylerView, false, mAdapter)

        // Load-more does not reset page, so it requests whatever page the previous successful
        // response advanced to.
        mAdapter?.setRequestDataListener(object : OnRequestDataListener{
            override fun onLoadMore() {
                getContentAysnc(mRequestParams)
            }
        })
        // Starts the first load through updateViews.
        updateViews()
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here rather than in onCreateView ties the subscription to the fragment's
        // lifetime, matching the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlePayActionEvent(event: PayActionEvent){
        // Resetting before updateViews makes the reload replace the list instead of appending to
        // it.
        mRequestParams.page = 1
        updateViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleOrderEvent(event: OrderEvent){
        mRequestParams.page = 1
        updateViews()
    }

    /**
     * onError uses this to hide the loading state while the existing items stay on screen.
     */
    override fun dismissLoading() {
        mEmptyLayout?.hide()
    }

    override fun updateViews() {
        super.updateViews()
        getContentAysnc(mRequestParams)
    }

    private fun getContentAysnc(params: PageRequestParams) {
        RetrofitHelper.getInstance().createService(AddressService::class.java).getUserEggOrderBeans(params)
                .compose(asyncRequest())
                .subscribe(object : BaseObserver<List<EggOrderBean>>() {
                    override fun onResponse(listBaseResult: BaseResult<List<EggOrderBean>>, data: List<EggOrderBean>, disposable: Disposable) {
                        if (BaseResult.isNotNull(listBaseResult)){
                            // A first-page response replaces the list contents instead of
                            // appending to them.
                            if (mRequestParams.page == 1){
                                if (Utils.isEmptyList(listBaseResult.result.data) && mList.size <= 0) {
                                    if (mEmptyLayout == null) return
                                    showEmptyByCode(-11282)
                                    SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter)
                                    return
                                }
                                mList.clear()
                                mAdapter?.setIsNoMoreData(false)
                            }

                            mList.addAll(listBaseResult.result.data)
                            if (mList.isEmpty()) showEmptyByCode(-11282) else mEmptyLayout?.hide()
                            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter)
                            // Example: with total_page 3, a response for page 3 marks the end of
                            // the data, while a response for page 1 moves page to 2 for the next
                            // load-more.
                            if (mRequestParams.page >= listBaseResult.result.total_page){
                                mAdapter?.noMoreData()
                            }else{
                                mRequestParams.page++
                            }
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    override fun onError(code: Int, errDesc: String) {
                        super.onError(code, errDesc)
                        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter)
                        // The full-screen error state appears only when no items are displayed;
                        // otherwise the earlier items stay visible.
                        if (Utils.isEmptyList(mList)){
                            showEmptyByCode(code)
                        }else{
                            dismissLoading()
                        }
                    }
                })
    }

    fun showEmptyByCode(code: Int) {
        // Only -11282, the code onResponse passes for an empty result, maps to the no-data state.
        // Any other code, including a server error code, shows the no-network state.
        val emptyStatus = when (code) {
            -11282 -> EmptyLayout.STATUS_NO_DATA
            else -> EmptyLayout.STATUS_NO_NET
        }
        mEmptyLayout?.setEmptyStatus(emptyStatus)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this)
    }
}
