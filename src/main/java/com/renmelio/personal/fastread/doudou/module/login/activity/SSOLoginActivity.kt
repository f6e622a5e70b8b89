/*
 * Shows a dialog for a single-sign-on conflict, with its text and buttons chosen by a type id
 * passed in the intent. onCreate reads the id and closes at once if it is blank. initView fills in
 * the text and click handlers for the recognised ids, and closes the screen for any other id.
 * onDestroy then sends a status call whenever the id was not blank. The back key and swipe-back
 * are disabled, so the user can only leave through the two buttons.
 */
package com.renmelio.personal.fastread.doudou.module.login.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.person.UserBean
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.util.ActivityMgr
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.login.bean.SSOLoginStatusBean
import com.renmelio.personal.fastread.doudou.module.login.utils.SSOManager
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import io.reactivex.functions.Consumer

@Route(path = "/login/sso_")
class SSOLoginActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key; its string value must parse to an int matching one of the
         * SSOLoginStatusBean type constants.
         */
        const val KEY_TYPE_ID = "KEY_TYPE_ID"
    }

    /**
     * Empty until onCreate reads the extra; onCreate and onDestroy both test it for blankness.
     */
    private var typeId = ""

    /**
     * Empty body ignores the back key, so the dialog only closes through its buttons or a finish
     * call.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the empty default when the extra is missing, which triggers the early finish
        // below.
        typeId = intent.getStringExtra(KEY_TYPE_ID) ?: typeId
        if (typeId.isBlank()) {
            finish()
            return
        }
        goneTitlebar(true)
        setContentView(R.layout.activity_sso_login_layout)
        // Sets the root background to color 0, which is fully transparent.
        findViewById<View>(R.id.root).setBackgroundColor(0)
        initView()
        SSOManager.setCheck(false)
    }

    fun initView() {
        // 1, 2: the bound phone number / WeChat was taken by another account; 3, 4: data was synced to another device
        when (typeId.toIntOrNull()) {
            SSOLoginStatusBean.TYPE_PHONE_CHANGE, SSOLoginStatusBean.TYPE_WECHAT_CHANGE -> {
                // Parses the id again; only the phone case maps to the phone wording, so the
                // WeChat case falls to else.
                val str = when (typeId.toIntOrNull()) {
                    SSOLoginStatusBean.TYPE_PHONE_CHANGE -> "手机号"
                    else -> "微信"
                }
                findViewById<TextView>(R.id.sso_content).text = "您绑定的${str}已被别的账号绑走啦，快去重新绑定一个${str}吧，以免数据丢失无法找回"
                findViewById<SuperTextView>(R.id.sso_cancel).text = "下次再说"
                findViewById<SuperTextView>(R.id.sso__sure).text = "重新绑定"
                findViewById<SuperTextView>(R.id.sso_cancel).setOnClickListener {
                    finish()
                }
                findViewById<SuperTextView>(R.id.sso__sure).setOnClickListener {
                    // Opens account management so the user can bind again, then closes this
                    // dialog.
                    ARouterUtils.toActivity("/personal/account_manage")
                    finish()
                }
            }

            // Both handlers below fetch user info with an empty argument and save it before
            // navigating; they differ only in where they go next.
            SSOLoginStatusBean.TYPE_ACCOUNT_CHANGE_PHONE, SSOLoginStatusBean.TYPE_ACCOUNT_CHANGE_WECHAT -> {
                findViewById<TextView>(R.id.sso_content).text = "您的养鸡信息已被同步到别的设备上去啦，如不是您的操作可通过绑定再次找回哦~"
                findViewById<SuperTextView>(R.id.sso_cancel).text = "重新养鸡"
                findViewById<SuperTextView>(R.id.sso__sure).text = "重新绑定"
                findViewById<SuperTextView>(R.id.sso_cancel).setOnClickListener {
                    showLoading()
                    RetrofitHelper.getInstance().createService(PersonCenterService::class.java).getUserInfo("")
                        .compose(asyncRequest())
                        .subscribe(Consumer<BaseResult<UserBean>> {
                            dismissLoading()
                            it.data().save()
                            // Clears the whole activity stack before opening the home page, so the
                            // app restarts from home with the user data just saved.
                            ActivityMgr.getInstance().finishAllActivity()
                            ARouterUtils.toActivity("/home/page")
                        }, Consumer<Throwable> {
                            dismissLoading()
                            ToastUtil.showMessage(it)
                        })
                }
                findViewById<SuperTextView>(R.id.sso__sure).setOnClickListener {
                    showLoading()
                    RetrofitHelper.getInstance().createService(PersonCenterService::class.java).getUserInfo("")
                        .compose(asyncRequest())
                        .subscribe(Consumer<BaseResult<UserBean>> {
                            dismissLoading()
                            it.data().save()
                            ARouterUtils.toActivity("/personal/account_manage")
                            finish()
                        }, Consumer<Throwable> {
                            dismissLoading()
                            ToastUtil.showMessage(it)
                        })
                }
            }

            else -> finish()
        }
    }

    private fun clean() {
        // Subscribes with no callbacks, so the response is discarded.
        RetrofitHelper.getInstance().createService(PersonCenterService::class.java).loginChickUpdate()
            .subscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skips the call when onCreate closed early on a blank id.
        if (typeId.isNotBlank()) {
            clean()
        }
    }

    override fun initStatusbar() {
        // Any exception during status bar setup is printed and swallowed, so the screen still
        // opens.
        try {
            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.keyboardEnable(true)
            mImmersionBar.init()
            // A second init applies the dark status bar font, but only on devices that support it.
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                mImmersionBar.statusBarDarkFont(true).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBeforeSetContentView() {
        // Since isNeedRemoveWindowBackground returns false here, the window background is kept.
        if (isNeedRemoveWindowBackground()) {
            window.setBackgroundDrawable(null)
        }
    }

    override fun getSpecifyTag(): String {
        return "sso_login_page"
    }

    /**
     * Swipe-back is off, in line with the ignored back key.
     */
    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    override fun isNeedRemoveWindowBackground(): Boolean {
        return false
    }
}
