/*
 * Builds the "sync data" confirmation dialog. Its title, its warning that the current account's
 * data cannot be recovered and both button labels are fixed here, and the cancel button is passed
 * to bindDismissBtn. The confirm button's action is left to callers: they set it with either
 * setOnSureClickListener, which returns this object so calls can chain, and then call show.
 */
package com.renmelio.personal.fastread.doudou.module.login.utils

import android.app.Activity
import android.support.annotation.NonNull
import android.support.annotation.Nullable
import android.view.View
import com.renmelio.common.fastread.doudou.common.business.dialog.DialogWrapper
import com.renmelio.personal.fastread.doudou.R

/**
 * 同步数据：确认切换到已绑定的帐号，当前帐号的数据不再保留
 */
class TBSJDialog(@NonNull activity: Activity) {
    /**
     * All wrapper setup runs once, when the object is built, so both listener overloads and show
     * work on the same DialogWrapper.
     */
    val dialogWrapper = DialogWrapper(activity)
        .setContentView(R.layout.dialog_wrapper_title_content)
        .setText(R.id.title, "同步数据")
        .setText(R.id.content, "同步后将使用已绑定帐号的数据，当前帐号的数据将无法找回。确定同步吗？")
        .setText(R.id.dialog_cancel, "取消")
        .setText(R.id.dialog_sure, "确定同步")
        .bindDismissBtn(R.id.dialog_cancel)

    /**
     * 确定点击事件监听
     */
    fun setOnSureClickListener(@Nullable l: (view: View, dialogWrapper: DialogWrapper) -> Unit) = apply {
        dialogWrapper.setClick(R.id.dialog_sure, l)
    }

    fun setOnSureClickListener(@Nullable l: DialogWrapper.OnClickListener) = apply {
        dialogWrapper.setClick(R.id.dialog_sure, l)
    }

    fun show() {
        dialogWrapper.show()
    }
}
