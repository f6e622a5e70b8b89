/*
 * Shared click handler for the ad-free entry. It only records the ad_free_ad_click statistics
 * event.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.view.View
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter

/**
 * 免广告入口的点击
 */
object RefreshNativeAdUIClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AdPresenter.pvuvStaticsByString("ad_free_ad_click")
    }
}
