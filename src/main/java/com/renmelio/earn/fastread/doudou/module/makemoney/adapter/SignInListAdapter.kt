/*
 * Binds daily sign-in entries into rows and handles a tap that signs the user in for today. A row
 * is tappable only if it is the first entry in list whose signin is 0 and signInfo, set from
 * outside, reports is_today_sign == 0. A tap sends doSignIn through HenneryService while a lazily
 * created LoadingDialog is shown, then posts SignInEvent and opens SuccessfullyReceivedFeedDialog.
 * The adapter itself changes neither list nor signInfo after signing in.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.commonbean.SignInBeanNew
import com.renmelio.common.fastread.doudou.common.business.commonbean.SignInfo
import com.renmelio.common.fastread.doudou.common.business.event.SignInEvent
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.SuccessfullyReceivedFeedDialog
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.HenneryService

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

/**
 * 功能描述:带有签到的adapter
 */

class SignInListAdapter(val context: BaseActivity?, val list: MutableList<SignInBeanNew>) :
        BaseQuickAdapter<SignInBeanNew>(context, list) {

  /**
   * Created on the first showLoading call and reused afterwards.
   */
  var loadingDialog: LoadingDialog? = null
  /**
   * Stays null until assigned from outside; while null, isClickable returns false for every row.
   */
  var signInfo: SignInfo? = null

  override fun attachLayoutRes(): Int {

    return R.layout.item_sign_in_layout
  }

  /**
   * The cancel flag is applied again on every show, so one dialog serves calls with different
   * cancelability. msg only takes effect when the dialog is first created.
   */
  fun showLoading(cancel: Boolean, msg: String) {
    if (loadingDialog == null) {
      loadingDialog = if (context != null) LoadingDialog(context, msg) else null
      loadingDialog!!.setCancelable(cancel)
    }
    if (!loadingDialog!!.isShowing) {
      loadingDialog!!.setCancelable(cancel)
      loadingDialog!!.show()
    }
  }

  fun dismissLoading() {
    if (loadingDialog != null) {
      if (loadingDialog!!.isShowing) {
        loadingDialog!!.dismiss()
      }
    }
  }

  /**
   * Scans list in order for the first entry with signin == 0 and compares weeks with it. Example:
   * with weeks 1–10 and weeks 1–3 signed, only week 4 can be tapped, and only while is_today_sign
   * is 0. If every entry is signed, a non-null bean never matches.
   */
  private fun isClickable(signInBeanNew: SignInBeanNew?): Boolean {
    var clickable = false
    // 只有第一个未签到的那天才能去点击
    var clickableBean: SignInBeanNew? = null
    for (i in 0..list.size - 1) {
      val sibn = list.get(i)
      if (sibn.signin == 0) {
        clickableBean = sibn
        break
      }
    }
    if (signInBeanNew?.week == clickableBean?.week && signInfo != null) {
      clickable = signInfo?.is_today_sign == 0
    }
    return clickable
  }

  override fun convert(holder: BaseViewHolder?, signInBeanNew: SignInBeanNew?, position: Int) {
    // Views are looked up on each bind. A null bean, or a signin value other than 0 and 1, matches
    // neither branch below, so those views keep whatever they last showed.
    val imgCover = holder?.getView(R.id.cover) as ImageView?
    val tvTitle = holder?.getView(R.id.title) as TextView?
    val space = holder?.getView(R.id.space)
    val tvFeedNum = holder?.getView(R.id.feed_num) as TextView?
    val receiveTv = holder?.getView(R.id.receiving) as TextView?

    if (signInBeanNew != null && signInBeanNew.signin == 0) { // 未领取
      imgCover?.setImageResource(R.mipmap.ic_sign_in_unreceived)
      tvTitle?.setText(signInBeanNew.week_str)
      tvTitle?.setTextColor(Color.parseColor("#666666"))
      // Entries beyond week 7 show their feed_num and use the 7-plus backgrounds; weeks 1–7 show
      // no amount.
      if (signInBeanNew.week > 7) {
        tvFeedNum?.text = "+" + signInBeanNew.feed_num + "g"
        tvFeedNum?.setTextColor(Color.parseColor("#9F684B"))
        imgCover?.setImageResource(R.mipmap.ic_sign_in_7plus_bg)
      } else {
        tvFeedNum?.text = ""
      }
      // 判断是否可以领取
      if (isClickable(signInBeanNew)) {
        receiveTv?.visibility = View.VISIBLE
      } else {
        receiveTv?.visibility = View.GONE

      }
    } else if (signInBeanNew != null && signInBeanNew.signin == 1) {// 已领取
      imgCover?.setImageResource(R.mipmap.ic_sign_in_received)
      tvTitle?.setText("已领取")
      tvTitle?.setTextColor(Color.parseColor("#999999"))
      tvFeedNum?.text = ""
      // Signed rows are never clickable, so the receive label is hidden without consulting
      // isClickable.
      receiveTv?.visibility = View.GONE
      if (signInBeanNew.week > 7) {
        tvFeedNum?.text = "+" + signInBeanNew.feed_num + "g"
        tvFeedNum?.setTextColor(Color.parseColor("#999999"))
        imgCover?.setImageResource(R.mipmap.ic_sign_in_7plus_received_bg)
      }
    }
    // Every fifth item (positions 4, 9, 14, …) hides its trailing space.
    if ((position + 1) % 5 == 0) {
      space?.visibility = View.GONE
    } else {
      space?.visibility = View.VISIBLE
    }

    // A new listener is set on every bind and captures this row's bean.
    holder?.getConvertView()?.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        if (signInBeanNew != null && signInBeanNew.signin == 1) {
          return

        }
        // Rechecked at tap time against the current list and signInfo, not their state when the
        // row was bound.
        if (isClickable(signInBeanNew)) {
          showLoading(false, "")
          var observable = RetrofitHelper.getInstance().createService(HenneryService::class.java).doSignIn()
          observable.compose(context?.asyncRequest<BaseResult<SignInBeanNew>>()).subscribe(object : BaseObserver<SignInBeanNew>() {
            override fun onResponse(tBaseResult: BaseResult<SignInBeanNew>?, data: SignInBeanNew?, disposable: Disposable?) {
              dismissLoading()
              // The logged values come from the tapped bean, not from the response data.
              AdPresenter.mobclickEvent("UM_Event_DailyBonus", "UM_Key_Days", signInBeanNew?.week.toString(),
                "UM_Key_GainFodder", signInBeanNew?.feed_num.toString())
              // Posted before the finishing check, so subscribers learn of the sign-in even while
              // the activity is closing.
              EventBus.getDefault().post(SignInEvent())
              if (context == null || context.isFinishing) {
                return
              }
              if (signInBeanNew != null) {
                val info = signInfo
                if (info != null) {
                  // The dialog appears only when signInfo is set, pairing its extra_num with the
                  // bean's feed_num.
                  SuccessfullyReceivedFeedDialog.show(context, signInBeanNew.feed_num, info.extra_num, 0, "签到成功")
                }
              }
            }

            override fun onError(code: Int, errDesc: String?) {
              super.onError(code, errDesc)
              dismissLoading()
              // A fixed failure message is shown rather than errDesc.
              ToastUtil.showMessage("签到失败")
            }
          })
        }

      }
    })
  }
}
