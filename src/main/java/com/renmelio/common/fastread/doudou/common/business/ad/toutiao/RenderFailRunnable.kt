/*
 * When run, reports a feed ad request error with the stored code and message for outer.outer's
 * position, then signals load failure to outer.outer's listener, if one is set.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean

class RenderFailRunnable(private val outer: NativeExpressAdLoadListener, private val code: Int, private val message: String?) : Runnable{
    override fun run() {
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), outer.outer.adConfig.ad_position.toInt(), "toutiao error code:$code message:$message")
        // The failure report is sent even when no listener is set.
        outer.outer.adListener?.onAdLoadFailed()
    }

}
