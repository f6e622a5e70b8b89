/*
 * Builds a warning dialog on DialogWrapper with a fixed title, fixed button texts and content made
 * from type and msg. Callers attach handlers to its two buttons and then call show. The
 * dialog_cancel button is the unbind choice, and dialog_sure is the sync-data choice. Each setter
 * comes in a lambda form and a DialogWrapper.OnClickListener form, and returns this object so
 * calls can be chained.
 */
package com.renmelio.personal.fastread.doudou.module.login.utils

import android.app.Activity
import android.support.annotation.NonNull
import android.support.annotation.Nullable
import android.view.View
import com.renmelio.common.fastread.doudou.common.business.dialog.DialogWrapper
import com.renmelio.personal.fastread.doudou.R

/**
 * 风险提示：[type]（手机号、微信）已绑定其他帐号（服务器返回 66666，[msg] 为其提示），可解绑原帐号或同步数据
 */
class FXTSDialog(@NonNull activity: Activity, type: String, msg: String) {
    /**
     * Built once when the object is created, so the texts cannot change afterwards. Unlike
     * JBTSDialog, neither button is passed to bindDismissBtn here.
     */
    val dialogWrapper = DialogWrapper(activity)
        .setContentView(R.layout.dialog_wrapper_title_content)
        .setText(R.id.title, "风险提示")
        .setText(R.id.content, "$msg\n您可以将该${type}从原帐号解绑后绑定到当前帐号，或同步到该${type}的帐号数据。")
        .setText(R.id.dialog_cancel, "解绑原帐号")
        .setText(R.id.dialog_sure, "同步数据")

    /**
     * 解绑点击事件监听
     */
    fun setOnUnbindClickListener(@Nullable l: (view: View, dialogWrapper: DialogWrapper) -> Unit) = apply {
        dialogWrapper.setClick(R.id.dialog_cancel, l)
    }

    fun setOnUnbindClickListener(@Nullable l: DialogWrapper.OnClickListener) = apply {
        dialogWrapper.setClick(R.id.dialog_cancel, l)
    }

    /**
     * 同步数据点击事件监听
     */
    fun setOnAsyncClickListener(@Nullable l: (view: View, dialogWrapper: DialogWrapper) -> Unit) = apply {
        dialogWrapper.setClick(R.id.dialog_sure, l)
    }

    fun setOnAsyncClickListener(@Nullable l: DialogWrapper.OnClickListener) = apply {
        dialogWrapper.setClick(R.id.dialog_sure, l)
    }

    fun show() {
        dialogWrapper.show()
    }
}
