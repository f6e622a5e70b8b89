/*
 * Top-level ad view helpers: log a close and call onADClosed, walk up the parents to the outermost
 * View, and hide the ad-free entry view.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.view.View
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil

/**
 * 广告关闭按钮：通知广告关闭
 */
fun adCloseJump(position: String?, listener: BaseAdListener?) {
    LogUtil.logi("pVUVAd", "广告位置：$position 关闭广告")
    listener?.onADClosed()
}

/**
 * 广告视图所在的最外层视图
 */
fun getRootView(v: View): View? {
    var view = v
    // Stops at the first parent that is not a View, such as the view root, so the result is the
    // starting view or one of its ancestors and is never null.
    while (view.parent is View) {
        view = view.parent as View
    }
    return view
}

/**
 * 免广告入口：应用没有免广告服务，入口不显示
 */
fun handleFreeAdShow(adConfig: ADConfigBean, freeAd: View?, icon: View? = null) {
    DisplayUtils.gone(freeAd)
}
