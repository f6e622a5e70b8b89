/*
 * Runs the account screen that shows the account id and the bound phone and WeChat, lets the user
 * bind or unbind each, and offers an account-deletion button in the title bar. onCreate wires the
 * policy links, registers on EventBus and starts loadBindInfo. loadBindInfo stores the fetched
 * user, then calls updatePhoneView and updateWechatView, which set text, visibility and click
 * actions. updateLogoutView and the deletion dialog then read the visibility of phone_number and
 * bind_wechat_name as shared state, so both views must be updated before either of those reads
 * them. Bind, login, SSO and logout events mostly trigger a fresh fetch, and onDestroy unregisters
 * from the bus.
 */
package com.renmelio.personal.fastread.doudou.module.personal.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.dialog.DialogWrapper
import com.renmelio.common.fastread.doudou.common.business.event.BindInfo
import com.renmelio.common.fastread.doudou.common.business.event.GiveEggEvent
import com.renmelio.common.fastread.doudou.common.business.event.LoginEvent
import com.renmelio.common.fastread.doudou.common.business.event.LogoutEvent
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.business.person.UserBean
import com.renmelio.common.fastread.doudou.common.business.utils.bindDismiss
import com.renmelio.common.fastread.doudou.common.business.utils.dialog
import com.renmelio.common.fastread.doudou.common.business.utils.onClick
import com.renmelio.common.fastread.doudou.common.business.utils.setText
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.util.ActivityMgr
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.login.bean.SSOLoginStatusBean
import com.renmelio.personal.fastread.doudou.module.login.event.SSOEvent
import com.renmelio.personal.fastread.doudou.module.login.thirdlogin.WxLogin
import com.renmelio.personal.fastread.doudou.module.login.utils.JBFXDialog
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService

import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sjj.alog.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

