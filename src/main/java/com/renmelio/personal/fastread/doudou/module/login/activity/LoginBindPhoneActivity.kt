/*
 * Binds a phone number to the current account using an SMS verification code. The send button
 * checks the number, locks itself and requests a code. On success it starts a countdown that
 * unlocks the button again. One text watcher keeps the login button enabled only while checkCode
 * passes, and tapping login calls bind with an empty change flag. A successful bind saves the
 * returned user, posts EventBus events and closes the screen. Server error code 66666 opens a
 * dialog chain that retries bind with flag "2" or "1".
 */
package com.renmelio.personal.fastread.doudou.module.login.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.event.BindInfo
import com.renmelio.common.fastread.doudou.common.business.event.GiveEggEvent
import com.renmelio.common.fastread.doudou.common.business.event.LoginEvent
import com.renmelio.common.fastread.doudou.common.net.exception.InvalidDataException
import com.renmelio.common.fastread.doudou.common.net.exception.message
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.login.utils.FXTSDialog
import com.renmelio.personal.fastread.doudou.module.login.utils.JBTSDialog
import com.renmelio.personal.fastread.doudou.module.login.utils.TBSJDialog
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_login_bind_phone.*
import org.greenrobot.eventbus.EventBus
import sjj.alog.Log
import java.util.concurrent.TimeUnit

/**
 * Registered with ARouter under this path, so other modules can open the screen by path instead of
 * by class.
 */
