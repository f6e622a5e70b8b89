/*
 * Builds a confirmation dialog on DialogWrapper whose content is msg followed by a fixed question
 * that names type. The cancel button is bound to dismiss the dialog when it is built. Callers
 * attach a handler only to the confirm button, in lambda or OnClickListener form, and then call
 * show.
 */
package com.renmelio.personal.fastread.doudou.module.login.utils

import android.app.Activity
import android.support.annotation.NonNull
import android.support.annotation.Nullable
import android.view.View
import com.renmelio.common.fastread.doudou.common.business.dialog.DialogWrapper
import com.renmelio.personal.fastread.doudou.R

/**
 * 解绑提示：确认将 [type]（手机号、微信）从原帐号解绑并绑定到当前帐号
 */
class JBTSDialog(@NonNull activity: Activity, type: String, msg: String) {
    /**
     * All texts are set when the object is created, so a different type or msg needs a new
     * instance.
     */
    val dialogWrapper = DialogWrapper(activity)
        .setContentView(R.layout.dialog_wrapper_title_content)
        .setText(R.id.title, "解绑提示")
        .setText(R.id.content, "$msg\n解绑后原帐号将无法再通过该${type}登录，确定解绑并绑定到当前帐号吗？")
        .setText(R.id.dialog_cancel, "取消")
        .setText(R.id.dialog_sure, "确定")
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
