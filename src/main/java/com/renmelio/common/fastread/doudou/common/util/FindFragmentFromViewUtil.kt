package com.renmelio.common.fastread.doudou.common.util

import android.app.Application
import android.support.v4.app.Fragment
import android.view.View
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.base.baseui.BaseFragment

private var registered: Boolean = false

fun autoSetFragmentTag(app: Application) {
    if (registered) return
    registered = true
    app.registerActivityLifecycleCallbacks(Callback())
}

fun <T : View> T?.setFragmentTag(fragment: Fragment?): T? {
    this?.setTag(R.id.fragment_tag, fragment)
    return this
}

fun View?.getFragment(): Fragment? {
    var view = this
    while (view != null) {
        val tag = view.getTag(R.id.fragment_tag)
        if (tag is Fragment) {
            return tag
        }
        view = view.parent as? View
    }
    return null
}

val View?.baseFragment: Fragment?
    get() {
        return this.getFragment() as? BaseFragment
    }
