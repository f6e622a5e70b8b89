/*
 * Polls the server on a fixed interval for the login status of the current token and posts each
 * reply as an SSOEvent on the main thread. start replaces any poll already running. setCheck
 * decides whether a status between TYPE_PHONE_CHANGE and TYPE_ACCOUNT_CHANGE_WECHAT also opens the
 * prompt route. While the user is logged out the interval keeps ticking, but no request is sent.
 */
package com.renmelio.personal.fastread.doudou.module.login.utils

import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.personal.fastread.doudou.module.login.bean.SSOLoginStatusBean
import com.renmelio.personal.fastread.doudou.module.login.event.SSOEvent
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * 单设备登录：定时向服务器询问本账号的登录状态并发出 SSOEvent；开启检查时，状态 1~4 打开单设备登录提示页
 */
object SSOManager {

    /**
     * Seconds between status requests.
     */
    private const val POLL_SECONDS = 30L

    /**
     * Affects only whether the prompt route opens. Events are posted either way.
     */
    private var check = false
    private var disposable: Disposable? = null

    fun setCheck(check: Boolean) {
        this.check = check
    }

    /** 立即询问一次，之后定时询问 */
    fun start() {
        // Disposing the previous subscription first keeps repeated start calls from running
        // parallel polls.
        disposable?.dispose()
        disposable = Observable.interval(0, POLL_SECONDS, TimeUnit.SECONDS)
                .filter { UserUtils.isLogin() }
                .flatMap {
                    // Each tick sends one request. An error becomes an empty result, so a failed
                    // request skips that tick instead of ending the interval.
                    RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
                            .changeSSOLogin(UserUtils.getLoginToken())
                            .map { it.data() }
                            .onErrorResumeNext(Observable.empty())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleStatus(it) }
    }

    /**
     * Runs on the main thread, because the subscription above observes there.
     */
    private fun handleStatus(status: SSOLoginStatusBean) {
        EventBus.getDefault().post(SSOEvent(status))
        // The range check on type_id is inclusive at both ends. Other values only produce the
        // event.
        if (check && status.type_id in SSOLoginStatusBean.TYPE_PHONE_CHANGE..SSOLoginStatusBean.TYPE_ACCOUNT_CHANGE_WECHAT) {
            // type_id is passed as a string extra under KEY_TYPE_ID. While check is true, every
            // poll that returns an in-range status opens the route again.
            ARouterUtils.toActivity("/login/sso_", "KEY_TYPE_ID", status.type_id.toString())
        }
    }
}
