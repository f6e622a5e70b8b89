package com.renmelio.earn.fastread.doudou.module.makemoney.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.renmelio.earn.fastread.doudou.R

/**
 * 领取饲料成功弹窗：签到（type 0）、安家补贴红包（type 1）领到的饲料和额外奖励
 */
class SuccessfullyReceivedFeedDialog(private val activity: Activity, feedNum: Int, extraNum: Int, type: Int, title: String, desc: String) :
    Dialog(activity, R.style.dialog_style) {

    companion object {
        fun show(activity: Activity?, feedNum: Int, extraNum: Int, type: Int, title: String, desc: String = ""): SuccessfullyReceivedFeedDialog? {
            if (activity == null || activity.isFinishing) {
                return null
            }
            val dialog = SuccessfullyReceivedFeedDialog(activity, feedNum, extraNum, type, title, desc)
            dialog.show()
            return dialog
        }
    }

    init {
        setContentView(R.layout.dialog_successfully_received_feed)
        findViewById<TextView>(R.id.title)!!.text = title
        findViewById<TextView>(R.id.source)!!.text = if (type == 1) "安家补贴" else "每日签到"
        findViewById<TextView>(R.id.feed_num)!!.text = "+${feedNum}g饲料"
        findViewById<TextView>(R.id.extra_num)!!.apply {
            visibility = if (extraNum > 0) View.VISIBLE else View.GONE
            text = "额外奖励 +${extraNum}g饲料"
        }
        findViewById<TextView>(R.id.desc)!!.apply {
            visibility = if (desc.isEmpty()) View.GONE else View.VISIBLE
            text = desc
        }
        findViewById<View>(R.id.dialog_sure)!!.setOnClickListener { dismiss() }
    }

    override fun dismiss() {
        if (!activity.isFinishing) {
            super.dismiss()
        }
    }
}
