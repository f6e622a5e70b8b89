/*
 * Shows an accelerator-card notice in one of two modes, picked by the type passed in:
 * ACCELERATOR_EMPTY or ACCELERATOR_UP_LIMMIT. The constructor does all the setup (layout, texts
 * and click handlers), so callers only build the dialog and show it, usually through the companion
 * show. The type is read twice: first to fill in the button and description texts, then inside the
 * button click to decide whether to open the lottery page before dismissing.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.dialog

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.utils.MobclickStaticsBaseParams
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.earn.fastread.doudou.R

class AcceleratorType1Dialog : Dialog {

    val type: Int
    /**
     * Its current params map is passed as route extras when the empty-state button opens the
     * lottery page.
     */
    val mobclickStaticsBaseParams: MobclickStaticsBaseParams

    constructor(activity: BaseActivity, type: Int, mobclickStaticsBaseParams: MobclickStaticsBaseParams) : super(activity, R.style.dialog_style) {
        this.type = type
        this.mobclickStaticsBaseParams = mobclickStaticsBaseParams
        setContentView(R.layout.dialog_accelerator_alert_type1_layout)

        findViewById<ImageView>(R.id.close)!!.setOnClickListener { dismiss() }

        // A type that matches neither constant keeps the texts from the layout, and the button
        // then only dismisses.
        when (type) {
            ACCELERATOR_EMPTY -> {
                findViewById<SuperTextView>(R.id.sure)!!.text = "获得加速卡"
                findViewById<TextView>(R.id.desc)!!.text = "您还没有获得加速卡哦\n快去获得加速卡吧~"
            }
            ACCELERATOR_UP_LIMMIT -> {
                findViewById<SuperTextView>(R.id.sure)!!.text = "好的"
                findViewById<TextView>(R.id.desc)!!.text = "今日加速已达上限,吃太快小鸡\n容易消化不良,明天再来加速吧~"
            }
        }

        findViewById<SuperTextView>(R.id.sure)!!.setOnClickListener {
            // Only ACCELERATOR_EMPTY navigates. Every type still falls through to dismiss below.
            when (type) {
                ACCELERATOR_EMPTY -> {
                    ARouterUtils.toActivity("/make_money/lottery", mobclickStaticsBaseParams.getCurrentParamsToSourceMap())
                }

                ACCELERATOR_UP_LIMMIT -> {
                }
            }
            dismiss()
        }

    }

    companion object {
        const val ACCELERATOR_EMPTY = 0
        const val ACCELERATOR_UP_LIMMIT = 1
        /**
         * Builds and shows the dialog in one call without returning it, so only the dialog's own
         * close and confirm buttons close it.
         */
        public fun show(activity: BaseActivity, type: Int, mobclickStaticsBaseParams: MobclickStaticsBaseParams) {
            val dialog = AcceleratorType1Dialog(activity, type, mobclickStaticsBaseParams)
            dialog.show()
        }
    }
}
