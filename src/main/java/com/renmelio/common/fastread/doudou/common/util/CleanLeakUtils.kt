/*
 * Clears three InputMethodManager fields by reflection: mCurRootView, mServedView and
 * mNextServedView. A field is set to null only when it holds a view whose context is the given
 * one, so the manager stops holding on to it. A null context does nothing.
 */
package com.renmelio.common.fastread.doudou.common.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 解除 InputMethodManager 对已销毁页面 View 的引用
 */
object CleanLeakUtils {

    fun fixInputMethodManagerLeak(destContext: Context?) {
        if (destContext == null) {
            return
        }
        val imm = destContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        for (name in arrayOf("mCurRootView", "mServedView", "mNextServedView")) {
            try {
                // Each field is tried on its own, and any failure is ignored, so the remaining
                // fields are still checked.
                val field = InputMethodManager::class.java.getDeclaredField(name)
                field.isAccessible = true
                val view = field.get(imm) as? View ?: continue
                // This is an identity comparison, so views from any other context are left in
                // place.
                if (view.context === destContext) {
                    field.set(imm, null)
                }
            } catch (t: Throwable) {
            }
        }
    }
}
