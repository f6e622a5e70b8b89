/*
 * Shows a dismissible friends popup with three swipeable tabs, an invite button that opens a share
 * dialog, and a link to a reward page. onCreate wires the click handlers and attaches PageAdapter
 * to the ViewPager and then to the indicator. setupMsgNum runs only after the indicator is bound.
 * The starting tab comes from an intent extra. The unread friend-request count lives in
 * MMKVDefaultManager: it is read at setup and reset to zero when the third tab is selected. The
 * page name is set just before the page view is uploaded.
 */
package com.renmelio.personal.fastread.doudou.module.personal.activity

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseDialogActivity
import com.renmelio.common.fastread.doudou.base.baseui.BaseFragment
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.share.ShareDialogFragment
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.personal.fragment.ChickenPlazaFragment
import com.renmelio.personal.fastread.doudou.module.personal.fragment.FriendRequestsFragment
import com.renmelio.personal.fastread.doudou.module.personal.fragment.MyFriendsFragment
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import com.kcrason.dynamicpagerindicatorlibrary.DynamicPagerIndicator

@Route(path = "/personal/friends")
class FriendsActivity : BaseDialogActivity() {

    /**
     * Intent extra key holding the starting tab as a numeric string, read in onCreate.
     */
    val TAB_INDEX = "tab_index"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("好友浮窗")
        setContentView(R.layout.activity_friends)

        // The root layout and the close icon both finish the activity, so the popup can be
        // dismissed from outside its content as well as from the icon.
        findViewById<ConstraintLayout>(R.id.friends_root)!!.setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.close)!!.setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.watch_reward)!!.run {
            text = Html.fromHtml("可额外获得鸡蛋呦~<font color='#5DB47B'>查看 ></font>")
        }

        findViewById<SuperTextView>(R.id.invite)!!
                .setOnClickListener {
                    // setShareData is given a lambda that builds the shareInfo request mapped to
                    // its data, so the dialog receives the request itself rather than a value
                    // fetched beforehand.
                    ShareDialogFragment().apply {
                        setShareData {
                            RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
                                    .shareInfo
                                    .map { it.data() }
                        }
                    }.show(supportFragmentManager!!, "tag")

                    // The click is logged after the dialog is shown; the source page falls back to
                    // an empty string when currentPage is null.
                    AdPresenter.mobclickEvent("UM_Event_ModularClick",
                            "UM_Key_ButtonName", "invite_friend",
                            "UM_Key_SourcePage", mobclickStaticsParams.currentPage ?: "")
                }

        findViewById<TextView>(R.id.watch_reward)!!.setOnClickListener {
            ARouterUtils.toActivity("/make_money/receive_award", mobclickStaticsParams.getCurrentParamsToSourceMap())
        }

        findViewById<ViewPager>(R.id.view_pager)!!
                .adapter = PageAdapter(supportFragmentManager)

        // The indicator is bound to the same ViewPager only after its adapter is set, so it sees
        // all three pages.
        findViewById<DynamicPagerIndicator>(R.id.pager_indicator)!!
                .setViewPager(findViewById(R.id.view_pager))

        setupMsgNum()

        // For example, an extra of "2" opens the friend requests tab, and a missing extra opens
        // the first tab.
        val index = intent.getStringExtra(TAB_INDEX)?.toInt() ?: 0
        findViewById<ViewPager>(R.id.view_pager)!!.currentItem = index

        mobclickStaticsParams.setCurrentPage("friend_fc")
        uploadPageViewClick()
    }

    private fun setupMsgNum() {
        // Index 2 is the third entry of PageAdapter.data; that tab is given the stored unread
        // count here.
        findViewById<DynamicPagerIndicator>(R.id.pager_indicator)!!.a(2, MMKVDefaultManager.getInstance().notReadUserNum)

        findViewById<ViewPager>(R.id.view_pager)!!
                .addOnPageChangeListener( object : ViewPager.SimpleOnPageChangeListener(){
                    override fun onPageSelected(position: Int) {
                        // 好友申请
                        if (position == 2){
                            // Selecting that tab clears the stored count, and the indicator is
                            // then updated with the new value of zero.
                            MMKVDefaultManager.getInstance().notReadUserNum = 0
                            findViewById<DynamicPagerIndicator>(R.id.pager_indicator)!!.a(2,  MMKVDefaultManager.getInstance().notReadUserNum)
                        }
                    }
                })
    }

    /**
     * A fixed three-page adapter whose array order defines the tab positions, so the index 2 used
     * in setupMsgNum and any TAB_INDEX value must stay in step with it.
     */
    class PageAdapter(fm: FragmentManager?):FragmentStatePagerAdapter(fm){

        /**
         * Each fragment is created once per adapter instance, and getItem returns that same
         * instance every time.
         */
        private val data: Array<Pair<String, BaseFragment>> = arrayOf(
                "我的好友" to MyFriendsFragment(),
                "养鸡广场" to ChickenPlazaFragment(),
                "好友申请" to FriendRequestsFragment()
        )

        override fun getItem(position: Int): Fragment {
            return data[position].second
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return data[position].first
        }
    }

    /**
     * Back closes the activity directly.
     */
    override fun onBackPressed() {
        finish()
    }

}
