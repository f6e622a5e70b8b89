/*
 * Shows the launch screen, sets up after the runtime permission flow, and then either loads a
 * splash ad or waits a fixed time before opening the main page. A WeakHandler message (msgGoMain)
 * is a fallback timer, but handleMsg only acts on it while isAdPending is still true; the ad
 * callbacks clear that flag. The ad callbacks, the skip view, LoginEvent and onResume all lead to
 * enterMainPage. enterMainPage first fetches user info when the user is not logged in, and
 * isFirstLogin makes sure the main page starts only once. canJump links pause and resume with ad
 * dismissal, so the jump waits until the activity is back in the foreground.
 */
package com.renmelio.home.fastread.doudou.module.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.SplashAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigs
import com.renmelio.common.fastread.doudou.common.business.ad.toutiao.WeakHandler
import com.renmelio.common.fastread.doudou.common.business.dialog.DialogWrapper
import com.renmelio.common.fastread.doudou.common.business.event.LoginEvent
import com.renmelio.common.fastread.doudou.common.business.person.UserBean
import com.renmelio.common.fastread.doudou.common.business.routerservice.ConfigService
import com.renmelio.common.fastread.doudou.common.business.routerservice.IMessageService
import com.renmelio.common.fastread.doudou.common.business.routerservice.IPersonService
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.exception.InvalidDataException
import com.renmelio.common.fastread.doudou.common.urlrouter.UrlRouter
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.util.NetUtils
import com.renmelio.common.fastread.doudou.common.util.OSUtils
import com.renmelio.common.fastread.doudou.common.util.PermissionHelper
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.common.fastread.doudou.common.util.untilDestroy
import com.renmelio.home.fastread.doudou.R
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.Timer
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sjj.alog.Log

/**
 * 闪屏页
 */
class AdSplashActivity : Activity(), View.OnClickListener, SplashAdListener, WeakHandler.IHandler {

    private var appLogo: ImageView? = null
    private var adContainer: ViewGroup? = null
    private var skipView: TextView? = null
    private var splashHolder: ImageView? = null

    /**
     * onPause sets this false and onResume sets it true. An ad dismissed while the activity is
     * paused sets it true in handleAdDismissed, so the next onResume sees it and jumps.
     */
    var canJump = false
    /**
     * While true, onResume does not run the deferred jump. Nothing in this class sets it.
     */
    var clickProtocol = false

    private var timer: Timer? = null


    lateinit var sharedPreferences: SharedPreferences

    private var realSplashContainer: View? = null

    /**
     * Remaining milliseconds reported by the first onADTick; 0 means nothing has been recorded
     * yet.
     */
    private var firstTickMillis: Long = 0

    /**
     * Delivers msgGoMain to handleMsg. onDestroy sets it to null, so any later scheduling call
     * does nothing.
     */
    private var handler: WeakHandler? = WeakHandler(this)
    /**
     * Once an ad or the placeholder has been shown, the fallback timer no longer forces a jump.
     */
    private var isAdPending = true//是否正在请求广告
    /**
     * Copied from adTimeOut when the activity is constructed, so the wait is 2500 ms unless that
     * value changes first.
     */
    private val timeoutMillis: Int = adTimeOut

    private var isFirstLogin = true

    /**
     * The three request codes are passed to PermissionHelper in requestPermissions.
     */
    companion object {
        var readPhoneStateCode = 18
        var writeExternalStorageCode = 19
        var accessFineLocationCode = 20
        private var adTimeOut = 2500//默认最大闪屏等待时长
        var msgGoMain = 1
        /**
         * Fallback wait used when an ad is requested, compared with 2500 ms when no ad is
         * requested.
         */
        private var fetchAdTimeOut = 7500//拉取广告超时时长
    }

    override fun isShowSkipView(isShow: Boolean) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        if (window != null && window.decorView != null) {
            window.decorView.tag = "splash_page"
        }

        super.onCreate(savedInstanceState)


