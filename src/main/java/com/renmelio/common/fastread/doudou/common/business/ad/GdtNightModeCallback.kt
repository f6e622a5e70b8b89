/*
 * Re-applies night-mode styling to a GDT self-rendered ad when refreshUi is called, by finding
 * native_ad_container under contentView and handing it with the config to
 * GdtSelfRenderUtils.refreshNightMode.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.view.View
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean

class GdtNightModeCallback(private val contentView: View,
                           private val adConfig: ADConfigBean) : INightModeCallback {
    override fun refreshUi() {
        // findViewById returns null when the id is not in contentView's tree, and that null is
        // passed on as is.
        val adContainer = contentView.findViewById<View>(R.id.native_ad_container)
        GdtSelfRenderUtils.refreshNightMode(adContainer, adConfig)
    }
}
