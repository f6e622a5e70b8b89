/*
 * Gives a view a VisibleSet over a ConstraintSet cached in its tag; a null view or any view that
 * is not a ConstraintLayout gets two nulls.
 */
package com.renmelio.common.fastread.doudou.common.util

import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.View
import com.renmelio.common.fastread.doudou.R

fun View?.visibleSet(): VisibleSet {
    if (this !is ConstraintLayout) return VisibleSet(null, null)
    var set = getTag(R.id.constraint_set) as? ConstraintSet
    if (set == null) {
        set = ConstraintSet()
        setTag(R.id.constraint_set, set)
    }
    // Refilled from the layout on every call, so the cached set starts from the layout's current
    // constraints.
    set.clone(this)
    return VisibleSet(set, this)
}