        // A second launch into an existing task closes at once, before any view, listener or
        // EventBus registration.
        if (!isTaskRoot) {
            finish()
            return
        }

        sharedPreferences = Xutils.getContext().getSharedPreferences("launch_config", Context.MODE_PRIVATE)

        setContentView(R.layout.activity_start_layout)

        appLogo = findViewById(R.id.app_logo)
        realSplashContainer = findViewById(R.id.real_splash_container)
        adContainer = findViewById(R.id.splash_container)
        skipView = findViewById(R.id.skip_view)
        splashHolder = findViewById(R.id.splash_holder)


        appLogo?.setImageResource(R.mipmap.ic_splash_logo)


        PermissionAlertDialog.show(this)
        // Receives LoginEvent through handleLoginEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    /**
     * 检查网络，并且发起拉取广告请求
     */
    private fun checkNetworkAndAd() {
        // With no network, or with no stored user ID, the page waits the default time. Otherwise
        // it refreshes the ad config and requests an ad only if one is configured for key "1".
        if (!NetUtils.isNetworkAvailable(this)) {
            //没网络时等待默认时长
            scheduleTimeoutJump()
        } else if (!TextUtils.isEmpty(UserUtils.getUserId())) {//已经登录。开启闪屏
            updateAdConfig()
            if (ADConfigs.showAD(1.toString()) == null) {
                scheduleTimeoutJump()
            } else {
                fetchSplashAd()
            }
        } else {
            scheduleTimeoutJump()
        }

    }

    private fun scheduleTimeoutJump() {
        // For example, with timeoutMillis at 2500, msgGoMain arrives 2.5 s later and jumps unless
        // an ad callback has cleared isAdPending.
        handler?.sendEmptyMessageDelayed(msgGoMain, timeoutMillis.toLong())
    }

    private fun fetchSplashAd() {
        // The fallback is posted before the request, so if the ad loader never calls back, the
        // page still leaves after 7.5 s.
        handler?.sendEmptyMessageDelayed(msgGoMain, fetchAdTimeOut.toLong())
        // This activity is passed as the SplashAdListener, so the load, tick, click and close
        // results come back through the override methods below.
        AdUtils.fetchAdUtil(this, adContainer, skipView, 1, 0, 0, this)
    }


    private fun enterMainPage() {
        // Not logged in: fetchUserInfo(true) runs, and its success handler calls this method
        // again.
        if (UserUtils.isLogin()) {
            if (isFirstLogin) {
                isFirstLogin = false
                LogUtil.logd("wcy##", "enter main page")
                startMainActivity(this@AdSplashActivity)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                // Finishing takes the splash screen out of the back stack.
                finish()
            }
        } else {
            fetchUserInfo(true)
        }
    }

