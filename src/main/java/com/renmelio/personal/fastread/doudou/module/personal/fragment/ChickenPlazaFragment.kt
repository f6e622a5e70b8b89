/*
 * Lists other users from the friends-square request as a paged list and lets the user send any of
 * them a friend request. It reuses MyFriendsFragment.FriendAdapter with the add button shown, and
 * overrides bindAdd to set that button's label and state from apply_state. Loading starts once the
 * activity is created, and each page comes through getContentAysnc with the base class's request
 * params. A successful addFriend marks the item and redraws the list instead of fetching it again.
 */
package com.renmelio.personal.fastread.doudou.module.personal.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dl7.recycler.adapter.BaseQuickAdapter
import com.renmelio.common.fastread.doudou.base.baseui.BaseListFragment
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams
import com.renmelio.common.fastread.doudou.common.net.exception.message
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.personal.fastread.doudou.module.personal.bean.FriendBean
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService

/**
 * 养鸡广场：其他养鸡的用户，可加好友（对方在好友申请中同意后成为好友）
 */
class ChickenPlazaFragment : BaseListFragment<FriendBean>() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showLoading(null)
        getContentAysnc(mRequestParams)
    }

    override fun provideAdapter(): BaseQuickAdapter<FriendBean> {
        return object : MyFriendsFragment.FriendAdapter(this, mList, true) {
            override fun bindAdd(button: View, item: FriendBean) {
                // An apply_state of "0" means a request is already pending, so the button reads
                // 已申请 and is disabled. Any other value, null included, shows 加好友.
                val applied = item.apply_state == "0"
                (button as TextView).text = if (applied) "已申请" else "加好友"
                button.isEnabled = !applied
                button.setOnClickListener { addFriend(item) }
            }
        }
    }

    override fun getContentAysnc(params: PageRequestParams) {
        RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
            .getFriendsSquare(params)
            .compose(asyncRequest())
            .subscribe({ showContent(it) }, { showError(-1, it.message) })
    }

    private fun addFriend(item: FriendBean) {
        RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
            .addFriend(item.friend_user_id)
            .compose(asyncRequest())
            .subscribe({
                it.data()
                // Marking the item locally turns its button into the disabled 已申请 on the redraw,
                // with no new page request.
                item.apply_state = "0"
                mAdapter.notifyDataSetChanged()
                ToastUtil.showMessage("已发送好友申请")
            }, { ToastUtil.showMessage(it.message("网络不给力,请检查网络!")) })
    }
}
