package com.renmelio.earn.fastread.doudou.module.makemoney.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.renmelio.earn.fastread.doudou.R

/**
 * 输入弹窗关闭时把输入的内容和开关状态交给监听者
 */
class DialogDismissListener(private val view: View, private val dialog: HenneryInputDialog) : DialogInterface.OnDismissListener {

    override fun onDismiss(d: DialogInterface?) {
        dialog.listener?.onDismiss(dialog, dialog.maxlength, view.findViewById<EditText>(R.id.comment_input)!!.text.toString(), dialog.mIsClose)
    }
}
