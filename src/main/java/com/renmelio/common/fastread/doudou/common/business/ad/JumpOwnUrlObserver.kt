/*
 * Opens an in-house ad link once the request for a user temp token finishes. A non-empty token is
 * appended as the user_token query parameter. A null or empty token, or a request error, opens the
 * bare URL. Both paths end in open, which dismisses the loading dialog and falls back to the
 * in-app /common/h5 page when the view intent cannot be started.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog
import io.reactivex.disposables.Disposable

/**
 * 自有广告在浏览器打开：带上用户临时令牌，取不到令牌时直接打开
 */
class JumpOwnUrlObserver(private val loadingDialog: LoadingDialog,
                         private val url: String,
                         private val activity: Activity) : BaseObserver<UserTempToken>() {

    override fun onResponse(result: BaseResult<UserTempToken>?, data: UserTempToken?, disposable: Disposable?) {
        val token = data?.user_token
        // buildUpon keeps any existing query and adds user_token after it.
        open(if (token.isNullOrEmpty()) url else Uri.parse(url).buildUpon().appendQueryParameter("user_token", token).build().toString())
    }

    override fun onError(code: Int, msg: String?) {
        open(url)
    }

    private fun open(target: String) {
        loadingDialog.dismiss()
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            ARouterUtils.toActivity("/common/h5", mutableMapOf("url" to target, "title" to "广告"))
        }
    }
}