    fun startMainActivity(context: Context) {
        try {
            // If no activity can handle the route, the app falls back to starting AppMainActivity
            // directly.
            UrlRouter.from(context).jump("client://renmelio/main")
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(this@AdSplashActivity, AppMainActivity::class.java))
        }
    }


    private fun fetchUserInfo(enterMain: Boolean) {
        // Returns early when already logged in, so a second request is not started.
        if (UserUtils.isLogin()) {
            return
        }
        ARouter.getInstance().navigation(IPersonService::class.java)?.getUserInfo()
                ?.compose(untilDestroy(this@AdSplashActivity))
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer<BaseResult<UserBean>> {
                    // Saves the fetched user before calling enterMainPage again. That call
                    // continues only if UserUtils.isLogin() now returns true.
                    it.data().save()
                    if (enterMain) {
                        enterMainPage()
                    }
                }, Consumer<Throwable> {
                    Log.e("获取UserId失败 $it", it)
                    if (enterMain) {
                        // For error code 77777 with a stored user ID, the app opens the SSO login
                        // route instead of the retry dialog.
                        if (it is InvalidDataException && it.code == 77777) {
                            val userId = UserUtils.getUserId()
                            if (userId != null && userId.isNotEmpty()) {
                                ARouterUtils.toActivity("/login/sso_", "KEY_TYPE_ID", "3")
                                return@Consumer
                            }
                        }
                        // The dialog cannot be cancelled and back presses are ignored, so the only
                        // way forward is Retry, which calls fetchUserInfo again with the same
                        // flag.
                        DialogWrapper(this).setContentView(R.layout.dialog_userid_retry)
                                .setCancelable(false)
                                .setClick(R.id.retry) { _, dialogWrapper ->
                                    dialogWrapper.dismiss()
                                    fetchUserInfo(enterMain)
                                }
                                .show()
                    }
                })
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        MobclickAgent.onPageStart(AdSplashActivity::class.java.simpleName)
        // This is the deferred jump for an ad that closed while the activity was paused; see
        // canJump.
        if (canJump && !clickProtocol) {
            handleAdDismissed()
        }

        canJump = true
    }

    override fun onPause() {
        super.onPause()
        canJump = false
        MobclickAgent.onPause(this)
        MobclickAgent.onPageEnd(AdSplashActivity::class.java.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad view, the stored countdown timer and any pending msgGoMain, so nothing
        // jumps after the activity is destroyed.
        AdUtils.destroyAd(adContainer)
        adContainer = null
        skipView = null

        timer?.cancel()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        EventBus.getDefault().unregister(this)
    }

    override fun onADTick(millisUntilFinished: Long) {

        skipView!!.visibility = View.VISIBLE
        var skipText = getString(R.string.ad_click_to_skip)
        // For example, 2600 ms left gives 2.6, which rounds to 3, and that number is placed into
        // the skip text format.
        skipText = String.format(skipText, Math.round(millisUntilFinished / 1000f))
        skipView!!.text = skipText

        if (firstTickMillis == 0L) {//第一次回调,记录剩余毫秒数
            firstTickMillis = millisUntilFinished
        } else if (firstTickMillis - millisUntilFinished > 800) {//之后回调时，看看相差多久
            skipView!!.isEnabled = true
        }
    }

    override fun onFastADClosed(timer: Timer) {
        // Stored so that onDestroy can cancel it.
        this.timer = timer
    }

    override fun onBackAd(ad: Any) {
    }

    override fun onAdLoadSucceeded(view: View) {
        // After this point the fallback message does nothing, so leaving the page depends on the
        // ad closing or a skip.
        isAdPending = false


        splashHolder!!.visibility = View.INVISIBLE
        AdPresenter.pvuvStaticsByString(R.string.QDDK, resources.getString(R.string.QDDKGG1), "")
        AdPresenter.pvuvStatics(R.string.QDDKGG1)


    }

    override fun onSplashHolder(show: Boolean) {
        // Also clears the pending flag, so the fallback timer stops forcing a jump whether the
        // placeholder is shown or hidden.
        isAdPending = false
        if (show) {
            //记录打点
            AdPresenter.pvuvStaticsByString(R.string.QDDK, resources.getString(R.string.QDDKMR), "")
            AdPresenter.pvuvStatics(R.string.QDDKMR)
            splashHolder!!.visibility = View.VISIBLE
        } else {
            splashHolder!!.visibility = View.GONE
        }
    }

    override fun onAdClicked() {
        AdPresenter.pvuvStaticsByString(R.string.QDDK, resources.getString(R.string.QDDKGG2), "")
        AdPresenter.pvuvStatics(R.string.QDDKGG2)

    }

    override fun onAdLoadFailed() {
        isAdPending = false
        // A failed ad load goes straight to the main page without waiting for the fallback timer.
        enterMainPage()
    }

    override fun onADClosed() {
        handleAdDismissed()
    }

    override fun onJump(enable: Boolean) {
        // Applies the value 500 ms later on the main thread. This scheduled task is not cancelled
        // in onDestroy.
        AndroidSchedulers.mainThread().scheduleDirect({ canJump = enable }, 500, TimeUnit.MILLISECONDS)
    }

    private fun handleAdDismissed() {
        // The first call while the activity is paused only sets the flag, and onResume finishes
        // the jump.
        if (canJump) {
            enterMainPage()
        } else {
            canJump = true
        }
    }

    /**
     * Logged-in users get the ad flow and the skip click listener. Other users get an ad config
     * refresh and a user info fetch that enters the main page on success.
     */
    private fun initSplash() {
        Utils.chechNotch(this)
        if (UserUtils.isLogin()) {
            checkNetworkAndAd()
            DisplayUtils.setOnClickListener(this@AdSplashActivity, this@AdSplashActivity, R.id.skip_view)
            fetchUserInfo(false)
        } else {
            updateAdConfig()
            fetchUserInfo(true)
        }
        // Schedules the patch check to run 3 seconds later on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(PatchCheckRunnable, 3, TimeUnit.SECONDS)
        val messageService = ARouter.getInstance().navigation(IMessageService::class.java)
        messageService?.initConfig()
        val configService = ARouter.getInstance().navigation(ConfigService::class.java)
        configService?.getServerConfig()
    }


    private var permissionHelper: PermissionHelper? = null

    fun requestPermissions() {
        // Runtime permissions apply only on API 23 and above; older versions start initSplash
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionHelper = PermissionHelper(this)
            permissionHelper?.setPermissionModels(arrayOf(
                    PermissionHelper.PermissionModel("电话", Manifest.permission.READ_PHONE_STATE, "我们需要读取手机信息的权限来标识您的身份", readPhoneStateCode),
                    PermissionHelper.PermissionModel("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", writeExternalStorageCode),
                    PermissionHelper.PermissionModel("定位", Manifest.permission.ACCESS_FINE_LOCATION, "允许获取手机的定位权限，才可以正常的打开应用", accessFineLocationCode)))
            permissionHelper?.setOnApplyPermissionListener(object : PermissionHelper.OnApplyPermissionListener {
                override fun onAfterApplyAllPermission() {
                    // On MIUI, phone-state access is checked separately. If it is not granted, the
                    // app sends the user to app settings or finishes.
                    if (OSUtils.isMIUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !OSUtils.isMIUReadPhoneStateAuthorized(this@AdSplashActivity)) {
                        val dialog = AlertDialog.Builder(this@AdSplashActivity)
                                .setMessage("打开应用程序需要电话、定位和存储空间权限，方便标识身份和存储用戶数据，请进入设置页面授予权限。")
                                .setPositiveButton("确定") { dialog, which ->
                                    val intent = Intent()
                                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                    val uri = Uri.fromParts("package", this@AdSplashActivity.packageName, null)
                                    intent.data = uri
                                    try {
                                        // Uses request code 0; the result comes back through
                                        // onActivityResult to permissionHelper.
                                        startActivityForResult(intent, 0)
                                    } catch (e: ActivityNotFoundException) {
                                        finish()
                                    }
                                }
                                .setNegativeButton("取消") { dialog, which ->
                                    finish()
                                }
                        dialog.show()
                    } else {
                        initSplash()
                    }
                }

                override fun onApplyOnPermission(authorizedPermissionSize: Int) {

                }
            })
            permissionHelper?.applyPermissions()
        } else {//api<23,直接初始化
            initSplash()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionHelper!!.onActivityResult(requestCode, resultCode, data)
    }


    override fun handleMsg(msg: Message) {
        when (msg.what) {
            // Ignored once an ad callback has cleared isAdPending.
            msgGoMain -> {
                if (isAdPending) {
                    enterMainPage()
                }
            }
        }
    }

    /**
     * 更新广告配置
     */
    private fun updateAdConfig() {
        ADConfigs.updateAdConfig()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.skip_view -> {
                enterMainPage()
            }
        }
    }

    /**
     * Back presses are ignored, so the user cannot leave the splash screen this way.
     */
    override fun onBackPressed() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleLoginEvent(event: LoginEvent) {
        // A login made elsewhere (for example, on the SSO page) opens the main page when this
        // event arrives.
        if (UserUtils.isLogin()) {
            enterMainPage()
        }
    }

}
