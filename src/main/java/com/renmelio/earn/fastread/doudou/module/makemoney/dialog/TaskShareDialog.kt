/*
 * A bottom sheet that shares a ShareBean to WeChat, WeChat Moments, QQ or QZone and then reports
 * the share to the server. The companion show builds and shows the dialog, then sets full screen
 * width, bottom gravity and a slide animation on its window. Each platform button does the same
 * steps in order: it writes the platform name onto the bean, hands the bean to ShareUtils,
 * dismisses, calls notifyShareSuccess and logs an analytics event tagged with source.
 * notifyShareSuccess posts a TaskEvent through EventBus once the server answers.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.event.TaskEvent
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.share.ShareBean
import com.renmelio.common.fastread.doudou.common.share.ShareUtils
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.MakeMoneyService
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The bean is changed in place, so the caller's object ends up with title_url and the last chosen
 * platform set on it.
 */
class TaskShareDialog(context: Context, private var mShareBean: ShareBean?, val source: String = "") : Dialog(context, R.style.dialog_style), View.OnClickListener {
    private var mActivity: Activity? = null

    private var flag: Int = 0

    init {
        // The context must be an Activity. Any other Context fails this cast as soon as the dialog
        // is built.
        mActivity = context as Activity
        // the shared link doubles as the title link
        mShareBean?.title_url = mShareBean?.url
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_share_layout)
        DisplayUtils.setOnClickListener(this, this,
                R.id.wechat, R.id.wechat_circle,
                R.id.qq, R.id.qzone,
                R.id.cancel)
    }

    /**
     * Closes only while the host activity is still running. If it is finishing, the call is
     * ignored.
     */
    override fun dismiss() {
        if (mActivity != null && !mActivity!!.isFinishing) {
            flag = 0
            super.dismiss()
        }
    }


    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.wechat) {
            // With a null bean every share button does nothing, and the dialog stays open.
            if (mShareBean == null) {
                return
            }
            mShareBean?.platform = Wechat.NAME
            ShareUtils.share(mActivity, mShareBean, this)
            dismiss()
            // Called right after the hand-off without waiting for a result from ShareUtils, so
            // every tap that gets this far reports a share.
            notifyShareSuccess()
            // The last argument is the media key for analytics: wechat, moment, qq or qqspace, one
            // for each button.
            AdPresenter.mobclickEvent("UM_Event_Share", "UM_Key_PageName", source, "UM_Key_ShareMedia", "wechat")
        } else if (id == R.id.wechat_circle) {
            if (mShareBean == null) {
                return
            }
            mShareBean?.platform = WechatMoments.NAME
            ShareUtils.share(mActivity, mShareBean, this)
            dismiss()
            notifyShareSuccess()
            AdPresenter.mobclickEvent("UM_Event_Share", "UM_Key_PageName", source, "UM_Key_ShareMedia", "moment")
        } else if (id == R.id.qq) {
            if (mShareBean == null) {
                return
            }
            mShareBean?.platform = QQ.NAME
            ShareUtils.share(mActivity, mShareBean, this)
            dismiss()
            notifyShareSuccess()
            AdPresenter.mobclickEvent("UM_Event_Share", "UM_Key_PageName", source, "UM_Key_ShareMedia", "qq")
        } else if (id == R.id.cancel) {
            // Cancel only closes the dialog. It makes no server call and logs no event.
            dismiss()
        } else if (id == R.id.qzone) {
            if (mShareBean == null) {
                return
            }
            mShareBean?.platform = QZone.NAME
            ShareUtils.share(mActivity, mShareBean, this)
            dismiss()
            notifyShareSuccess()
            AdPresenter.mobclickEvent("UM_Event_Share", "UM_Key_PageName", source, "UM_Key_ShareMedia", "qqspace")
        }
    }


    fun notifyShareSuccess() {
        // 告诉服务器分享成功（分享任务据此完成），再让任务相关的页面刷新
        RetrofitHelper.getInstance().createService(MakeMoneyService::class.java).notifyShareSuccess()
            .enqueue(object : Callback<ResponseBody> {
                // onResponse runs for any HTTP status, because no isSuccessful check is made. An
                // error response still posts TaskEvent.
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    EventBus.getDefault().post(TaskEvent())
                }

                // Network failures are dropped, so no TaskEvent is posted and the task pages are
                // not refreshed.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }
            })
    }


    companion object {

        /**
         * Returns null when the activity is null or finishing, so callers have to handle a missing
         * dialog.
         */
        fun show(activity: Activity?, bean: ShareBean?, source: String): TaskShareDialog? {
            if (activity != null && !activity.isFinishing) {
                val dialog = TaskShareDialog(activity, bean, source)
                dialog.show()
                // The window attributes are read and written back after show(). Width is set from
                // the screen width, and gravity pins the sheet to the bottom.
                val params = dialog.window?.attributes
                dialog.window?.setWindowAnimations(R.style.AnimBottom)
                params?.width = DisplayUtils.getScreenWidth(activity)
                params?.gravity = Gravity.BOTTOM
                dialog.window?.attributes = params
                return dialog
            }
            return null
        }
    }

}
