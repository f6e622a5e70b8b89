package com.renmelio.earn.fastread.doudou.module.makemoney.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.earn.fastread.doudou.R

/**
 * 公告输入框：显示已输入字数，有内容时才能发送
 */
class CommentTextWatcher(private val view: View) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        view.findViewById<TextView>(R.id.input_count)!!.text = "${editable?.length ?: 0}/20"
        val send = view.findViewById<SuperTextView>(R.id.send)!!
        send.isEnabled = !editable.isNullOrBlank()
        if (send.isEnabled) send.setSolid(Xutils.getContext().resources.getColor(R.color.theme))
        else send.setSolid(Xutils.getContext().resources.getColor(R.color.btn_disable))
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
