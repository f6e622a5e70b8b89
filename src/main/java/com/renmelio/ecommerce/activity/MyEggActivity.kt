/*
 * Shows the user's eggs on a two-page pager with a tab indicator, optionally opening on the page
 * named by the "tab_index" extra. Page 0 is a PackedFragment and every other position is a
 * ReceivedEggFragment. onCreate loads an ad into the ad_container view and refreshes the packed
 * red point, and onDestroy destroys the ad in that same container.
 */
package com.renmelio.ecommerce.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.util.RedPointCenter
import com.renmelio.ecommerce.R
import com.renmelio.ecommerce.fragment.PackedFragment
import com.renmelio.ecommerce.fragment.ReceivedEggFragment
import com.kcrason.dynamicpagerindicatorlibrary.DynamicPagerIndicator

@Route(path = "/ecommerce/my_egg")
class MyEggActivity : BaseActivity() {

    private var viewPager: ViewPager? = null
    private var indicator: DynamicPagerIndicator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的鸡蛋")
        setContentView(R.layout.activity_my_egg_layout)
        viewPager = findViewById(R.id.viewpager)
        indicator = findViewById(R.id.dynamic_pager_indicator)
        // The adapter is set before the indicator is attached and before currentItem is chosen,
        // because ViewPager ignores setCurrentItem while it has no adapter.
        viewPager?.adapter = Adapter(supportFragmentManager)
        indicator?.setViewPager(viewPager)
        // A missing extra becomes an empty string, so the check below skips it and the pager stays
        // on page 0.
        val tabIndex = intent.getStringExtra("tab_index") ?: ""
        // Only plain digit strings are used, so "1" opens the second page while "-1" or "abc" keep
        // page 0. ViewPager clamps larger values such as "5" to the last page, which is 1.
        if (!TextUtils.isEmpty(tabIndex) && TextUtils.isDigitsOnly(tabIndex))
            viewPager?.currentItem = tabIndex.toInt()
        AdUtils.fetchAdUtil(this, findViewById<FrameLayout>(R.id.ad_container), null, 9, 1, 0, null)
        RedPointCenter.getInstance().refreshPackedRedPoint(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This looks the container up again by id, so it reaches the same view that received the
        // ad in onCreate.
        AdUtils.destroyAd(findViewById<FrameLayout>(R.id.ad_container))
    }


    /**
     * FragmentStatePagerAdapter asks for pages through getItem, and each call here builds a new
     * fragment. It may discard and later rebuild off-screen pages.
     */
    inner class Adapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            if (position == 0) {
                return PackedFragment()
            } else {
                return ReceivedEggFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            if (position == 0) {
                return "可发货"
            } else {
                return "已领取"
            }
        }

        override fun getCount(): Int {
            return 2
        }

    }

}
