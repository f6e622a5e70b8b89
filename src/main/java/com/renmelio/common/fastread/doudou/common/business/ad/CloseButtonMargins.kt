/*
 * Sets the top and right margins of the given layout params to the pixel sizes of two dimension
 * resources, resolved through the container's resources on each call, leaving the other margins
 * unchanged.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.view.ViewGroup
import com.renmelio.common.fastread.doudou.R

object CloseButtonMargins : (ViewGroup, ViewGroup.MarginLayoutParams) -> Unit {
    override fun invoke(container: ViewGroup, lp: ViewGroup.MarginLayoutParams) {
        val topOffset = container.resources.getDimensionPixelSize(R.dimen.px_30)
        val rightOffset = container.resources.getDimensionPixelSize(R.dimen.px_36)
        lp.topMargin = topOffset
        lp.rightMargin = rightOffset
    }
}