@Route(path = "/personal/account_manage")
class AccountManagementActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only in the success branch of loadBindInfo, so it stays uninitialized until the
     * first fetch succeeds; read it through getUserBean, which checks for that.
     */
    private lateinit var userBean: UserBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_management)
        setTitle("账号管理")
        // Both links share this activity's onClick, which tells them apart by view id.
        findViewById<TextView>(R.id.privacy_policy)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.user_agreement)!!.setOnClickListener(this)
        loadBindInfo()
        EventBus.getDefault().register(this)
        addRightTitleButton()
        ActivityMgr.getInstance().finishOther(AccountManagementActivity::class.java, this)
    }

    /**
     * The button goes into the title bar's right container, and updateLogoutView toggles the
     * visibility of that whole container.
     */
    private fun addRightTitleButton() {
        val rightTv = TextView(this)
        rightTv.text = "帐号注销"
        rightTv.setTextColor(Color.parseColor("#666666"))
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        val size = DisplayUtils.dpToPx(8)
        rightTv.setPadding(size, size, size, size)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // marginEnd exists only from API 17, so rightMargin is also set below to cover older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.marginEnd = size
        }
        layoutParams.rightMargin = size
        layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        rightTv.layoutParams = layoutParams
        addRightView(rightTv, layoutParams)
        // Clears the container's own padding so that only the 8dp padding and margin set above
        // space the text.
        titlebarView.getRightContainer().setPadding(0, 0, 0, 0)

        rightTv.setOnClickListener {
            DialogWrapper(this).setContentView(R.layout.dialog_logout_account)
                    .setClick(R.id.dialog_cancel) { _, dialog ->
                        dialog.dismiss()
                    }.setClick(R.id.dialog_sure) { _, dialog ->
                        dialog.dismiss()
                        // Which deletion path runs depends on which bindings are visible. A
                        // visible phone wins and opens the logout route with the cached phone.
                        // Otherwise a visible WeChat name calls WxLogin.deleteUser. If neither is
                        // visible, or no user has been loaded yet, nothing happens after the
                        // dialog closes.
                        getUserBean()?.let { userBean ->
                            val phoneTv = findViewById<TextView>(R.id.phone_number)!!
                            if (phoneTv.visibility == View.VISIBLE) {
                                ARouterUtils.toActivity("/personal/account_manage_logout", "phone", userBean.phone)
                            } else {
                                val wechatTv = findViewById<TextView>(R.id.bind_wechat_name)!!
                                if (wechatTv.visibility == View.VISIBLE) {
                                    WxLogin.deleteUser(this)
                                }
                            }
                        }

                    }.show()
        }
    }

    /**
     * Each link opens the shared H5 route, passing a title and a URL read from MMKVDefaultManager.
     */
    @SuppressLint("ApplySharedPref")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.privacy_policy -> {
                val urlParams = HashMap<String,String>()
                urlParams.put("title", "隐私政策")
                urlParams.put("url", MMKVDefaultManager.getInstance().privacyUrl)
                ARouterUtils.toActivity("/common/h5", urlParams);
            }
            R.id.user_agreement -> {
                val urlParams = HashMap<String,String>()
                urlParams.put("title", "用户协议")
                urlParams.put("url", MMKVDefaultManager.getInstance().userProtocolUrl)
                ARouterUtils.toActivity("/common/h5", urlParams);
            }
        }
    }

    /**
     * Returns null and shows a toast until loadBindInfo has succeeded at least once.
     */
    fun getUserBean(): UserBean? {
        if (!this::userBean.isInitialized) {
            ToastUtil.showMessage("未获取到用户信息")
            return null
        }
        return userBean
    }

    @SuppressLint("CheckResult")
    private fun loadBindInfo() {
        // The loading indicator is dismissed in both the success and the error callbacks.
        showLoading("")
        RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
                .userInfo
                .compose(asyncRequest())
                .subscribe({
                    dismissLoading()
                    userBean = it.data()
                    findViewById<TextView>(R.id.account_id)!!.text = userBean.user_id
                    updatePhoneView(userBean.isBindPhone, userBean.phone)
                    updateWechatView(userBean.isBindWeiXin, userBean.nickname)
                    // This must run after the two update calls, because it reads the visibilities
                    // they have just set.
                    updateLogoutView()
                }, {
                    Log.e(it, it)
                    ToastUtil.showMessage(it)
                    dismissLoading()
                })
    }

    /**
     * The deletion button is shown when either binding is visible. INVISIBLE rather than GONE
     * keeps the title-bar space reserved when both are unbound.
     */
    private fun updateLogoutView() {
        val phoneTv = findViewById<TextView>(R.id.phone_number)!!
        if (phoneTv.visibility == View.VISIBLE) {
            DisplayUtils.visible(titlebarView.rightContainer)
        } else {
            val wechatTv = findViewById<TextView>(R.id.bind_wechat_name)!!
            if (wechatTv.visibility == View.VISIBLE) {
                DisplayUtils.visible(titlebarView.rightContainer)
            } else {
                DisplayUtils.invisible(titlebarView.rightContainer)
            }
        }
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleLogoutEvent(event: LogoutEvent) {
        // Failed logout events are ignored.
        if (event.success) {
            loadBindInfo()
            val tipDialog = DialogWrapper(this).setContentView(R.layout.dialog_logout_success)
                    .setCancelable(false)
            tipDialog.show()
            val dialogCancel = tipDialog.view<TextView>(R.id.dialog_cancel)
            // intervalRange(0, 5) emits 0 to 4, one value per second, with the first at once.
            // Values 0 to 3 show 3s, 2s, 1s and 0s. At 4, 3 - 4 < 0, so the dialog closes, all
            // activities finish and the home page opens, about four seconds after the dialog
            // appears.
            val initTime = 3L
            Observable.intervalRange(0L, initTime + 2L, 0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .compose<Long>(asyncRequest<Long>())
                    .subscribe({ aLong ->
                        if (initTime - aLong <0) {
                            tipDialog.dismiss()
                            ActivityMgr.getInstance().finishAllActivity()
                            ARouterUtils.toActivity("/home/page")
                            return@subscribe
                        }
                        dialogCancel?.text = "倒计时${initTime - aLong}s"
                    }) { throwable -> Log.e("注销倒计时出错 " + throwable, throwable) }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleGiveEggEvent(event: GiveEggEvent) {
        // On the sure button, opens the reward route with the current statistics parameters and
        // closes this screen.
        dialog {
            setContentView(R.layout.dialog_bind_success)
            setText(R.id.content, Html.fromHtml("送您一枚鸡蛋，请在<font color='#5DB47B'>养鸡有礼</font>中领取奖励。"))
            bindDismiss(R.id.dialog_cancel)
            onClick({ _, _ ->
                ARouterUtils.toActivity("/make_money/receive_award", mobclickStaticsParams.getCurrentParamsToSourceMap())
                finish()
            }, R.id.dialog_sure)
        }
    }

    /**
     * Priority 100 makes EventBus deliver the event here before lower-priority subscribers on the
     * same posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    fun handleBindInfo(event: BindInfo) {
        // Failed bind results leave the screen unchanged.
        if (!event.result) return
        when (event.type) {
            BindInfo.TYPE_WECHAT -> {
                // The view is updated at once from the event, and then re-fetched so that it
                // matches the server.
                if (event.isUnbind) {
                    updateWechatView(false, null)
                    updateLogoutView()
                    loadBindInfo()
                } else {
                    updateWechatView(true, (event.ext as? UserBean)?.nickname)
                    updateLogoutView()
                    loadBindInfo()
                }
            }
            BindInfo.TYPE_PHONE -> {
                if (event.isUnbind) {
                    updatePhoneView(false, "")
                    updateLogoutView()
                    loadBindInfo()
                } else {
                    // A safe cast, so an ext that is not a UserBean yields a null phone rather
                    // than an exception.
                    val userBean = event.ext as? UserBean
                    // Updates the cached phone so that the deletion dialog passes the new number
                    // before the re-fetch completes.
                    getUserBean()?.let {
                        it.phone = userBean?.phone
                    }
                    updatePhoneView(true, userBean?.phone)
                    updateLogoutView()
                    loadBindInfo()

                }
            }
            else -> {
                // An unknown bind type still refreshes the button and the data.
                Log.i("test code error ${event.type}")
                updateLogoutView()
                loadBindInfo()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    fun handleLoginEvent(event: LoginEvent) {
        loadBindInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    fun handleSSOEvent(event: SSOEvent) {
        // Only phone-change and WeChat-change SSO types reload, and any other type is ignored.
        when (event.sso.type_id) {
            SSOLoginStatusBean.TYPE_PHONE_CHANGE -> loadBindInfo()
            SSOLoginStatusBean.TYPE_WECHAT_CHANGE -> loadBindInfo()
        }
    }

    /**
     * The click listener is replaced on every call and captures isBindWechat, so the tap action
     * follows the state rendered most recently.
     */
    private fun updateWechatView(isBindWechat: Boolean, wechatName: String?) {

        if (isBindWechat) {
            // wechatName may be null, for example from an event whose ext carries no UserBean.
            findViewById<TextView>(R.id.bind_wechat_name)!!.text = wechatName
            findViewById<SuperTextView>(R.id.wechat_bind)!!.setText("解绑")
            DisplayUtils.visible(findViewById<TextView>(R.id.bind_wechat_name))
        } else {
            findViewById<SuperTextView>(R.id.wechat_bind)!!.text = "立即绑定"
            DisplayUtils.invisible(findViewById<TextView>(R.id.bind_wechat_name))
        }
        findViewById<SuperTextView>(R.id.wechat_bind)!!.setOnClickListener {
            if (isBindWechat) {
                JBFXDialog(this).setOnUnbindClickListener { _, dialog ->
                    dialog.dismiss()
                    //解绑微信
                    WxLogin.unbind(this)
                }.show()
            } else {
                WxLogin.bindWithdraw(this)
            }
        }
    }

    private fun updatePhoneView(isBindPhone: Boolean, phone: String?) {
        if (isBindPhone) {
            // The display goes through Utils.securityShowPhone, while the raw phone value is
            // captured by the click listener below for the unbind route.
            findViewById<TextView>(R.id.phone_number)!!.text = Utils.securityShowPhone(phone)
            findViewById<SuperTextView>(R.id.phone_bind)!!.text = "解绑"
            DisplayUtils.visible(findViewById<TextView>(R.id.phone_number))
        } else {
            findViewById<SuperTextView>(R.id.phone_bind)!!.text = "立即绑定"
            DisplayUtils.invisible(findViewById<TextView>(R.id.phone_number))
        }
        findViewById<SuperTextView>(R.id.phone_bind)!!.setOnClickListener {
            if (isBindPhone) {
                JBFXDialog(this).setOnUnbindClickListener { _, dialog ->
                    dialog.dismiss()

                    // Unbinding reuses the same route as account deletion, adding the UNBIND flag
                    // to tell the two apart.
                    ARouterUtils.toActivity("/personal/account_manage_logout", mapOf("phone" to phone, "UNBIND" to "true"))
                }.show()
            } else {
                ARouterUtils.toActivity("/personal/login_bind_phone")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the bus from delivering events to this destroyed activity and
        // keeping a reference to it.
        EventBus.getDefault().unregister(this)
    }
}
