package com.renmelio.earn.fastread.doudou.module.makemoney.dialog

import android.view.View
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.earn.fastread.doudou.R

/**
 * 点击输入框时弹出软键盘
 */
class CommentClickListener(private val view: View) : View.OnClickListener {

    override fun onClick(v: View?) {
        Utils.showSoftKeyboard(view.findViewById(R.id.comment_input), 60)
    }
}
