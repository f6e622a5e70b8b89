/*
 * Finds the activity behind a Context or View by unwrapping ContextWrapper layers.
 */
package com.renmelio.common.fastread.doudou.common.util

import android.content.Context
import android.content.ContextWrapper
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity

/**
 * The recursion is a tail call and compiles to a loop. It returns the first AppCompatActivity
 * found, or null at a context that is neither an activity nor a wrapper.
 */
tailrec fun getActivity(context: Context?): AppCompatActivity? {
    return when (context) {
        null -> null
        is AppCompatActivity -> context
        is ContextWrapper -> getActivity(context.baseContext)
        else -> null
    }
}

val View?.baseActivity: BaseActivity?
    get() {
        // This gives null for a null view, and for an activity that is not a BaseActivity.
        return if (this?.context == null) null else (getActivity(context) as? BaseActivity)
    }
