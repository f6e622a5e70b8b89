/*
 * Forwards each click to outer.outer's adListener as onADClosed, and does nothing when that
 * listener is null.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.view.View

class RenderSuccessClickListener(private val outer: NativeExpressAdLoadListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        outer.outer.adListener?.onADClosed()
    }

}
