/*
 * Runs a FlashVerify login on a transparent screen and falls back to other login routes when it
 * cannot finish. onCreate checks a per-day attempt count, then chains FlashVerify.verify into a
 * flashLogin server call whose body is the verify result as JSON; the returned UserBean is saved
 * and the screen closes. Errors go to onFlashFailed, which uses the FlashException code to close
 * quietly, post a WeChat login step, or open phone login. The EventBus registration made in
 * onCreate is undone in onDestroy.
 */
package com.renmelio.personal.fastread.doudou.module.login.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager
import com.renmelio.common.fastread.doudou.common.business.person.UserBean
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.flashverify.FlashClickEvent
import com.renmelio.common.flashverify.FlashException
import com.renmelio.common.flashverify.FlashVerify
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.login.event.LoginStepEvent
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sjj.alog.Log

@Route(path = "/personal/personal_login_flash")
class FlashLoginActivity : BaseActivity() {

    /**
     * Holds the running verify-and-login chain so onBackPressed and onDestroy can cancel it.
     */
    private var loginDisposable: Disposable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goneTitlebar()
        // Registration happens before the early return below, so the unregister in onDestroy
        // always has a matching register.
        EventBus.getDefault().register(this)
        mRoot.setBackgroundColor(resources.getColor(R.color.transparent))
        //今日闪验次数过多，改用手机号登陆
        val mmkvUserManager = MMKVUserManager.getInstance()
        // Strictly greater than 9: a stored count of 10 forwards to phone login before
        // verification starts, while 9 still verifies.
        if (mmkvUserManager.getTodayShanyanTimes() > 9) {
            ARouterUtils.toActivity("/personal/login_in", "phone", "")
            finish()
            Log.e("闪验登陆次数超过9次，使用手机号登陆")
            return
        }
        showLoading()
        // Any earlier chain is cancelled before being replaced, so only one login result reaches
        // this screen.
        loginDisposable?.dispose()
        loginDisposable = FlashVerify.verify(Xutils.sContext)
                .flatMap { result ->
                    MMKVUserManager.getInstance().setTodayShanyanTimes()
                    Log.e("params:" + Gson().toJson(result))
                    RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
                            .flashLogin(Gson().toJson(result))
                            .map { baseResult -> baseResult.data() }
                }.compose(asyncRequest<UserBean>()).subscribe(
                        Consumer {
                            dismissLoading()
                            it.save()
                            AdPresenter.mobclickLoginEvent("UM_Event_LoginSuc", "UM_Key_LoginType", "flash")
                            finish()
                        },
                        Consumer { throwable -> onFlashFailed(throwable) }
                )
    }


    /**
     * Cancelling here stops the success or failure callback from running after the user backs out.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        loginDisposable?.dispose()
        dismissLoading()
    }

    /**
     * Returning false keeps the window background in onBeforeSetContentView, alongside the
     * transparent root set in onCreate.
     */
    override fun isNeedRemoveWindowBackground(): Boolean {
        return false
    }

    override fun onBeforeSetContentView() {
        if (isNeedRemoveWindowBackground()) {
            window.setBackgroundDrawable(null)
        }
    }

    /**
     * 闪验失败调用手机号登陆
     */
    private fun onFlashFailed(throwable: Throwable) {
        Log.i("闪验验证失败 " + throwable.message + " ", throwable)
        dismissLoading()
        // Errors that are not FlashException, such as a failed server call, skip the switch and go
        // straight to phone login.
        if (throwable is FlashException) {
            when (throwable.code) {
                // Only results 1011 and 1012 under code 2 count an attempt and close; other
                // results under code 2 end in phone login below.
                2
                -> when (throwable.result) {
                    1011, 1012
                    -> {
                        MMKVUserManager.getInstance().setTodayShanyanTimes()
                        finish()
                        return
                    }
                }
                7
                -> {
                    MMKVUserManager.getInstance().setTodayShanyanTimes()
                    finish()
                    return
                }
                // Code 6 counts an attempt but does not return, so it also ends in phone login.
                6
                -> MMKVUserManager.getInstance().setTodayShanyanTimes()
                3
                -> {
                    // Code 3 closes without counting or redirecting.
                    finish()
                    return
                }
                9
                -> {
                    // Code 9 hands over to WeChat login through a LoginStepEvent instead of
                    // opening phone login.
                    EventBus.getDefault().post(LoginStepEvent(LoginStepEvent.TYPE_WEI_XIN_LOGIN))
                    finish()
                    return
                }
            }
        }

        // Reached by every failure that did not return above.
        ARouterUtils.toActivity("/personal/login_in", "phone", "")
        Log.e("手机号码登陆")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        loginDisposable?.dispose()
        dismissLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleFlashClickEvent(event: FlashClickEvent) {
        // Status 0 opens the privacy policy and 1 the user agreement in the shared H5 screen, with
        // URLs from MMKVDefaultManager; other statuses are ignored.
        if (event.verifyStatus == 0) {
            val map: MutableMap<String, String> = HashMap()
            map["title"] = "隐私政策"
            map["url"] = MMKVDefaultManager.getInstance().privacyUrl
            ARouterUtils.toActivity("/common/h5", map)
        } else if (event.verifyStatus == 1) {
            val map: MutableMap<String, String> = HashMap()
            map["title"] = "用户协议"
            map["url"] = MMKVDefaultManager.getInstance().userProtocolUrl
            ARouterUtils.toActivity("/common/h5", map)
        }
    }

}
