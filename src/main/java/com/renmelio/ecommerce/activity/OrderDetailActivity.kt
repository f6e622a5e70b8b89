/*
 * Fetches one order by the "order_id" extra through AddressService and fills the detail views from
 * the result. An EmptyLayout covers the screen until a request succeeds and offers a retry that
 * repeats the same request. Failures choose between a no-network and a no-data state by exception
 * type. Each successful bind posts an OrderEvent on the default EventBus.
 */
package com.renmelio.ecommerce.activity

import io.reactivex.functions.Consumer
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.exception.InvalidDataException
import com.renmelio.common.fastread.doudou.common.net.exception.message
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.common.fastread.doudou.common.view.EmptyLayout
import com.renmelio.ecommerce.R
import com.renmelio.ecommerce.api.AddressService
import com.renmelio.ecommerce.bean.OrderDetailBean
import com.renmelio.ecommerce.event.OrderEvent
import org.greenrobot.eventbus.EventBus

@Route(path = "/ecommerce/order_detail")
class OrderDetailActivity : BaseActivity() {

    private var orderNo: String = ""
    private var emptyLayout: EmptyLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail_layout)
        emptyLayout = findViewById(R.id.empty_layout)
        setTitle("订单详情")
        // Without the extra, orderNo stays an empty string and the request is still sent with it.
        orderNo = intent.getStringExtra("order_id") ?: orderNo
        emptyLayout?.setRetryListener(object : EmptyLayout.OnRetryListener {
            override fun onRetry() {
                requestOrderDetail()
            }
        })
        requestOrderDetail()
    }

    /**
     * The subscription is not kept, which is why the CheckResult lint warning is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun requestOrderDetail() {
        RetrofitHelper.getInstance().createService(AddressService::class.java).getOrderDetail(orderNo)
            .compose(asyncRequest()).subscribe(Consumer<BaseResult<OrderDetailBean>> {
                val orderDetailBean = it.data()
                bindOrderDetail(orderDetailBean)
                // The empty layout is hidden only after every view has been filled, so a partial
                // screen is never shown.
                emptyLayout?.hide()
            }, Consumer<Throwable> {
                ToastUtil.showMessage(it.message("网络不给力"))
                // InvalidDataException maps to the no-data status, and any other throwable maps to
                // no-network. The toast shows the error's message with the given text as a
                // fallback.
                if (it !is InvalidDataException)
                    emptyLayout?.setEmptyStatus(EmptyLayout.STATUS_NO_NET)
                else
                    emptyLayout?.setEmptyStatus(EmptyLayout.STATUS_NO_DATA)
            })
    }

    @SuppressLint("SetTextI18n")
    private fun bindOrderDetail(detail: OrderDetailBean?) {
        findViewById<TextView>(R.id.status)?.text = detail?.flag_info
        findViewById<TextView>(R.id.name)?.text = detail?.rec_user
        findViewById<TextView>(R.id.tel)?.text = detail?.rec_phone
        findViewById<TextView>(R.id.addr)?.text = detail?.rec_addr
        GlideImageLoader.load(detail?.goods_cover, findViewById<ImageView>(R.id.cover))
        findViewById<TextView>(R.id.title_info)?.text = detail?.goods_name
        findViewById<TextView>(R.id.num1)?.text = "X" + detail?.goods_num
        // true_pay holds cents, so "1250" is shown as ¥12.5.
        findViewById<TextView>(R.id.real_price)?.text = "¥" + formatCents(detail?.true_pay)
        findViewById<TextView>(R.id.order_sn)?.text = "订单单号:" + detail?.order_no
        // A missing or non-numeric postage gives null, which is not equal to 0f, so it takes the
        // else branch and formatCents prints it. For example, "0" shows the free-shipping text and
        // "800" shows ¥8.
        val cost = detail?.postage?.toFloatOrNull()
        if (cost == 0f)
            findViewById<TextView>(R.id.carriage_fee)?.text = "包邮"
        else
            findViewById<TextView>(R.id.carriage_fee)?.text = "¥" + formatCents(detail?.postage)
        // The click handler keeps this particular detail, so it copies the order number from the
        // latest bind.
        findViewById<TextView>(R.id.copy_order_sn)?.setOnClickListener {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("text", detail?.order_no))
            ToastUtil.showMessage("复制成功")
        }
        findViewById<TextView>(R.id.order_create_time)?.text = "创建时间:" + detail?.create_time
        findViewById<TextView>(R.id.payment_create_time)?.text = "物流单号:" + detail?.logistics_no
        findViewById<TextView>(R.id.copy_shipment_number)?.setOnClickListener {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("text", detail?.logistics_no))
            ToastUtil.showMessage("复制成功")
        }
        // A null, empty or whitespace-only logistics number hides both the logistics row and its
        // copy button.
        if (detail?.logistics_no.isNullOrBlank())
            DisplayUtils.gone(
                findViewById<TextView>(R.id.payment_create_time),
                findViewById<TextView>(R.id.copy_shipment_number)
            )
        // The event is posted after every successful bind, including binds that follow a retry.
        EventBus.getDefault().post(OrderEvent())
    }

}
