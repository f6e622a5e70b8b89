/*
 * Handles the app's own ads: it opens an ad's jump URL and builds and fills an ad view. jumpOwnUrl
 * picks one of three routes for the URL: an external VIEW intent, a temporary-token request whose
 * result goes to JumpOwnUrlObserver, or the in-app "/common/h5" route. fetchOwnAd chooses a view
 * and layout size for each ad style, and sets up the splash countdown for style 0. It then has
 * Glide load the ad image into a SplashAdTarget, which receives the style, container, listener,
 * image view and layout params it needs to attach the result.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADsService
import com.renmelio.common.fastread.doudou.common.business.ad.view.GifView
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer

class OwnAdUtils {
    companion object {

        /**
         * Does nothing when ad_image_jump is null. The query flag is checked before the browser
         * flag, so a URL that sets both takes the external-intent route.
         */
        fun jumpOwnUrl(adItem: ADConfigBean, activity: Activity) {
            adItem.ad_image_jump?.let { url ->
                val uri: Uri = Uri.parse(url)
                val wxClient = uri.getQueryParameter("is_jump_wx_client")
                val browser = if (url.indexOf("is_jump_browser=1") > 0) "1" else "0"

                if (TextUtils.equals("1", wxClient)) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // NEW_TASK lets the external handler start outside the current task stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        val extra = mutableMapOf("url" to url, "title" to "广告")
                        ARouterUtils.toActivity("/common/h5", extra)
                    }

                } else if (TextUtils.equals("1", browser)) {
                    // The dialog is shown before the request starts and is handed to the observer
                    // together with the URL and activity, so the code that finishes the jump holds
                    // it.
                    val loadingDialog = LoadingDialog(activity, "")
                    loadingDialog.show()
                    val adsService = RetrofitHelper.getInstance().createService(ADsService::class.java)
                    // The token request runs on the IO scheduler, and its result is delivered on
                    // the main thread, where the observer can touch views.
                    adsService.getUserTempToken()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(JumpOwnUrlObserver(loadingDialog, url, activity))

                } else {
                    val extra = mutableMapOf("url" to url, "title" to "广告")
                    ARouterUtils.toActivity("/common/h5", extra)
                }
            }
        }

        /**
         * A null container is replaced by a new, unattached FrameLayout called contain. Style 2
         * still inflates against the original, possibly null, container. When the image URL is
         * empty, non-zero styles are passed to AdUtils.fetchAdFailed, while style 0 only reports
         * onAdLoadFailed.
         */
        fun fetchOwnAd(activity: Activity,
                       container: ViewGroup?,
                       adItem: ADConfigBean,
                       skipView: TextView?,
                       adStyle: Int,
                       layoutResId: Int,
                       listener: BaseAdListener?) {

            val contain: ViewGroup = container ?: FrameLayout(activity)
            if (TextUtils.isEmpty(adItem.ad_image_url)) {
                if (adStyle != 0) {
                    AdUtils.fetchAdFailed(activity, contain, adItem, adStyle, layoutResId, listener)
                } else {
                    listener?.onAdLoadFailed()
                }
                return
            }

            // Both vals are assigned exactly once in every when branch, which lets them stay
            // non-reassignable.
            val layoutParams: FrameLayout.LayoutParams
            val imageView: ImageView?
            // Each ad style picks its own view and layout size
            when (adStyle) {
                0 -> {
                    imageView = null
                    // Only a SplashAdListener is told to show the skip view and is given the
                    // timer. For other listener types, the countdown task still runs.
                    val isListen = listener is SplashAdListener
                    if (isListen) {
                        (listener as SplashAdListener).isShowSkipView(true)
                    }
                    //更新view
                    val seconds = 5
                    skipView?.let { textView ->
                        textView.text = String.format(activity.getString(R.string.ad_click_to_skip), seconds)
                    }
                    // A daemon Timer first fires after 1000 ms and then every 1000 ms, so with 5
                    // seconds the task sees five ticks, one per second.
                    val timer = Timer(true)
                    timer.schedule(SplashCountdownTask(seconds, listener, skipView, activity), 1000, 1000)
                    if (isListen) {
                        (listener as SplashAdListener).onFastADClosed(timer)
                    }
                    layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                1 -> {
                    imageView = null
                    // The banner height of 50 dp is converted to pixels, so it is the same
                    // physical size on every screen density.
                    layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(activity, 50f)
                    )

                }
                2 -> {
                    // attachToRoot is false, so the container only supplies layout params, and the
                    // view is not added to it here.
                    val view = LayoutInflater.from(activity).inflate(layoutResId, container, false)
                    imageView = view.findViewById<ImageView>(R.id.cover)

                    val tvTitle = view.findViewById<TextView>(R.id.book_title)
                    val tvSubTitle = view.findViewById<TextView>(R.id.desc)
                    tvTitle?.let { textView ->
                        textView.text = adItem.title ?: ""
                    }
                    tvSubTitle?.let { textView ->
                        textView.text = adItem.description ?: ""
                    }

                    val adClose = view.findViewById<ImageView>(R.id.ad_close)
                    adClose?.visibility = View.VISIBLE
                    // The close button and the whole-view click each get their own listener, built
                    // with the ad item and the listener.
                    adClose?.setOnClickListener(AdCloseClickListener(adItem, listener))

                    view.setOnClickListener(AdContainerClickListener(
                            adItem, adStyle, activity, contain, skipView, layoutResId, listener
                    ))
                    layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )

                }
                3 -> {
                    // adTitle is used without a null check, so this layout must contain an
                    // ad_title view.
                    val view = View.inflate(activity, R.layout.layout_own_ad_container, null)
                    val adTitle = view.findViewById<TextView>(R.id.ad_title)
                    imageView = view.findViewById<ImageView>(R.id.ad_container)
                    adTitle.text = adItem.title ?: ""
                    layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                6 -> {
                    imageView = null
                    layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }

                7 -> {
                    val view = View.inflate(activity, R.layout.layout_own_chapter_ad, null)
                    val adTitle = view.findViewById<TextView>(R.id.ad_title)
                    imageView = view.findViewById<ImageView>(R.id.ad_image)

                    // A null or empty title hides the title view entirely instead of leaving an
                    // empty gap.
                    if (TextUtils.isEmpty(adItem.title)) {
                        adTitle.visibility = View.GONE
                    } else {
                        adTitle.visibility = View.VISIBLE
                        adTitle.text = adItem.title ?: ""
                    }

                    val adClose = view.findViewById<ImageView>(R.id.ad_close)
                    // The close listener is set only when this layout has an ad_close view.
                    if (adClose != null) {
                        adClose.setOnClickListener(ChapterAdCloseClickListener(adItem, listener))
                    }
                    layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                else -> {
                    imageView = null
                    // Any unlisted style gets a wrap-content size and falls through to the GifView
                    // below.
                    layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }

            // Styles that set no image view, or whose layout lacked the id, get a GifView
            // stretched with FIT_XY.
            val finalImageView: ImageView = imageView ?: GifView(activity).apply {
                scaleType = ImageView.ScaleType.FIT_XY
            }
            val options = RequestOptions().fitCenter()

            // Fall back to the application context when the activity is already destroyed
            var context: Context = activity
            // Activity.isDestroyed exists only from API 17, so on older devices the activity is
            // always used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed) {
                context = Xutils.getContext()
            }

            // Glide does not accept a load for a destroyed activity, which is why the context may
            // have been switched above. The target gets everything it needs to place the loaded
            // image in the container.
            Glide.with(context)
                    .load(adItem.ad_image_url)
                    .apply(options)
                    .into(SplashAdTarget(adStyle, activity, contain, adItem, layoutResId, listener, finalImageView, layoutParams, skipView))
        }

    }
}
