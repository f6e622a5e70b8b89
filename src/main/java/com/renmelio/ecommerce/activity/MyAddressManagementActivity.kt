/*
 * Shows the user's saved shipping addresses in a list, with a header row for adding a new one, and
 * loads them page by page from AddressService. onCreate sets up the views, registers with
 * EventBus, builds the adapter over the shared list and starts the first fetch; the adapter's
 * load-more callback calls fetchData again. Each AddrEvent resets paging to page 1, so the next
 * fetch replaces the list. Tapping a row either opens the editor or, when not in "personal_center"
 * mode, closes the screen and posts the chosen address as an event.
 */
package com.renmelio.ecommerce.activity

import io.reactivex.disposables.Disposable

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.dl7.recycler.listener.OnRequestDataListener
import com.dl7.recycler.helper.RecyclerViewHelper
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.util.SwipeRefreshHelper
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.common.fastread.doudou.common.view.EmptyLayout
import com.renmelio.ecommerce.R
import com.renmelio.ecommerce.api.AddressService
import com.renmelio.ecommerce.bean.AddressBean
import com.renmelio.ecommerce.event.AddrEvent
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的收货地址管理页面
 */
@Route(path = "/ecommerce/my_address_management")
class MyAddressManagementActivity : BaseActivity() {

    private var refreshLayout: TwinklingRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: EmptyLayout? = null
    private var adapter: AddressManagementAdapter? = null
    /**
     * True when any loaded address has is_default equal to "1"; fetchData recomputes it over the
     * whole list, and it is passed to every BuildAddressActivity.launch call.
     */
    private var hasDefaultAddress = false
    /**
     * Holds the page cursor for all fetches: fetchData advances it while more pages remain, and
     * handleAddressEvent sets it back to 1.
     */
    private val requestParams = PageRequestParams()
    /**
     * The adapter is built over this same list, and fetchData clears and fills it in place before
     * calling notifyDataSetChanged.
     */
    private var list: MutableList<AddressBean> = ArrayList()
    /**
     * Taken from the "type" extra; the value "personal_center" makes row taps open the editor
     * instead of returning the address.
     */
    private var type = ""

    companion object {

        /**
         * Passes no "type" extra, so type becomes "" and tapping a row returns that address
         * through an event instead of opening it for editing.
         */
        fun actionStart(activity: Activity) {
            val intent = Intent(activity, MyAddressManagementActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the register call made in onCreate.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的收货地址")
        setContentView(R.layout.layout_common_refresh_rv)
        refreshLayout = findViewById(R.id.swipe_refresh)
        recyclerView = findViewById(R.id.recyler_view)
        emptyLayout = findViewById(R.id.empty_layout)

        type = intent.getStringExtra("type") ?: ""

        EventBus.getDefault().register(this)

        // The refresh layout's own pull and load-more gestures are off, so paging runs only
        // through the adapter's load-more callback.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setOverScrollBottomShow(false)
        refreshLayout?.setEnableLoadmore(false)
        refreshLayout?.setAutoLoadMore(false)

        adapter = AddressManagementAdapter(this, list, type)

        // Inflated with no parent; its add container opens the editor with a null address.
        val headerView = LayoutInflater.from(this).inflate(R.layout.item_address_header, null)
        headerView.findViewById<View>(R.id.add_container)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BuildAddressActivity.launch(activity, null, hasDefaultAddress)
            }
        })

        adapter?.addHeaderView(headerView)

        RecyclerViewHelper.initRecyclerViewV(activity, recyclerView, adapter)
        adapter?.setRequestDataListener(object : OnRequestDataListener {
            override fun onLoadMore() {
                fetchData()
            }
        })

