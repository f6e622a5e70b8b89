/*
 * Confirms the bound phone number by SMS code, then unbinds the phone or deletes the account
 * depending on the UNBIND extra. The phone field is filled from the extra and locked. The confirm
 * button is enabled only while the entered code is 4 to 6 digits. sendCode requests a code; on
 * success it starts a 60-second countdown that re-enables the send button, and on failure it
 * re-enables the button at once. On success, unbind posts a BindInfo event, while delete chains
 * account deletion with a fresh user-info request whose result is saved before LogoutEvent is
 * posted.
 */
package com.renmelio.personal.fastread.doudou.module.personal.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.event.BindInfo
import com.renmelio.common.fastread.doudou.common.business.event.LogoutEvent
import com.renmelio.common.fastread.doudou.common.net.exception.message
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_login_bind_phone.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * Top-level intent extra keys, so callers can build the intent with the same names.
 */
const val PHONE = "phone"
const val UNBIND = "UNBIND"

/**
 * 手机号解绑（[UNBIND] 为 "true"）或帐号注销：向绑定的手机号 [PHONE] 发送验证码，验证后解绑或注销
 */
@Route(path = "/personal/account_manage_logout")
class LogoutAccountActivity : BaseActivity() {

    /**
     * Read on first access; a missing phone becomes an empty string.
     */
    private val phone by lazy { intent.getStringExtra(PHONE) ?: "" }
    /**
     * Only the exact string "true" selects unbinding; any other value, or no extra, selects
     * account deletion.
     */
    private val isUnbind by lazy { intent.getStringExtra(UNBIND) == "true" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_bind_phone)
        title = if (isUnbind) "手机号解绑" else "帐号注销"
        input_phone.setText(phone)
        input_phone.isEnabled = false
        user_login.text = if (isUnbind) "确定解绑" else "确定注销"
        user_login.isEnabled = false
        // The code is re-checked on every edit so the button tracks whether the input is valid.
        input_validation_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                user_login.isEnabled = checkCode()
            }
        })
        send_validation_code.setOnClickListener { sendCode() }
        user_login.setOnClickListener {
            // Validity is checked again on click before either request is sent.
            if (checkCode()) {
                if (isUnbind) unbind(input_validation_code.text.toString().trim()) else delete(input_validation_code.text.toString().trim())
            } else {
                ToastUtil.showMessage("输入的验证码格式不正确")
            }
        }
    }

    private fun checkCode(): Boolean {
        // Trims, then requires 4 to 6 digits and nothing else: " 1234 " passes, while "123" and
        // "12a45" fail.
        return input_validation_code.text.toString().trim().matches(Regex("^\\d{4,6}$"))
    }

    @SuppressLint("CheckResult")
    private fun sendCode() {
        // The send button is disabled before the request so no second send can start while one is
        // in flight. Only the error handler or the end of the countdown turns it back on.
        send_validation_code.isEnabled = false
        send_validation_code.setSolid(resources.getColor(R.color.btn_disable))
        showLoading("")
        RetrofitHelper.getInstance()
            .createService(PersonCenterService::class.java)
            .getValidateCode(mapOf("phone" to phone))
            .compose(asyncRequest())
            .subscribe({ response ->
                dismissLoading()
                response.data()
                ToastUtil.showMessage("验证码获取成功")
                startCountDown()
            }, {
                dismissLoading()
                send_validation_code.isEnabled = true
                send_validation_code.setSolid(Color.parseColor("#FF61B77B"))
                ToastUtil.showMessage(it.message("网络不给力,请检查网络!"))
            })
    }

    @SuppressLint("CheckResult")
    private fun startCountDown() {
        // intervalRange(1, 61, 0, 1s) emits 1 to 61 once per second, starting immediately. left =
        // 60 - time runs 59, 58 … 0, -1, so the label counts down from 59s and the button is
        // restored at 60 seconds; the last tick repeats that restore. takeUntil stops the ticks
        // once lifeCyclerSubject emits.
        Observable.intervalRange(1, 61, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(lifeCyclerSubject)
            .subscribe { time ->
                val left = 60 - time
                if (left <= 0) {
                    send_validation_code.isEnabled = true
                    send_validation_code.setSolid(Color.parseColor("#FF61B77B"))
                    send_validation_code.text = "获取验证码"
                } else {
                    send_validation_code.text = "重新获取(${left}s)"
                }
            }
    }

    @SuppressLint("CheckResult")
    private fun unbind(code: String) {
        showLoading("")
        RetrofitHelper.getInstance()
            .createService(PersonCenterService::class.java)
            .unbindPhone(phone, code)
            .compose(asyncRequest())
            .subscribe({
                dismissLoading()
                it.data()
                val bindInfo = BindInfo(true, true)
                bindInfo.type = BindInfo.TYPE_PHONE
                // The BindInfo is posted as a phone-type event so subscribers can react to the
                // unbinding before the activity closes.
                EventBus.getDefault().post(bindInfo)
                ToastUtil.showMessage("解绑成功")
                finish()
            }, {
                dismissLoading()
                ToastUtil.showMessage(it.message("网络不给力,请检查网络!"))
            })
    }

    /**
     * 注销后以新的设备用户重新开始
     */
    @SuppressLint("CheckResult")
    private fun delete(code: String) {
        showLoading("")
        val service = RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
        service.deleteUser(phone, code)
            .flatMap {
                it.data()
                service.getUserInfo("")
            }
            .compose(asyncRequest())
            .subscribe({
                dismissLoading()
                it.data().save()
                EventBus.getDefault().post(LogoutEvent())
                finish()
            }, {
                dismissLoading()
                ToastUtil.showMessage(it.message("网络不给力,请检查网络!"))
            })
    }

    /**
     * Swipe-back is turned off for this screen.
     */
    override fun isSupportSwipeBack(): Boolean {
        return false
    }
}
