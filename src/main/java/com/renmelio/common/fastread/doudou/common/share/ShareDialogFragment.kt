/*
 * Shows a bottom-anchored share dialog with four platform buttons. Each button passes its type
 * constant to a provider set by the caller, which builds the share content asynchronously. On
 * success the content is tagged with its platform name, an analytics event is logged, and
 * ShareUtils performs the share. setShareData must be called before the dialog starts, because
 * onStart closes the dialog when no provider is set.
 */
package com.renmelio.common.fastread.doudou.common.share

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.base.baseui.BaseFragment
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.net.exception.message
import com.renmelio.common.fastread.doudou.common.util.FastClick
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import io.reactivex.Observable

class ShareDialogFragment : BaseFragment() {
    /**
     * Maps a platform type constant to an Observable of share content. While it is null, share
     * does nothing and onStart dismisses the dialog.
     */
    @JvmField
    var shareData: ((Int) -> Observable<ShareBean>)? = null

    fun setShareData(shareData: (Int) -> Observable<ShareBean>) {
        this.shareData = shareData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancel closes the dialog directly. Each platform button skips the share when
        // FastClick.isFast reports the tap as too quick, so repeated taps do not start extra
        // requests.
        getView()!!.findViewById<TextView>(R.id.cancel)?.setOnClickListener { dismiss() }
        getView()!!.findViewById<TextView>(R.id.wechat)?.setOnClickListener {
            if (!FastClick.isFast(it)) {
                share(TYPE_WEI_XIN)
            }
        }
        getView()!!.findViewById<TextView>(R.id.wechat_circle)?.setOnClickListener {
            if (!FastClick.isFast(it)) {
                share(TYPE_PENG_YOU_QUAN)
            }
        }
        getView()!!.findViewById<TextView>(R.id.qq)?.setOnClickListener {
            if (!FastClick.isFast(it)) {
                share(TYPE_QQ)
            }
        }
        getView()!!.findViewById<TextView>(R.id.qzone)?.setOnClickListener {
            if (!FastClick.isFast(it)) {
                share(TYPE_QZONE)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun share(type: Int) {
        // The provider is read once into a local, and the method returns before showing loading if
        // there is none.
        val shareData = shareData ?: return
        // The loading indicator is cleared in both the success and the error callbacks.
        showLoading("")
        shareData.invoke(type)
            .compose(asyncRequest())
            .subscribe({ bean ->
                dismissLoading()
                // The dialog closes only on success. After an error it stays open, so the user can
                // pick a platform again.
                dismiss()
                // Only the four constants reach this method from the listeners above, so the
                // throwing branch is not hit from this class.
                bean.platform = when (type) {
                    TYPE_WEI_XIN -> Wechat.NAME
                    TYPE_PENG_YOU_QUAN -> WechatMoments.NAME
                    TYPE_QQ -> QQ.NAME
                    TYPE_QZONE -> QZone.NAME
                    else -> throw IllegalArgumentException("错误的分享平台类型：$type")
                }
                // This lowercase name is used only as the analytics value.
                val mediaName = when (type) {
                    TYPE_WEI_XIN -> "wechat"
                    TYPE_PENG_YOU_QUAN -> "moment"
                    TYPE_QQ -> "qq"
                    TYPE_QZONE -> "qqspace"
                    else -> "unknown"
                }
                // The page name falls back to an empty string when no current page is recorded.
                AdPresenter.mobclickEvent(
                    "UM_Event_Share",
                    "UM_Key_PageName",
                    mobclickStaticsParams.currentPage ?: "",
                    "UM_Key_ShareMedia",
                    mediaName
                )
                // If the fragment is no longer attached to an activity, the share is skipped.
                activity?.let { ShareUtils.share(it, bean, null) }
            }, {
                dismissLoading()
                // The error's own text is shown, with the fixed text passed as the fallback.
                ToastUtil.showMessage(it.message("分享失败"))
            })
    }

    override fun onStart() {
        super.onStart()
        // This pins the dialog window to the bottom of the screen.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        if (shareData == null) {
            // The state-loss variant is used so dismissing from onStart does not throw if state
            // has already been saved.
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * These values are the argument passed to the provider and the keys switched on in share.
         */
        const val TYPE_WEI_XIN = 1 //微信
        const val TYPE_PENG_YOU_QUAN = 2//朋友圈
        const val TYPE_QQ = 3//QQ
        const val TYPE_QZONE = 4//QQ空间
    }
}
