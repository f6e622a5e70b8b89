/*
 * On the splash screen, either shows the privacy and user agreement dialog or, when agreement is
 * already stored, goes straight to requestPermissions. Agreeing stores the flag in the activity's
 * sharedPreferences, clears clickProtocol and then requests permissions. Refusing finishes the
 * activity. Each agreement link sets clickProtocol and opens the H5 page, using the URL stored in
 * MMKV or a bundled default.
 */
package com.renmelio.home.fastread.doudou.module.activity

import android.text.TextUtils
import com.renmelio.common.fastread.doudou.common.business.dialog.DialogWrapper
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.home.fastread.doudou.R

/**
 * 首次启动的隐私政策、用户协议弹窗：同意后申请权限，不同意则关闭应用；同意过的下次启动直接申请权限
 */
object PermissionAlertDialog {

    /**
     * Preference key for the stored agreement. Nothing here sets it back to false, so once agreed
     * the dialog is skipped on every later call.
     */
    private const val KEY_AGREED = "privacy_agreed"

    @JvmStatic
    fun show(activity: AdSplashActivity) {
        if (activity.sharedPreferences.getBoolean(KEY_AGREED, false)) {
            activity.requestPermissions()
            return
        }
        DialogWrapper(activity).setContentView(R.layout.dialog_permission_alert)
                .setCancelable(false)
                .setClick(R.id.privacy_policy) { _, _ ->
                    openProtocol(activity, "隐私政策", MMKVDefaultManager.getInstance().privacyUrl, R.string.privacy_policy_url)
                }
                .setClick(R.id.user_agreement) { _, _ ->
                    openProtocol(activity, "用户协议", MMKVDefaultManager.getInstance().userProtocolUrl, R.string.user_protocol_url)
                }
                .setClick(R.id.permission_agree) { _, dialogWrapper ->
                    dialogWrapper.dismiss()
                    // Cleared because an earlier tap on an agreement link may have set it.
                    activity.clickProtocol = false
                    // Saved before the permission request, so the dialog is skipped next time even
                    // if permissions are then refused.
                    activity.sharedPreferences.edit().putBoolean(KEY_AGREED, true).apply()
                    activity.requestPermissions()
                }
                .setClick(R.id.permission_refuse) { _, dialogWrapper ->
                    dialogWrapper.dismiss()
                    activity.finish()
                }
                .show()
    }

    private fun openProtocol(activity: AdSplashActivity, title: String, url: String?, defaultUrl: Int) {
        //打开协议页时闪屏页不跳转
        activity.clickProtocol = true
        val map = HashMap<String, String>()
        map["title"] = title
        // Uses the bundled string resource when the stored URL is null or empty.
        map["url"] = if (TextUtils.isEmpty(url)) activity.getString(defaultUrl) else url!!
        map["is_jump_home"] = "0"
        ARouterUtils.toActivity("/common/h5", map)
    }
}
