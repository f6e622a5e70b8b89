/*
 * Shows the chicken-raising reward screen: award rows grouped into pack, feed and bind sections,
 * plus a list of invited friends. onCreate starts two independent requests, initWeiYangYouLi and
 * loadInviteList, and each response clears its containers before inflating rows, so reloading
 * never duplicates rows. Claiming a pack or bind award goes through getEgg, whose success callback
 * re-runs initWeiYangYouLi. Claiming an invite egg re-runs loadInviteList. After each claim, the
 * server's returned status decides what the buttons show. Row numbers are drawn as sequences of
 * images built by getIcon.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.InviteBean
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.YangJiYouLiBean
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.YangJiYouLiLinJiDanBean
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.MakeMoneyService
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_receive_award.*
import kotlinx.android.synthetic.main.item_invite_friend.view.*
import kotlinx.android.synthetic.main.item_receive_award.view.*

private val nums = intArrayOf(R.mipmap.ic_0, R.mipmap.ic_1, R.mipmap.ic_2, R.mipmap.ic_3, R.mipmap.ic_4,
        R.mipmap.ic_5, R.mipmap.ic_6, R.mipmap.ic_7, R.mipmap.ic_8, R.mipmap.ic_9)

/**
 * Like nums above, this holds one image per digit 0–9 and is indexed by the digit's value; getIcon
 * uses nums when greay is true and this array otherwise.
 */
private val nums2 = intArrayOf(R.mipmap.ic_s0, R.mipmap.ic_s1, R.mipmap.ic_s2, R.mipmap.ic_s3, R.mipmap.ic_s4,
        R.mipmap.ic_s5, R.mipmap.ic_s6, R.mipmap.ic_s7, R.mipmap.ic_s8, R.mipmap.ic_s9)

/**
 * Builds one ImageView per symbol of the number position + 1, led by a marker image from ic_x or
 * ic_sx. The images come back in display order: marker first, then digits from most to least
 * significant.
 */
private fun getIcon(context: Context, greay: Boolean, position: Int): List<ImageView> {
    val numIc = if (greay)
        nums
    else nums2

    var xIc = if (greay)
        R.mipmap.ic_x
    else R.mipmap.ic_sx
    // Shifted by one so the first row, index 0, shows 1.
    var tmp = position + 1
    val listNum = ArrayList<Int>()

    // 余数  被除数
    while (tmp > 9) {
        var yuShu = tmp%10
        listNum.add(yuShu)
        tmp = tmp/10
    }
    listNum.add(tmp)
    listNum.add(xIc)
    listNum.reverse()

    var listImageView = listNum.map {
        var image = ImageView(context)

        // The marker entry is recognised by equality with the resource id stored in the list;
        // every other entry is a digit value used as an index into numIc.
        if (it == xIc) {
            image.setImageResource(xIc)
        } else {
            image.setImageResource(numIc[it])
        }
        image
    }
    return listImageView
}

/**
 * 养鸡有礼：打包、喂养、绑定得到的鸡蛋奖励（每个只能领一次），以及邀请的好友每天带来的鸡蛋
 */
@Route(path = "/make_money/receive_award")
class ReceiveAwardActivity : BaseActivity() {

