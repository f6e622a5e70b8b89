/*
 * Builds an unbind-risk confirmation on top of DialogWrapper, with the title, warning and both
 * button labels fixed when the object is created. Each setter returns this instance through apply,
 * so calls can be chained before show() displays the dialog.
 */
package com.renmelio.personal.fastread.doudou.module.login.utils

import android.app.Activity
import android.support.annotation.NonNull
import android.support.annotation.Nullable
import android.view.View
import com.renmelio.common.fastread.doudou.common.business.dialog.DialogWrapper
import com.renmelio.personal.fastread.doudou.R

class JBFXDialog(@NonNull activity: Activity) {
    /**
     * dialog_sure is labelled as the back-out option and only dismisses, while dialog_cancel
     * carries the unbind label and receives the unbind listener.
     */
    val dialogWrapper = DialogWrapper(activity)
        .setContentView(R.layout.dialog_wrapper_title_content)
        .setText(R.id.title, "解绑风险")
        .setText(R.id.content, "解绑后您的账号可能会存在数据丢失或账号丢失，且无法找回。确定解绑吗？")
        .setText(R.id.dialog_cancel, "解绑")
        .setText(R.id.dialog_sure, "点错了")
        .bindDismissBtn(R.id.dialog_sure)

    fun setCancelable(cancelable: Boolean) = apply {
        dialogWrapper.setCancelable(cancelable)
    }

    fun setOnDismissListener(listener: (dialogWrapper: DialogWrapper) -> Unit) = apply {
        dialogWrapper.setOnDismissListener(listener)
    }

    /**
     * 解绑点击事件监听
     */
    fun setOnUnbindClickListener(@Nullable l: (view: View, dialogWrapper: DialogWrapper) -> Unit) = apply {
        // Attaches to dialog_cancel, the button labelled for unbinding, not to dialog_sure.
        dialogWrapper.setClick(R.id.dialog_cancel, l)
    }

    /**
     * 解绑点击事件监听
     */
    fun setOnUnbindClickListener(@Nullable l: DialogWrapper.OnClickListener) = apply {
        dialogWrapper.setClick(R.id.dialog_cancel, l)
    }

    fun show() {
        dialogWrapper.show()
    }
}
