/*
 * Event reporting whether watching an ad video succeeded, tagged with one of the integer type
 * codes below.
 */
package com.renmelio.common.fastread.doudou.common.business.event

/**
 * 看广告视频的事件
 *
 */

class ViewVideoRemoveAdsEvent(val success: Boolean, val type: Int) {
    companion object {
        const val TYPE_FREE_AD_READ_BOOK = 0   // 免广告阅读书籍的类型
        const val TYPE_LISTEN_BOOK = 1   // 听书的类型
        const val TYPE_AUTO_READ = 2   // 自动阅读的
        const val TYPE = "TYPE"
    }
}
