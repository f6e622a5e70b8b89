package com.renmelio.earn.fastread.doudou.module.makemoney.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.event.TaskEvent
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.ChickenData
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.HenneryService
import com.renmelio.earn.fastread.doudou.module.makemoney.utils.HenneryHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_friends_hennery.*
import org.greenrobot.eventbus.EventBus

/**
 * 好友的鸡舍（extra passive_id）：看好友的小鸡和来访弹幕，偷Ta的饲料（每天一次），用自己的饲料帮Ta喂食，加Ta为好友
 */
@Route(path = "/make_money/friends_hennery")
class FriendsHenneryActivity : BaseActivity() {

    private val service = RetrofitHelper.getInstance().createService(HenneryService::class.java)
    private var passiveId = ""
    private var helper: HenneryHelper? = null
    private var friendFeed = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_hennery)
        setTitle("好友的鸡舍")
        mobclickStaticsParams.currentPage = "friend_hen_ym"
        passiveId = intent.getStringExtra("passive_id") ?: ""
        helper = HenneryHelper(friends_hennery_root, resources, null, this, passiveId)
        helper?.showFloatClouds()
        barrage_view.checkMsg(passiveId)
        steal_feed.setOnClickListener {
            act(service.stealFeed(passiveId), true) { data ->
                ToastUtil.showMessage("偷到了${friendFeed - data.user_feed_num}g饲料")
            }
        }
        help_feed.setOnClickListener {
            act(service.eatDoFriendsFeed(passiveId), true) { ToastUtil.showMessage("喂食成功，Ta的小鸡开始吃饭啦") }
        }
        add_friend.setOnClickListener {
            service.addFriend(passiveId).compose(asyncRequest()).subscribe(object : BaseObserver<Any>() {
                override fun onResponse(result: BaseResult<Any>?, data: Any?, disposable: Disposable?) {
                    ToastUtil.showMessage("好友申请已发送")
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    ToastUtil.showMessage(msg)
                }
            })
        }
        act(service.getFriendsChickenData(passiveId), false) {}
    }

    /**
     * 请求好友的小鸡（看、偷、喂），成功后显示；偷和喂改变了自己的饲料，通知养鸡场刷新
     */
    private fun act(observable: Observable<BaseResult<ChickenData>>, feedChanged: Boolean, success: (ChickenData) -> Unit) {
        observable.compose(asyncRequest()).subscribe(object : BaseObserver<ChickenData>() {
            override fun onResponse(result: BaseResult<ChickenData>?, data: ChickenData?, disposable: Disposable?) {
                data ?: return
                success(data)
                show(data)
                if (feedChanged) {
                    EventBus.getDefault().post(TaskEvent())
                }
            }

            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                ToastUtil.showMessage(msg)
            }
        })
    }

    private fun show(data: ChickenData) {
        friendFeed = data.user_feed_num
        setTitle("${data.nickname ?: ""}的鸡舍")
        friend_feed_num.text = "Ta的饲料：${data.user_feed_num}g"
        friend_eat_state.text = if (data.is_feeding == 1) "正在吃饭，还要${(data.feeding_level_time + 59) / 60}分钟" else "小鸡饿了，帮Ta喂食吧"
        new_egg_num.text = data.new_egg_num.toString()
        helper?.chickenType(
            if (data.is_feeding == 1) {
                if (data.is_sicked == 1) HenneryHelper.EAT_SICK_TYPE else HenneryHelper.EAT_HEALTH_TYPE
            } else {
                if (data.is_sicked == 1) HenneryHelper.FREE_SICK_TYPE else HenneryHelper.FREE_HEALTH_TYPE
            }
        )
        helper?.initCollectedEggNum(data.collected_egg_num)
        if (data.new_egg_num > 0) helper?.newEggStartAnimator() else helper?.newEggEndAnimator()
    }

    override fun onResume() {
        super.onResume()
        barrage_view.resume()
        helper?.resumeClouds()
    }

    override fun onPause() {
        super.onPause()
        barrage_view.pause()
        helper?.pauseClouds()
    }

    override fun onDestroy() {
        helper?.onDestroyView()
        super.onDestroy()
    }
}