        fetchData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAddressEvent(event: AddrEvent) {
        // Page 1 makes the next fetch clear the list. Codes 0 to 3 all refetch, and any other code
        // only resets the page. The code-0 event posted by a row tap in selection mode also
        // reaches this handler, because unregistering happens later in onDestroy.
        requestParams.page = 1
        when(event.code) {
            2 -> fetchData()
            1 -> fetchData()
            0 -> fetchData()
            3 -> fetchData()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun fetchData() {
        RetrofitHelper.getInstance().createService(AddressService::class.java)
            .getAddressList(requestParams)
            .compose(asyncRequest())
            .subscribe(object : BaseObserver<List<AddressBean>>() {
                override fun onResponse(t: BaseResult<List<AddressBean>>?, result: List<AddressBean>?, disposable: Disposable?) {
                    // On the first page, an empty result with an already empty list ends early and
                    // skips the page bookkeeping. Otherwise the list is cleared, so an empty
                    // result on a reload leaves the list empty.
                    if (requestParams.page == 1) {
                        if (Utils.isEmptyList(result) && list.isEmpty()) {
                            if (emptyLayout == null) {
                                return
                            }
                            emptyLayout?.hide()
                            SwipeRefreshHelper.swipeRefreshCompleted(refreshLayout, adapter)
                            return
                        }

                        adapter?.setIsNoMoreData(false)
                        list.clear()
                    }
                    if (result != null) {
                        list.addAll(result)
                    }

                    // Example: rows with is_default "0" and "1" give true, and rows with only "0"
                    // give false.
                    hasDefaultAddress = false
                    list.forEach {
                        hasDefaultAddress = hasDefaultAddress || it.is_default == "1"
                    }

                    emptyLayout?.hide()
                    SwipeRefreshHelper.swipeRefreshCompleted(refreshLayout, adapter)

                    // Example: page 1 of total_page 3 moves the page to 2 for the next load-more
                    // call, while page 3 of 3 marks no more data and leaves the page unchanged.
                    if (requestParams.page >= (t?.result?.total_page) !!) {
                        adapter?.noMoreData()
                    } else {
                        requestParams.page ++
                    }

                    adapter?.notifyDataSetChanged()
                }

                // A failed request leaves the list and the page cursor as they were and only stops
                // the loading indicators.
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    emptyLayout?.hide()
                    SwipeRefreshHelper.swipeRefreshCompleted(refreshLayout, adapter)
                }
            })
    }

    /**
     * Binds each AddressBean to item_address_layout and routes row and edit taps through the
     * owning activity.
     */
    class AddressManagementAdapter : BaseQuickAdapter<AddressBean> {

        val activity: MyAddressManagementActivity
        val mType: String?

        constructor(activity: MyAddressManagementActivity, list: MutableList<AddressBean>?, type: String?) : super(activity, list) {
            this.activity = activity
            this.mType = type
        }

        override fun attachLayoutRes(): Int {
            return R.layout.item_address_layout
        }

        override fun convert(holder: BaseViewHolder?, item: AddressBean?, position: Int) {
            // The address line joins province, city, district and street detail with single
            // spaces.
            holder?.setText(R.id.name, item?.consignee)
                ?.setText(R.id.tel, item?.mobile)
                ?.setVisible(R.id.is_default_addr, TextUtils.equals("1", item?.is_default))
                ?.setText(R.id.address, "${item?.province_info} ${item?.city_info} ${item?.district_info} ${item?.address}")
                ?.getConvertView()
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Only "personal_center" mode opens the editor on a row tap; every other
                        // mode treats the tap as choosing that address.
                        if (TextUtils.equals(mType, "personal_center")) {
                            BuildAddressActivity.launch(activity, item, activity.hasDefaultAddress)
                        } else {
                            // Posts AddrEvent with code 0 carrying the tapped address, after
                            // asking the activity to finish.
                            activity.finish()

                            val event = AddrEvent(0, item)
                            EventBus.getDefault().post(event)
                        }
                    }

                })

            // The edit button opens the editor in every mode, unlike a tap on the row itself.
            holder?.setOnClickListener(R.id.edit, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    BuildAddressActivity.launch(activity, item, activity.hasDefaultAddress)
                }
            })
        }
    }
}
