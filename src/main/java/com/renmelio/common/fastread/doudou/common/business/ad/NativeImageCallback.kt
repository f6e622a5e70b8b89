/*
 * Receives bitmaps downloaded through AQuery and applies each one only while its ImageView is
 * visible; otherwise the result is dropped without retry.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.androidquery.callback.AjaxStatus
import com.androidquery.callback.BitmapAjaxCallback

/**
 * 自定义图片回调,仅在控件可见时设置图片
 */
class NativeImageCallback : BitmapAjaxCallback() {
    override fun callback(url: String?, iv: ImageView, bitmap: Bitmap?, status: AjaxStatus?) {

        if(iv.visibility == View.VISIBLE) {
            iv.setImageBitmap(bitmap)
        }
    }
}
