/*
 * Lists packed egg boxes that can be shipped, and ships one to an address chosen on another
 * screen. Tapping a row's ship button stores that box in mShippingBox and opens the address
 * management route. An AddrEvent with code 0 and an address then sends the ship request for the
 * stored box. After a successful ship, the list reloads from page 1 and an OrderEvent is posted.
 * The fragment registers on EventBus in onCreate and unregisters in onDestroy, so it receives
 * events for its whole lifetime.
 */
package com.renmelio.ecommerce.fragment

import android.os.Bundle
import android.widget.ImageView
import io.reactivex.disposables.Disposable
import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.renmelio.common.fastread.doudou.base.baseui.BaseListFragment
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.ecommerce.R
import com.renmelio.ecommerce.api.AddressService
import com.renmelio.ecommerce.bean.AddressBean
import com.renmelio.ecommerce.bean.EggOrderBean
import com.renmelio.ecommerce.event.AddrEvent
import com.renmelio.ecommerce.event.OrderEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 可发货：打包好的鸡蛋礼盒，选一个收货地址发货
 */
class PackedFragment : BaseListFragment<EggOrderBean>() {

    // 正在选择收货地址的礼盒
    private var mShippingBox: EggOrderBean? = null

    /**
     * Registering in onCreate keeps the subscription alive while the address screen covers this
     * fragment, which is when the chosen address is posted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun init() {
        super.init()
        // Picture and tip for the empty state, shown when no boxes come back.
        mEmptyLayout.setNoDataRes(R.mipmap.ic_no_egg)
        mEmptyLayout.setNoDataTip("您还没有可发货的鸡蛋哦~")
        // The first page is requested as soon as the list has been set up.
        getContentAysnc(mRequestParams)
    }

    override fun provideAdapter(): BaseQuickAdapter<*> = PackedAdapter(mList)

    /**
     * Paging and refresh both call this method. showContent takes the whole result, and failures
     * go to showError with the server code.
     */
    override fun getContentAysnc(params: PageRequestParams) {
        RetrofitHelper.getInstance().createService(AddressService::class.java).getPackedList(params)
                .compose(asyncRequest())
                .subscribe(object : BaseObserver<List<EggOrderBean>>() {
                    override fun onResponse(result: BaseResult<List<EggOrderBean>>, data: List<EggOrderBean>?, disposable: Disposable?) {
                        showContent(result)
                    }

                    override fun onError(code: Int, msg: String?) {
                        showError(code, msg)
                    }
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAddressEvent(event: AddrEvent) {
        // Events are ignored unless a box is waiting, the event carries an address and its code is
        // 0. Codes 1 to 3 from the edit screen leave the waiting box untouched.
        val box = mShippingBox ?: return
        val address = event.item ?: return
        if (event.code != 0) return
        // Cleared before the request so that a second selection event cannot ship the same box
        // twice. If the request fails, the user has to tap ship again.
        mShippingBox = null
        ship(box, address)
    }

    private fun ship(box: EggOrderBean, address: AddressBean) {
        RetrofitHelper.getInstance().createService(AddressService::class.java).shipPacked(box.id, address.id)
                .compose(asyncRequest())
                .subscribe(object : BaseObserver<EggOrderBean>() {
                    override fun onResponse(result: BaseResult<EggOrderBean>?, data: EggOrderBean?, disposable: Disposable?) {
                        ToastUtil.showMessage("发货成功")
                        // Resets to page 1 before reloading, so the list restarts from the top
                        // instead of loading the next page.
                        mRequestParams.page = 1
                        getContentAysnc(mRequestParams)
                        // Posted after the reload has been requested, so subscribers learn that a
                        // box has become an order.
                        EventBus.getDefault().post(OrderEvent())
                    }

                    override fun onError(code: Int, msg: String?) {
                        ToastUtil.showMessage(msg)
                    }
                })
    }

    /**
     * Undoes the registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * An inner class, so the click handler can set the fragment's mShippingBox. The fragment's
     * activity serves as the adapter's context.
     */
    inner class PackedAdapter(list: MutableList<EggOrderBean>) : BaseQuickAdapter<EggOrderBean>(activity, list) {

        override fun attachLayoutRes(): Int {
            return R.layout.item_egg_order_layout
        }

        override fun convert(holder: BaseViewHolder?, item: EggOrderBean?, position: Int) {
            holder?.setText(R.id.goods_name, item?.goods_name)
                ?.setText(R.id.goods_num, "X" + item?.goods_num)
                ?.setText(R.id.flag_info, item?.flag_info)
                ?.setText(R.id.create_time, item?.create_time)
                ?.setVisible(R.id.ship, true)
                ?.setOnClickListener(R.id.ship) {
                    // 选择收货地址，选中后 AddrEvent(0) 带回
                    mShippingBox = item
                    // The address screen opens with no arguments. mShippingBox stays set until a
                    // code-0 event arrives, so leaving that screen without choosing keeps the box
                    // waiting for a later choice.
                    ARouterUtils.toActivity("/ecommerce/my_address_management")
                }
            GlideImageLoader.load(item?.goods_cover, holder?.getView(R.id.cover) as ImageView)
        }
    }
}
