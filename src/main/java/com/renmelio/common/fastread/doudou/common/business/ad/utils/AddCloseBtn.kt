/*
 * Adds one close button to an ad view group and returns it, or returns the button already found by
 * its id, so repeated calls don't stack buttons. A receiver that is not a ViewGroup gets a
 * detached ImageView that is never shown.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.utils

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean

import sjj.alog.Log

fun View.addCloseBtn(adConfig: ADConfigBean?, apply: (ViewGroup, ViewGroup.MarginLayoutParams) -> Unit = { _, _ -> }) : View{
    if(this !is ViewGroup){
        Log.e("**************广告关闭按钮添加错误*****************************")
        return ImageView(context)
    }else{
        val imageView = findViewById<View>(R.id.ad_close_btn)
        if(imageView != null) return imageView
        return ImageView(context).also { ivClose ->
            ivClose.id = R.id.ad_close_btn
            ivClose.setImageResource(R.drawable.ad_close)
            addView(ivClose)
            // These are the default params created by addView, so their type depends on the
            // parent; sizing, padding and the apply callback run only for MarginLayoutParams.
            val layoutParams = ivClose.layoutParams
            if(layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                val padding = resources.getDimensionPixelSize(R.dimen.px_10)
                val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.px_20)
                ivClose.setPadding(paddingHorizontal,padding,paddingHorizontal,padding)
                // 添加到根布局的层需要设置位置
                if(layoutParams is FrameLayout.LayoutParams){
                    // Only a FrameLayout parent gets END gravity.
                    layoutParams.gravity = Gravity.END
                }
                apply.invoke(this,layoutParams)
            }

        }
    }
}
