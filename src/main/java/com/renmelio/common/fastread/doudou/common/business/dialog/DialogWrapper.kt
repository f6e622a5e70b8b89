/*
 * Wraps one themed Dialog so it can be configured through chained calls, each of which returns the
 * same wrapper. Call setContentView first, because every view lookup searches the dialog window's
 * view tree. Only after that can setText, setClick, bindDismissBtn and view find their targets.
 * Dismiss and click callbacks receive this wrapper rather than the raw DialogInterface, so
 * handlers can keep chaining on it.
 */
package com.renmelio.common.fastread.doudou.common.business.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.view.View
import android.widget.TextView
import com.renmelio.common.fastread.doudou.R
import java.lang.ref.WeakReference

/**
 *自定义Dialog   能链式调用
 *<p/>
 *可以直接通过 dialog.view<TextView>(R.id.text)?.text = "xxx" 访问控件
 *<p/>
 *可以为 DialogWrapper 添加扩展函数
 *<p/>
 *建议为经常用到的控件类型的 View 添加扩展，如 TextView.setTextEx
 */
class DialogWrapper(activity: Activity) {

    val dialog: Dialog = Dialog(activity, R.style.dialog_style)

    /**
     * The setter reads the referent only once, when it is assigned; a null or already-cleared
     * reference removes the dialog's dismiss listener.
     */
    var mWeakOnDismissListener: WeakReference<OnDismissListener>? = null
        set(value) {
            field = value
            val l = value?.get()
            if (l == null) {
                dialog.setOnDismissListener(null)
            } else {
                // The anonymous listener holds l strongly, so the dialog keeps l reachable until
                // it is replaced.
                dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface) {
                        l.onDismiss(this@DialogWrapper)
                    }
                })
            }
        }

    fun setContentView(@LayoutRes layoutResID: Int): DialogWrapper {
        dialog.setContentView(layoutResID)
        return this
    }

    /**
     * 设置对话框是否可以取消
     */
    fun setCancelable(cancel: Boolean): DialogWrapper {
        dialog.setCancelable(cancel)
        return this
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }

    fun isShow(): Boolean {
        return dialog.isShowing
    }

    fun setOnDismissListener(listener: (DialogWrapper) -> Unit): DialogWrapper {
        val l = object : OnDismissListener {
            override fun onDismiss(dialogWrapper: DialogWrapper) {
                listener(dialogWrapper)
            }
        }
        // Wrapping l weakly does not let it be collected early, because the setter above captures
        // it strongly.
        mWeakOnDismissListener = WeakReference(l)
        return this
    }

    /**
     * Returns null when the dialog has no window or no view has this id.
     */
    fun <T : View> view(@IdRes id: Int): T? {
        return dialog.window?.decorView?.findViewById(id)
    }

    fun <T : View> view(@IdRes id: Int, apply: T.() -> Unit): DialogWrapper {
        val v = view<T>(id)
        // A missing view skips apply silently, and the chain continues.
        if (v != null) {
            apply(v)
        }
        return this
    }

    fun setText(@IdRes id: Int, text: CharSequence): DialogWrapper {
        view<TextView>(id)?.text = text
        return this
    }

    fun setClick(@IdRes id: Int, l: OnClickListener): DialogWrapper {
        // Assigning a listener replaces any earlier click listener on the same view, including one
        // set by bindDismissBtn.
        view<View>(id)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                l.onClick(view, this@DialogWrapper)
            }
        })
        return this
    }

    fun setClick(@IdRes id: Int, l: (view: View, dialogWrapper: DialogWrapper) -> Unit): DialogWrapper {
        view<View>(id)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                l(view, this@DialogWrapper)
            }
        })
        return this
    }

    /**
     * [ids] 一组控件 id  点击后会隐藏 [dialog]
     */
    fun bindDismissBtn(@IdRes vararg ids: Int): DialogWrapper {
        for (id in ids) {
            // A later setClick on the same id overrides this dismiss behaviour.
            view<View>(id)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                }
            })
        }
        return this
    }

    interface OnDismissListener {
        fun onDismiss(dialogWrapper: DialogWrapper)
    }

    interface OnClickListener {
        fun onClick(view: View, dialogWrapper: DialogWrapper)
    }
}
