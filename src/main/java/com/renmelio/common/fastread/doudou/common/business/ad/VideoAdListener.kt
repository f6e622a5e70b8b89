/*
 * Ad listener that also receives a wrapped VideoAdItem.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

interface VideoAdListener : BaseAdListener {
    fun onBackWrapAd(ad: VideoAdItem)
}