    /**
     * One service instance per activity, shared by all four requests below.
     */
    private val service = RetrofitHelper.getInstance().createService(MakeMoneyService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receive_award)
        setTitle("养鸡有礼")
        // The same page string is sent as the source page in getEgg's click event.
        mobclickStaticsParams.currentPage = "welfare_egg_ym"
        initWeiYangYouLi()
        loadInviteList()
    }

    /**
     * 加载全部奖励
     */
    fun initWeiYangYouLi() {
        service.receiveAwardInfo
            .compose(asyncRequest())
            .subscribe(object : BaseObserver<YangJiYouLiBean>() {
                override fun onResponse(result: BaseResult<YangJiYouLiBean>?, data: YangJiYouLiBean?, disposable: Disposable?) {
                    // Each section is cleared before refilling, because getEgg's success callback
                    // calls this method again after every claim.
                    pack_container.removeAllViews()
                    val pack = data?.dabaoyouli
                    // Pack rows are numbered from their index, e.g. index 2 shows 第3次打包; a null
                    // dabaoyouli or content list adds no rows.
                    pack?.content?.forEachIndexed { index, content ->
                        addRow(pack_container, "第${index + 1}次打包", content, index) {
                            getEgg(pack.id, content, "pack_egg") { initWeiYangYouLi() }
                        }
                    }
                    feed_container.removeAllViews()
                    data?.weiyangyouli?.forEachIndexed { index, item ->
                        val newUser = item.type == "new_user"
                        addRow(feed_container, if (newUser) "新用户礼" else "首次喂养礼", item.content, index,
                            if (newUser) NewUserClickListener(this@ReceiveAwardActivity, item) else AddMealClickListener(this@ReceiveAwardActivity, item))
                    }
                    bind_container.removeAllViews()
                    data?.bangdingyouli?.forEachIndexed { index, item ->
                        addRow(bind_container, "绑定帐号礼", item.content, index) {
                            getEgg(item.id, item.content, "bind_egg") { initWeiYangYouLi() }
                        }
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    ToastUtil.showMessage(msg)
                }
            })
    }

    /**
     * Inflates one award row into container. A row counts as received only when is_status is
     * exactly "1", which disables its button and switches getIcon to the greay image set. A null
     * content shows 0 eggs and keeps the button enabled.
     */
    private fun addRow(container: LinearLayout, title: String, content: YangJiYouLiBean.Content?, index: Int, listener: View.OnClickListener) {
        val row = layoutInflater.inflate(R.layout.item_receive_award, container, false)
        val received = content?.is_status == "1"
        row.award_title.text = title
        row.award_desc.text = "${content?.egg_num ?: 0}枚鸡蛋"
        // index is the row's position within its own section, so each section's numbering starts
        // at 1.
        getIcon(this, received, index).forEach { row.award_nums.addView(it) }
        row.award_receive.text = if (received) "已领取" else "领取"
        row.award_receive.isEnabled = !received
        row.award_receive.setOnClickListener(listener)
        container.addView(row)
    }

    /**
     * 领取一个奖励的鸡蛋，成功后回调刷新
     */
    fun getEgg(id: String?, content: YangJiYouLiBean.Content?, type: String, cb: () -> Unit) {
        showLoading()
        service.getEgg(id, content?.num)
            .compose(asyncRequest())
            .subscribe(object : BaseObserver<YangJiYouLiLinJiDanBean>() {
                override fun onResponse(result: BaseResult<YangJiYouLiLinJiDanBean>?, data: YangJiYouLiLinJiDanBean?, disposable: Disposable?) {
                    dismissLoading()
                    AdPresenter.mobclickEvent("UM_Event_ModularClick", "UM_Key_SourcePage", "welfare_egg_ym", "UM_Key_ButtonName", type)
                    ToastUtil.showMessage("领取成功，获得${data?.egg_num ?: 0}枚鸡蛋")
                    cb()
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    dismissLoading()
                    ToastUtil.showMessage(msg)
                }
            })
    }

    /**
     * 邀请的好友：每位好友每天可以领一枚鸡蛋
     */
    private fun loadInviteList() {
        // Requests with a default PageRequestParams, so only the page those defaults select is
        // listed.
        service.getInviteList(PageRequestParams())
            .compose(asyncRequest())
            .subscribe(object : BaseObserver<List<InviteBean>>() {
                override fun onResponse(result: BaseResult<List<InviteBean>>?, data: List<InviteBean>?, disposable: Disposable?) {
                    invite_container.removeAllViews()
                    // The empty placeholder shows for a null or empty list and hides otherwise.
                    if (data.isNullOrEmpty()) DisplayUtils.visible(invite_empty) else DisplayUtils.gone(invite_empty)
                    data?.forEach { invite ->
                        val row = layoutInflater.inflate(R.layout.item_invite_friend, invite_container, false)
                        row.invite_nickname.text = invite.nickname
                        row.invite_desc.text = "已领${invite.feeded_day}天，还剩${invite.remain_day}天"
                        // Only state "0" enables the button; "2" and every other value leave it
                        // disabled and differ only in the text shown.
                        row.invite_get_egg.text = when (invite.state) {
                            "0" -> "领鸡蛋"
                            "2" -> "明日再来"
                            else -> "已领完"
                        }
                        row.invite_get_egg.isEnabled = invite.state == "0"
                        // After a successful claim, the whole list reloads, so this row picks up
                        // its new state from the server.
                        row.invite_get_egg.setOnClickListener { getInviteEgg(invite.id) }
                        invite_container.addView(row)
                    }
                }
            })
    }

    /**
     * The success toast always reports one egg; the response body is not read.
     */
    private fun getInviteEgg(id: String?) {
        service.getInviteEgg(id)
            .compose(asyncRequest())
            .subscribe(object : BaseObserver<Any>() {
                override fun onResponse(result: BaseResult<Any>?, data: Any?, disposable: Disposable?) {
                    ToastUtil.showMessage("领取成功，获得1枚鸡蛋")
                    loadInviteList()
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    ToastUtil.showMessage(msg)
                }
            })
    }
}
