/*
 * Binds each received egg order into a row showing goods name, count, status text, creation time
 * and cover image. Tapping the row opens the order detail page with that order's id.
 */
package com.renmelio.ecommerce.adapter

import android.support.v4.app.FragmentActivity
import android.widget.ImageView
import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.ecommerce.R
import com.renmelio.ecommerce.bean.EggOrderBean

/**
 * 已领取的鸡蛋订单，点击进入订单详情
 */
class OrderListAdapter(activity: FragmentActivity?, list: MutableList<EggOrderBean>) : BaseQuickAdapter<EggOrderBean>(activity, list) {

    override fun attachLayoutRes(): Int {
        return R.layout.item_egg_order_layout
    }

    override fun convert(holder: BaseViewHolder?, item: EggOrderBean?, position: Int) {
        holder?.setText(R.id.goods_name, item?.goods_name)
            ?.setText(R.id.goods_num, "X" + item?.goods_num)
            ?.setText(R.id.flag_info, item?.flag_info)
            ?.setText(R.id.create_time, item?.create_time)
            ?.getConvertView()
            ?.setOnClickListener {
                // The id is passed under "order_id", the same name that
                // AddressService.getOrderDetail uses for its query parameter.
                ARouterUtils.toActivity("/ecommerce/order_detail", "order_id", item?.id)
            }
        GlideImageLoader.load(item?.goods_cover, holder?.getView(R.id.cover) as ImageView)
    }
}
