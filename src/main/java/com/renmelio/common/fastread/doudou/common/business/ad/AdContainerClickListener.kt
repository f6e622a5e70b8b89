/*
 * Click handler for an own ad. It tells the optional listener about the click, reports an ad_click
 * event with the config's type, position, position name and id, and then opens the ad's link
 * through OwnAdUtils.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean

/**
 * 自有广告点击：统计并打开广告链接
 */
class AdContainerClickListener(private val adConfig: ADConfigBean,
                               private val adStyle: Int,
                               private val activity: Activity,
                               private val adContainer: ViewGroup,
                               private val skipView: TextView?,
                               private val layoutRes: Int,
                               private val adListener: BaseAdListener?) : View.OnClickListener {
    override fun onClick(v: View?) {
        adListener?.onAdClicked()
        AdUtils.pVUVAd("ad_click", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
        // The statistics call runs before the jump, so the click is already reported if opening
        // the link throws.
        OwnAdUtils.jumpOwnUrl(adConfig, activity)
    }
}
