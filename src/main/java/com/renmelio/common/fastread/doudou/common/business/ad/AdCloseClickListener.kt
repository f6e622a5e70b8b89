/*
 * Close-button handler for an ad. It first runs BookCoverAdContainerClickListener.onClick on the
 * clicked view, then logs the close and notifies the listener, if there is one.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.view.View
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean

/**
 * 自有书封广告的关闭按钮
 */
class AdCloseClickListener(private val adConfig: ADConfigBean, private val adListener: BaseAdListener?) : View.OnClickListener {
    override fun onClick(v: View) {
        BookCoverAdContainerClickListener.onClick(v)
        adCloseJump(adConfig.ad_position, adListener)
    }
}
