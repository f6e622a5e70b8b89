/*
 * Close handler for left-image, right-text ads. It climbs from the clicked view to the layout with
 * id root_leftimg_righttxt_toutiao and clears the ads in that layout's parent.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.view.View
import android.view.ViewGroup
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils

/**
 * 左图右文广告关闭：移除广告布局所在容器中的广告
 */
object AdCloseClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        var view = v
        // If no ancestor has that id, the walk ends at the top View; a parent that is not a
        // ViewGroup becomes null through the cast.
        while (view.id != R.id.root_leftimg_righttxt_toutiao && view.parent is View) {
            view = view.parent as View
        }
        AdUtils.destroyAd(view.parent as? ViewGroup)
    }
}
