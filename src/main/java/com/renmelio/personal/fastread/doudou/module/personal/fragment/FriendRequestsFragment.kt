/*
 * Shows the user's incoming friend requests as a paged list and lets them accept or refuse each
 * pending one. initData loads the first page and replaces the list, and loadMoreData appends later
 * pages. Both read and advance the shared pageRequestParams, then update the adapter's
 * no-more-data flag and the empty layout. The adapter's agree and refuse buttons send the new
 * state to the server and post FRIEND_REQUEST_REFRESH. The fragment observes that key, so every
 * accept or refuse ends with the list reloading from page one.
 */
package com.renmelio.personal.fastread.doudou.module.personal.fragment

import io.reactivex.functions.Consumer
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.dl7.recycler.listener.OnRequestDataListener
import com.renmelio.common.fastread.doudou.base.baseui.BaseFragment
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.livedatabus.getStringLiveDataBus
import com.renmelio.common.fastread.doudou.common.livedatabus.liveDataBusPostSelf
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.common.fastread.doudou.common.view.CircleImageView
import com.renmelio.common.fastread.doudou.common.view.EmptyLayout
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.personal.bean.FriendBean
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import sjj.alog.Log

class FriendRequestsFragment : BaseFragment() {
	/**
	 * Shared by initData and loadMoreData; its page field always holds the next page to request,
	 * not the one last shown.
	 */
	private val pageRequestParams = PageRequestParams()
	/**
	 * Assigned in onViewCreated before registerLiveDataBus and initData run, so every loading path
	 * finds it set.
	 */
	private lateinit var adapter: Adapter
	override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_friend_requests, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		view.findViewById<EmptyLayout>(R.id.empty_layout)!!
				.setNoDataRes(R.mipmap.ic_xiao_ji_2)
		view.findViewById<EmptyLayout>(R.id.empty_layout)!!
				.setNoDataTip("暂无好友申请")
		adapter = Adapter(this)
		val recycleView = view.findViewById<RecyclerView>(R.id.recycle_view)!!
		recycleView.adapter = adapter
		// Retry from the empty or error state restarts from page one rather than resuming paging.
		view.findViewById<EmptyLayout>(R.id.empty_layout)!!
				.setRetryListener(object : EmptyLayout.OnRetryListener {
					override fun onRetry() {
						initData()
					}
				})
		adapter.setRequestDataListener(object : OnRequestDataListener {
			override fun onLoadMore() {
				loadMoreData()
			}
		})
		// Registered before the first load, with the fragment as lifecycle owner; the posted
		// string's value is ignored and any post triggers a full reload.
		registerLiveDataBus()
		initData()
	}

	private fun registerLiveDataBus() {
		getStringLiveDataBus("FRIEND_REQUEST_REFRESH")
				.observe(this, object: Observer<String?> {
					override fun onChanged(t: String?) {
						initData()
					}
				})
	}

	@SuppressLint("CheckResult")
	private fun loadMoreData() {
		RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
				.getFriendsRequest(pageRequestParams)
				.compose(asyncRequest())
				.subscribe(object : Consumer<BaseResult<List<FriendBean>>> {
					override fun accept(baseResult: BaseResult<List<FriendBean>>) {
						val list = baseResult.data()
						// After initData resets to 1, the first success moves it to 2, so the next
						// load more asks for page 2, then 3, and so on.
						pageRequestParams.page += 1
						// Appends rather than replaces, so rows from earlier pages stay in place.
						adapter.data.addAll(list)
						adapter.loadComplete()
						// With cur_page 3 and total_page 3 paging stops; with cur_page 2 of 3 load
						// more stays enabled.
						if (baseResult.result.cur_page >= baseResult.result.total_page) {
							adapter.noMoreData()
						} else {
							adapter.setIsNoMoreData(false)
						}
						adapter.notifyDataSetChanged()
						setEmptyView()
					}
				}, object : Consumer<Throwable> {
					// A failed page turns off further load more but keeps the rows already shown,
					// and the page number is not advanced.
					override fun accept(throwable: Throwable) {
						Log.e("好友列表加载失败", throwable)
						adapter.loadComplete()
						adapter.noMoreData()
						adapter.notifyDataSetChanged()
						setEmptyView()
						ToastUtil.showMessage(throwable)
					}
				})
	}

	@SuppressLint("CheckResult")
	private fun initData() {
		val emptyLayout = view!!.findViewById<EmptyLayout>(R.id.empty_layout)!!
		// The loading state stays until setEmptyView runs in either callback.
		emptyLayout.setEmptyStatus(EmptyLayout.STATUS_LOADING)
		pageRequestParams.page = 1
		// Blocks load more until the first page's result decides whether more pages exist.
		adapter.setIsNoMoreData(true)
		RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
				.getFriendsRequest(pageRequestParams)
				.compose(asyncRequest())
				.subscribe(object : Consumer<BaseResult<List<FriendBean>>> {
					override fun accept(baseResult: BaseResult<List<FriendBean>>) {
						val list = baseResult.data()
						pageRequestParams.page += 1
						// Cleared only on success, so a failed refresh leaves the old rows
						// visible.
						adapter.data.clear()
						adapter.data.addAll(list)
						adapter.loadComplete()
						if (baseResult.result.cur_page >= baseResult.result.total_page) {
							adapter.noMoreData()
						} else {
							adapter.setIsNoMoreData(false)
						}
						adapter.notifyDataSetChanged()
						setEmptyView()
					}
				}, object : Consumer<Throwable> {
					override fun accept(throwable: Throwable) {
						Log.e("好友列表加载失败", throwable)
						adapter.loadComplete()
						adapter.noMoreData()
						adapter.notifyDataSetChanged()
						setEmptyView()
						ToastUtil.showMessage(throwable)
					}
				})
	}

	/**
	 * Chooses between the no-data overlay and hiding the overlay, based only on the adapter's
	 * current rows.
	 */
	private fun setEmptyView() {
		val data = adapter.data
		val emptyLayout = view!!.findViewById<EmptyLayout>(R.id.empty_layout)!!
		if (data == null || data.isEmpty()) {
			emptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_DATA)
		} else {
			emptyLayout.setEmptyStatus(EmptyLayout.STATUS_HIDE)
		}
	}

	/**
	 * Holds the fragment to reach its loading dialog, asyncRequest transformer and analytics
	 * parameters from inside row bindings.
	 */
	class Adapter(val fragment: FriendRequestsFragment) : BaseQuickAdapter<FriendBean>(fragment.context) {
		override fun attachLayoutRes(): Int {
			return R.layout.item_my_friend_request
		}

		override fun convert(holder: BaseViewHolder?, item: FriendBean, position: Int) {
			holder?.itemView?.let{
				Glide.with(it).load(item.headimgurl).into(it.findViewById<CircleImageView>(R.id.header_img)!!)
				val eggNumView = it.findViewById<TextView>(R.id.egg_num)!!
				eggNumView.text = item.total_eggs
				val nicknameView = it.findViewById<TextView>(R.id.nickname)!!
				// Names longer than 8 characters show their first 8 plus an ellipsis; a
				// 10-character name loses its last 2, and an 8-character name is shown whole.
				if (item.nickname.length > 8) {
					nicknameView.text = item.nickname.substring(0, 8) + "……"
				} else {
					nicknameView.text = item.nickname
				}
				// Cloned from the row's current constraints so that only the visibilities set
				// below change when applied.
				val set = ConstraintSet()
				set.clone(it.findViewById<ConstraintLayout>(R.id.constraint_layout))
				// State "0" is pending; only pending rows get the two action buttons.
				if (item.apply_state == "0") {
					set.setVisibility(R.id.btn_agree, View.VISIBLE)
					set.setVisibility(R.id.btn_refuse, View.VISIBLE)
					set.setVisibility(R.id.btn_state, View.INVISIBLE)
					// Set on every bind, replacing the listener from the row's previous item, so
					// the click always acts on the item currently bound.
					it.findViewById<SuperTextView>(R.id.btn_agree)!!.setOnClickListener(object : View.OnClickListener {
						override fun onClick(v: View?) {
							fragment.showLoading("")
							// Sends state "1" for this request's id.
							RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
									.setFriendRequestState(item.id, "1")
									.compose(fragment.asyncRequest())
									.subscribe(object : Consumer<BaseResult<Any>> {
										override fun accept(result: BaseResult<Any>) {
											fragment.dismissLoading()
											// throws if the server reports a failure
											result.data()
											// Updated locally so the row shows its status label at
											// once, before the bus-triggered reload returns.
											item.apply_state = "1"
											ToastUtil.showMessage("已同意")
											notifyDataSetChanged()
											"FRIEND_REQUEST_REFRESH".liveDataBusPostSelf()
										}
									}, object : Consumer<Throwable> {
										override fun accept(e: Throwable?) {
											fragment.dismissLoading()
											ToastUtil.showMessage(e)
										}
									})
						}
					})
					it.findViewById<SuperTextView>(R.id.btn_refuse)!!.setOnClickListener(object : View.OnClickListener {
						override fun onClick(v: View?) {
							fragment.showLoading("")
							// Same flow as agree but sends state "2".
							RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
									.setFriendRequestState(item.id, "2")
									.compose(fragment.asyncRequest())
									.subscribe(object : Consumer<BaseResult<Any>> {
										override fun accept(result: BaseResult<Any>) {
											fragment.dismissLoading()
											// throws if the server reports a failure
											result.data()
											ToastUtil.showMessage("已拒绝")
											item.apply_state = "2"
											notifyDataSetChanged()
											"FRIEND_REQUEST_REFRESH".liveDataBusPostSelf()
										}
									}, object : Consumer<Throwable> {
										override fun accept(e: Throwable?) {
											fragment.dismissLoading()
											ToastUtil.showMessage(e)
										}
									})
						}
					})
				} else {
					// Every branch sets all three buttons because rows are recycled, and a row
					// that last showed a pending item would otherwise keep its action buttons.
					set.setVisibility(R.id.btn_agree, View.GONE)
					set.setVisibility(R.id.btn_refuse, View.GONE)
					set.setVisibility(R.id.btn_state, View.VISIBLE)
					val superTextView = it.findViewById<SuperTextView>(R.id.btn_state)!!
					// Any non-pending state other than "1" is labelled as refused.
					superTextView.text = if (item.apply_state == "1") "已同意" else "已拒绝";
				}
				set.applyTo(it.findViewById(R.id.constraint_layout))
				// Tapping anywhere on the row opens the friend's page, passing friend_user_id as
				// passive_id, whatever the request's state.
				it.setOnClickListener {
					ARouterUtils.toActivity("/make_money/friends_hennery", fragment.mobclickStaticsParams.getCurrentParamsToSourceMap("passive_id", item.friend_user_id))
					// Logs the click with the current page as source, or an empty string when no
					// page is recorded.
					AdPresenter.mobclickEvent("UM_Event_ModularClick",
							"UM_Key_ButtonName", "friend_name",
							"UM_Key_SourcePage", fragment.mobclickStaticsParams.currentPage ?: "")
				}
			}
		}
	}
}
