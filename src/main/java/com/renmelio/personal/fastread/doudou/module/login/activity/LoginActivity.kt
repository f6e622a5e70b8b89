/*
 * Phone-number login screen: the user types an 11-digit phone number, requests a code, types a 4
 * to 6 digit code and ticks the agreement box before logging in, with WeChat login offered as
 * well. onCreate wires the views, the two TextWatchers enable or disable the buttons, and onClick
 * sends the requests through PersonCenterService with asyncRequest(). A successful code request
 * starts a countdown that sets mTimeUpdate, so the phone watcher stops touching the send button
 * until the countdown ends. The activity is on EventBus from onCreate to onDestroy and closes
 * itself when a LoginEvent arrives and UserUtils reports a logged-in user.
 */
package com.renmelio.personal.fastread.doudou.module.login.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.event.LoginEvent
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.business.person.UserBean
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.exception.message
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.login.thirdlogin.WxLogin
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sjj.alog.Log
import java.util.HashMap
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
@Route(path = "/personal/login_in")
class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * True while the resend countdown is running; the phone TextWatcher checks it so that typing
     * cannot re-enable the send-code button before the countdown ends.
     */
    private var mTimeUpdate = false
    private var mPhone = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Ticking the box enables login without checking the code, so onClick checks the code
        // format again before sending anything.
        agree.setOnCheckedChangeListener { buttonView, isChecked ->
            user_login.isEnabled = isChecked
        }
        //隐私政策
        privicy.setOnClickListener {
            //跳转到协议界面，h5
            val map = HashMap<String, String>()
            map["title"] = "隐私政策"
            // The page URL comes from MMKVDefaultManager, and the map is passed to the shared
            // "/common/h5" route; the user-protocol handler below works the same way.
            map["url"] = MMKVDefaultManager.getInstance().privacyUrl
            map["is_jump_home"] = "0"
            ARouterUtils.toActivity("/common/h5", map)
        }
        //用户协议
        user_protocol.setOnClickListener{
            //跳转到协议界面，h5
            val map = HashMap<String, String>()
            map["title"] = "用户协议"
            map["url"] = MMKVDefaultManager.getInstance().userProtocolUrl
            map["is_jump_home"] = "0"
            ARouterUtils.toActivity("/common/h5", map)
        }
        // Login starts disabled and only becomes enabled through the agreement box or the code
        // watcher.
        user_login.isEnabled = false
        DisplayUtils.setOnClickListener(this,this,R.id.send_validation_code,
                R.id.user_login,R.id.wei_xin)
        setTitle("手机快速登录")
        mPhone = this.intent.getStringExtra(INTENT_PHONE) ?: "" // a client:// link brings no phone
        if (!TextUtils.isEmpty(mPhone)) {
            input_phone.setText(mPhone)
        }
        input_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val edit = input_phone.text?.toString()
                // During a countdown the button's state and color belong to updateContDownView, so
                // this watcher does nothing then.
                if (!mTimeUpdate) {
                    // Fewer than 11 characters, including an empty field, disables sending; 11 or
                    // more enables it, and onClick later requires exactly 11.
                    if (TextUtils.isEmpty(edit) || (edit?.length ?: 0) < 11) {
                        send_validation_code.setSolid(Color.parseColor("#999999"))
                        send_validation_code.isEnabled = false
                    } else {
                        send_validation_code.setSolid(Color.parseColor("#FF61B77B"))
                        send_validation_code.isEnabled = true
                    }
                }
            }
        })
        input_validation_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Re-evaluated on every keystroke: a valid code still leaves login disabled unless
                // the agreement box is ticked.
                if (!checkCode(input_validation_code.text.toString().trim({ it <= ' ' }))) {
                    user_login.isEnabled = false
                } else {
                    user_login.isEnabled = agree.isChecked
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Paired with the unregister in onDestroy; handleLoginEvent receives events only while
        // registered.
        EventBus.getDefault().register(this)
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    companion object {

        private var INTENT_PHONE = "phone"
        private const val NEW_USER = "1"

        /**
         * Passes the phone under INTENT_PHONE so onCreate can prefill the input field.
         */
        fun actionStart(context: Context, phone: String) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(INTENT_PHONE, phone)
            context.startActivity(intent)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread; it finishes only if the user is actually logged in, so a LoginEvent
     * without a saved user leaves the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleLoginEvent(loginEvent: LoginEvent) {
        if (UserUtils.isLogin()) {
            finish()
        }
    }


    /**
     * Accepts only 4 to 6 digits: "1234" and "123456" pass, while "123", "1234567" and "12a4"
     * fail.
     */
    private fun checkCode(code: String): Boolean {
        return Regex("^\\d{4,6}\$").matches(code)
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.wei_xin-> WxLogin.login(this)
            R.id.user_login -> {
                // Leading and trailing whitespace and control characters are trimmed before the
                // length check, so " 13800000000" still counts as 11 digits.
                val phone = input_phone.text.toString().trim({ it <= ' ' })
                val code = input_validation_code.text.toString().trim({ it <= ' ' })
                if (!TextUtils.isEmpty(phone) && phone.length == 11) {
                    if (!checkCode(code)) {
                        ToastUtil.showMessage("输入的验证码格式不正确")
                        return
                    }
                    showLoading("")
                    RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
                            .userLogin(phone, code)
                            .compose(asyncRequest())
                            .subscribe(object : BaseObserver<UserBean>() {
                                // Saves the returned user (if any), logs the mobile-login
                                // analytics event and closes the screen; dismissLoading runs first
                                // so the dialog never outlives the activity.
                                override fun onResponse(result: BaseResult<UserBean>?, bean: UserBean?, disposable: Disposable?) {
                                    dismissLoading()
                                    bean?.save()
                                    AdPresenter.mobclickLoginEvent("UM_Event_LoginSuc", "UM_Key_LoginType", "mobile")
                                    finish()
                                }

                                // Calls the base handler first, then hides the loading dialog and
                                // shows the server's message.
                                override fun onError(errorCode: Int, msg: String?) {
                                    super.onError(errorCode, msg)
                                    dismissLoading()
                                    ToastUtil.showMessage(msg)
                                }
                            })
                } else {
                    ToastUtil.showMessage("输入的手机号码格式不正确")
                }
            }
            // Unlike the login branch, the phone number here is not trimmed before the length
            // check.
            R.id.send_validation_code -> {
                val phone = input_phone.text.toString()
                if (!TextUtils.isEmpty(phone) && phone.length == 11) {
                    // The button is disabled before the request goes out, so a second tap cannot
                    // send a duplicate request while one is in flight.
                    send_validation_code.isEnabled = false
                    send_validation_code.setSolid(resources.getColor(R.color.btn_disable))
                    showLoading("")
                    RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
                            .getValidateCode(mapOf("phone" to phone))
                            .compose(asyncRequest())
                            .subscribe(Consumer {
                                dismissLoading()
                                // it.data() is called but its result is not used; success is
                                // reported and the countdown starts.
                                it.data()
                                ToastUtil.showMessage("验证码获取成功")
                                startCountDown()
                            }, Consumer {
                                // On failure the button is re-enabled and recolored here, because
                                // no countdown runs to restore it.
                                send_validation_code.isEnabled = true
                                send_validation_code.setSolid(Color.parseColor("#FF61B77B"))
                                dismissLoading()
                                Log.e("error $it", it)
                                ToastUtil.showMessage(it.message("网络不给力,请检查网络!"))
                            })
                } else {
                    ToastUtil.showStaticMessage("输入的手机号码格式不正确")
                }
            }
        }
    }


    @SuppressLint("CheckResult")
    private fun startCountDown() {

        // Emits 1 through 61, the first right away and then one per second; the takeUntil on
        // lifeCyclerSubject stops it with the activity's lifecycle.
        Observable.intervalRange(1, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifeCyclerSubject)
                .subscribe {
                    // Maps the emissions to 59, 58 … 0, -1, so the label first shows 59s and the
                    // last two values both reset the button.
                    updateContDownView(60 - it)
                }
    }

    /**
     * Any time of zero or less restores the send button and clears mTimeUpdate; a positive time
     * only updates the label and keeps the flag set.
     */
    private fun updateContDownView(time: Long) {
        if (time <= 0) {
            send_validation_code.isEnabled = true
            send_validation_code.setSolid(Color.parseColor("#FF61B77B"))
            send_validation_code.text = "获取验证码"
            mTimeUpdate = false
        } else {
            // The button stays disabled from the click handler, so only the text changes while
            // counting down.
            mTimeUpdate = true
            send_validation_code.text = "重新获取(${time}s)"
        }
    }

}
