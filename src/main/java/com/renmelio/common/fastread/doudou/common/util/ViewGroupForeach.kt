/*
 * Calls block with each child and its index, from 0 up to childCount - 1.
 */
package com.renmelio.common.fastread.doudou.common.util

import android.view.View
import android.view.ViewGroup

fun ViewGroup.foreach(block: (View, Int) -> Unit) {
    for (i in 0 until childCount) {
        block(getChildAt(i), i)
    }
}
