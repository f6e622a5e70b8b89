/*
 * Shows the user's friends as a paged list from PersonCenterService.getMyFriends, with an
 * empty-list hint that points to the chicken plaza. FriendAdapter binds every row and is shared
 * with ChickenPlazaFragment, which builds it with canAdd true and overrides bindAdd; here canAdd
 * is false, so the add button stays hidden. Tapping a row opens the friend's hennery route with
 * the friend's id as passive_id, then records a click event tagged with the current page.
 */
package com.renmelio.personal.fastread.doudou.module.personal.fragment

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.renmelio.common.fastread.doudou.base.baseui.BaseListFragment
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.view.CircleImageView
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.personal.bean.FriendBean
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService

/**
 * 我的好友：分页列表，点击进入好友的养鸡场
 */
class MyFriendsFragment : BaseListFragment<FriendBean>() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mEmptyLayout.setNoDataTip("还没有好友，快去养鸡广场加好友吧")
        showLoading(null)
        getContentAysnc(mRequestParams)
    }

    override fun provideAdapter(): BaseQuickAdapter<FriendBean> {
        return FriendAdapter(this, mList, false)
    }

    override fun getContentAysnc(params: PageRequestParams) {
        RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
            .getMyFriends(params)
            .compose(asyncRequest())
            .subscribe({ showContent(it) }, { showError(-1, it.message) })
    }

    /**
     * 好友条目：头像、昵称、鸡蛋数，点击进入好友的养鸡场；[canAdd] 为 true 时显示加好友按钮
     */
    open class FriendAdapter(val fragment: BaseListFragment<FriendBean>, data: List<FriendBean>, private val canAdd: Boolean) :
        BaseQuickAdapter<FriendBean>(fragment.context, data) {

        override fun attachLayoutRes(): Int {
            return R.layout.item_friend
        }

        /**
         * A null total_eggs is shown as 鸡蛋：0. The add button's visibility is set from canAdd on
         * every bind, so a reused row never keeps a stale state.
         */
        override fun convert(holder: BaseViewHolder, item: FriendBean, position: Int) {
            Glide.with(holder.itemView).load(item.headimgurl).into(holder.getView(R.id.header_img) as CircleImageView)
            holder.setText(R.id.nickname, item.nickname)
                .setText(R.id.egg_num, "鸡蛋：${item.total_eggs ?: "0"}")
                .setVisible(R.id.btn_add, canAdd)
            // bindAdd is called only while the button is visible, so a hidden button is never
            // wired.
            if (canAdd) {
                bindAdd(holder.getView(R.id.btn_add), item)
            }
            holder.itemView.setOnClickListener {
                // The source map comes from the fragment's statistics params, with passive_id set
                // to this row's friend_user_id.
                ARouterUtils.toActivity("/make_money/friends_hennery", fragment.mobclickStaticsParams.getCurrentParamsToSourceMap("passive_id", item.friend_user_id))
                AdPresenter.mobclickEvent("UM_Event_ModularClick",
                    "UM_Key_ButtonName", "friend_name",
                    "UM_Key_SourcePage", fragment.mobclickStaticsParams.currentPage ?: "")
            }
        }

        /**
         * Does nothing by default. Subclasses set the button's label, enabled state and click
         * action here.
         */
        open fun bindAdd(button: View, item: FriendBean) {
        }
    }
}
