/*
 * Lets any view find the fragment that owns it. autoSetFragmentTag registers an activity callback
 * once. For each FragmentActivity created afterwards, that callback adds a fragment callback which
 * tags every fragment's root view with its Fragment. getFragment then walks up from any view to
 * the nearest tag. Activities created before registration are never hooked.
 */
package com.renmelio.common.fastread.doudou.common.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.view.View
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.base.baseui.BaseFragment

/**
 * This is set on the first call, so later calls return before registering again.
 */
private var registered: Boolean = false

fun autoSetFragmentTag(app: Application) {
    if (registered) return
    registered = true
    app.registerActivityLifecycleCallbacks(Callback())
}

/**
 * The receiver is returned for chaining. A null receiver is returned unchanged, with no tag set.
 */
fun <T : View> T?.setFragmentTag(fragment: Fragment?): T? {
    this?.setTag(R.id.fragment_tag, fragment)
    return this
}

/**
 * The walk climbs parents until it finds a tagged view, and returns null once the parent is no
 * longer a View.
 */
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
        // Although the type is Fragment, a tagged fragment that is not a BaseFragment gives null.
        return this.getFragment() as? BaseFragment
    }

/**
 * 每个页面创建时注册 Fragment 回调，Fragment 的 View 创建后打上所属 Fragment 的标记
 */
private class Callback : Application.ActivityLifecycleCallbacks {

    /**
     * One instance is shared by every activity's fragment manager.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            v.setFragmentTag(f)
        }
    }

    /**
     * Passing true makes the callback recursive, so fragments nested in other fragments are tagged
     * too. Activities that are not FragmentActivity are ignored.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
    }

    /**
     * Only activity creation matters here, so the other lifecycle hooks are empty.
     */
    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
