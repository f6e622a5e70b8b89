/*
 * Extension helpers on Dialog and DialogWrapper that look up views by id, set text and attach
 * click handlers. Ids not found in the layout are skipped. Activity.dialog builds a DialogWrapper,
 * runs the caller's setup block and then shows it.
 */
package com.renmelio.common.fastread.doudou.common.business.utils

import android.app.Activity
import android.app.Dialog
import android.support.annotation.IdRes
import android.view.View
import android.widget.TextView
import com.renmelio.common.fastread.doudou.common.business.dialog.DialogWrapper

/**
 * Dialog 的扩展：查找控件、设置文字、点击事件、点击关闭
 */
fun <T : View> Dialog.view(@IdRes id: Int): T? {
    return findViewById(id)
}

fun Dialog.setText(@IdRes id: Int, text: CharSequence?) {
    view<TextView>(id)?.text = text
}

/**
 * [ids] 的控件点击时回调 [l]，[dismiss] 为 true 时回调后关闭
 */
fun Dialog.onClick(l: (View, Dialog) -> Unit, dismiss: Boolean, @IdRes vararg ids: Int) {
    for (id in ids) {
        // The handler runs first with the clicked view and this dialog; only afterwards is the
        // dialog dismissed, when dismiss is true.
        view<View>(id)?.setOnClickListener { v ->
            l(v, this)
            if (dismiss) {
                dismiss()
            }
        }
    }
}

fun Dialog.onClick(l: (View, Dialog) -> Unit, @IdRes vararg ids: Int) {
    // Same as the three-argument form with dismiss fixed to false, so the dialog stays open.
    onClick(l, false, *ids)
}

fun Dialog.bindDismiss(@IdRes vararg ids: Int) {
    for (id in ids) {
        view<View>(id)?.setOnClickListener { dismiss() }
    }
}

/**
 * 创建并显示一个 [DialogWrapper]，在 [block] 中设置布局和事件
 */
fun Activity.dialog(block: DialogWrapper.() -> Unit): DialogWrapper {
    val wrapper = DialogWrapper(this)
    // The block runs before show, so the layout and click handlers set inside it are in place when
    // the dialog appears.
    wrapper.block()
    wrapper.show()
    return wrapper
}

fun DialogWrapper.bindDismiss(@IdRes vararg ids: Int): DialogWrapper {
    return bindDismissBtn(*ids)
}

fun DialogWrapper.onClick(l: (View, DialogWrapper) -> Unit, @IdRes vararg ids: Int): DialogWrapper {
    for (id in ids) {
        // Each id is registered through setClick, and returning this lets calls be chained.
        setClick(id, l)
    }
    return this
}