@Route(path = "/personal/login_bind_phone")
class LoginBindPhoneActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_bind_phone)
        title = "手机号绑定"
        val userLoginTextView = findViewById<TextView>(R.id.user_login)!!
        // The login button starts disabled; only the shared text watcher below turns it on once
        // checkCode passes.
        userLoginTextView.isEnabled = false
        findViewById<SuperTextView>(R.id.send_validation_code)!!.setOnClickListener {
            val phoneStr = input_phone.text.toString()
            // This checks only the length of the untrimmed text, so an 11-digit number with a
            // trailing space fails here even though the login click trims before checking.
            if (phoneStr.length != 11) {
                ToastUtil.showStaticMessage("输入的手机号码格式不正确")
                return@setOnClickListener
            }
            // The button is locked before the request so it can't be tapped twice. It unlocks only
            // in the error branch or when the countdown reaches zero.
            send_validation_code.isEnabled = false
            send_validation_code.setSolid(resources.getColor(R.color.btn_disable))
            showLoading("")
            RetrofitHelper.getInstance()
                .createService(PersonCenterService::class.java)
                .getValidateCode(mapOf("phone" to phoneStr))
                .compose(asyncRequest())
                .subscribe({ response ->
                    dismissLoading()
                    response.data()
                    ToastUtil.showMessage("验证码获取成功")
                    // The countdown starts only after the request succeeds, so a failed request
                    // leaves the button ready for an immediate retry.
                    startCountDown()
                }, {
                    send_validation_code.isEnabled = true
                    send_validation_code.setSolid(Color.parseColor("#FF61B77B"))
                    dismissLoading()
                    Log.e("error ${it}", it)
                    ToastUtil.showMessage(message(it, "网络不给力,请检查网络!"))

                })
        }
        // The same watcher is attached to both fields, so editing either the phone or the code
        // re-evaluates checkCode.
        val textChange = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val userLoginTextView = findViewById<TextView>(R.id.user_login)!!
                userLoginTextView.isEnabled = checkCode()
            }

        }
        input_phone.addTextChangedListener(textChange)
        input_validation_code.addTextChangedListener(textChange)
        user_login.setOnClickListener {
            val inputPhone = input_phone.text.toString().trim()
            val inputCode = input_validation_code.text.toString().trim()
            if (TextUtils.isEmpty(inputPhone) || inputPhone.length != 11) {
                ToastUtil.showMessage("输入的手机号码格式不正确")
                return@setOnClickListener
            }
            if (checkCode()) {
                // An empty change flag marks the first attempt; only the dialog flow in bind sends
                // "1" or "2".
                bind(inputPhone, inputCode, "")
            } else {
                ToastUtil.showMessage("输入的验证码格式不正确")
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun bind(phone: String, code: String, isChange: String) {
        showLoading("")
        RetrofitHelper.getInstance()
            .createService(PersonCenterService::class.java)
            .bindPhone(phone, code, isChange)
            .compose(asyncRequest())
            .subscribe({
                dismissLoading()
                val user = it.data()
                // The saved user also travels as the BindInfo extra, so listeners get the updated
                // account without reloading it.
                user.save()
                val bindEvent = BindInfo(true)
                bindEvent.ext = user
                bindEvent.type = BindInfo.TYPE_PHONE
                EventBus.getDefault().post(bindEvent)
                // Only the "1" retry also posts LoginEvent; the first attempt and the "2" retry do
                // not.
                if (isChange == "1") {
                    EventBus.getDefault().post(LoginEvent())
                }
                // GiveEggEvent is posted only when the returned user's give_egg equals "1".
                if (TextUtils.equals("1", user.give_egg)) {
                    EventBus.getDefault().post(GiveEggEvent())
                }
                ToastUtil.showMessage("绑定成功")
                finish()
            }, {
                dismissLoading()
                Log.e("手机号绑定失败")
                // Code 66666 opens a dialog with two choices, and every other failure is shown as
                // a toast. Each choice re-enters bind with the same phone and code, so a failed
                // retry comes back to this handler.
                if (it is InvalidDataException && it.code == 66666) {
                    (FXTSDialog(activity, "手机号", it.message ?: "")
                        ?.setOnUnbindClickListener { _, fxtsDialog ->
                            fxtsDialog.dismiss()
                            (JBTSDialog(
                                activity,
                                "手机号",
                                it.message ?: ""
                            )?.setOnSureClickListener { _, jbtsDialog ->
                                jbtsDialog.dismiss()
                                // After the unbind choice is confirmed in the second dialog, the
                                // bind is retried with flag "2".
                                bind(phone, code, "2")
                            })?.show()
                        }
                        ?.setOnAsyncClickListener { _, fxtsDialog ->
                            fxtsDialog.dismiss()
                            (TBSJDialog(activity)
                                ?.setOnSureClickListener { _, tbsjDialog ->
                                    tbsjDialog.dismiss()
                                    // After the sync choice is confirmed, the bind is retried with
                                    // flag "1", which also triggers LoginEvent on success.
                                    bind(phone, code, "1")
                                })?.show()
                        })?.show()

                } else {
                    ToastUtil.showMessage(it)
                }
            })
    }


    /**
     * Returns true only when the trimmed code is 4 to 6 digits and the trimmed phone is 11
     * characters. For example, "12345" with an 11-character phone passes, while "123" or "1234567"
     * fails.
     */
    private fun checkCode(): Boolean {
        val inputCode = input_validation_code.text.toString().trim()
        if (inputCode.matches(Regex("^\\d{4,6}$"))) {
            val text = input_phone.text.toString()
            if (text.trim().length == 11) {
                return true
            }
        }
        return false
    }


    @SuppressLint("CheckResult")
    private fun startCountDown() {
        // Emits 1 through 61, one second apart, with no initial delay. The label therefore shows
        // 59s at once, hits 0 on the 60th tick and gets a final -1. takeUntil ends the timer when
        // lifeCyclerSubject emits.
        Observable.intervalRange(1, 61, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(lifeCyclerSubject)
            .subscribe { time ->
                updateContDownView(60 - time)
            }

    }


    private fun updateContDownView(time: Long) {
        // This branch handles both the 0 tick and the trailing -1 tick, so the button is reset
        // twice in a row, which does no harm.
        if (time <= 0) {
            val send_validation_code = findViewById<SuperTextView>(R.id.send_validation_code)!!
            send_validation_code.isEnabled = true
            send_validation_code.setSolid(Color.parseColor("#FF61B77B"))
            send_validation_code.text = "获取验证码"
            return
        }
        val send_validation_code = findViewById<SuperTextView>(R.id.send_validation_code)!!
        send_validation_code.text = "重新获取(${time}s)"
    }



    /**
     * Swipe-back is turned off for this screen.
     */
    override fun isSupportSwipeBack(): Boolean {
        return false
    }
}
