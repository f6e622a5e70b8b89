package com.renmelio.earn.fastread.doudou.module.makemoney.dialog

import android.view.View

/**
 * 公告开关请求中盖在开关上的遮罩：吃掉点击，请求结束前不能再切换
 */
object CloseLayerClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
