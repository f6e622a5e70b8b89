/*
 * A FrameLayout that scrolls barrage messages from right to left across its own width. Messages
 * are fetched one page at a time from HenneryService for userId. Each non-empty result reuses a
 * cached item view or inflates a new one, binds the avatar and text, and animates translationX
 * from the right edge to just past the left edge. When an item's right edge is 20dp inside the
 * container, the next fetch starts; empty or failed fetches fall back to a polling loop. The flags
 * layout, isResume and loadNext gate checkMsg, and detaching cancels work and recycles every
 * child.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.renmelio.common.fastread.doudou.common.business.ad.utils.MainPool
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.foreach
import com.renmelio.common.fastread.doudou.common.view.CircleImageView
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.HenneryService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicReference
import sjj.alog.Log

/**
 * 可以在容器顶部 显示弹幕
 */
class BarrageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Kept by checkMsg so the polling loop and the animation trigger can call checkMsg() with no
     * argument.
     */
    var userId: String? = null
    //缓存
    private val viewCacheManager = LinkedList<View>()
    //正在做动画中的
    private val animManager = mutableListOf<ObjectAnimator>()
    /**
     * checkDispose holds the pending request and checkLoopDispose the polling task;
     * DisposableHelper.set disposes the old value when it stores a new one.
     */
    private val checkDispose = AtomicReference<Disposable>()
    private val checkLoopDispose = AtomicReference<Disposable>()
    /**
     * Increased only after a non-empty response, so an empty page is asked for again with the same
     * number.
     */
    private var page = 1
    //每毫秒移动的像素
    private val speed = 0.03

    fun resume() {
        isResume = true
        startCheckLoop()
    }

    /**
     * Only polling stops here; a request already sent and running animations carry on, and a late
     * response still adds an item.
     */
    fun pause() {
        isResume = false
        DisposableHelper.set(checkLoopDispose, null)
    }

    @SuppressLint("CheckResult")
    fun checkMsg(userId: String? = this.userId) {
        if (userId == null) {
            return
        }
        this.userId = userId
        // Before the first onLayout the width is 0, so the animation would have no distance;
        // onLayout calls checkMsg again once this flag is set.
        if (!layout) {
            return
        }
        if (!isResume) {
            return
        }
        //上一次没有处理好的话
        if (!loadNext) {
            return
        }
        // Cleared before the request and set back by an empty or failed result, by the update
        // listener, or by detach.
        loadNext = false
        val d = RetrofitHelper.getInstance().createService(HenneryService::class.java)
            .checkHenneryBarrageMsg(userId, page.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val msg = it.data()
                if (msg.isNotEmpty()) {
                    val bean = msg.first()
                    page++
                    val view = getItemView()
                    Glide.with(this)
                        .load(bean.headimgurl)
                        .into(view.findViewById<CircleImageView>(R.id.header_image)!!)
                    val msgView = view.findViewById<SuperTextView>(R.id.msg)!!
                    msgView.text = bean.getMsg(userId == UserUtils.getUserId())
                    addItemView(view)
                    startAnima(view)
                    // While this item moves, polling is off; the next fetch comes from the update
                    // listener in startAnima.
                    DisposableHelper.set(checkLoopDispose, null)
                } else {
                    loadNext = true
                    restartCheckLoop()
                }
            }, {
                loadNext = true
                restartCheckLoop()
                Log.e("获取弹幕消息失败 ", it)
            })
        DisposableHelper.set(checkDispose, d)
    }

    private fun getItemView(): View {
        // Recycled views are used first; inflating with attachToRoot false leaves adding the view
        // to addItemView.
        return viewCacheManager.poll() ?: LayoutInflater.from(context)
            .inflate(R.layout.item_barrage_view, this, false)
    }

    private fun addItemView(view: View) {
        this@BarrageView.addView(view)
    }

    private fun recycleItemView(view: View) {
        this@BarrageView.removeView(view)
        viewCacheManager.offer(view)
    }

    private fun startAnima(view: View) {
        // UNSPECIFIED gives the natural width of the text, which is used as the end point so the
        // item leaves the left edge completely.
        view.measure(
            MeasureSpec.makeMeasureSpec(this@BarrageView.width, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED)
        )
        val anima = ObjectAnimator.ofFloat(
            view,
            "translationX",
            this.width.toFloat(),
            -view.measuredWidth.toFloat()
        )//float startPointX, float endPointX
        anima.interpolator = LinearInterpolator()// 给ValueAnimator设置LinearInterpolator插值器
        animManager.add(anima)

        // Example: width 1080 px gives 1080 / 0.03 = 36000 ms, though the path is the width plus
        // the item width.
        anima.duration = (this.width / speed).toLong()
        anima.addListener( object : AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, and detach recycles the children itself, so
            // this flag keeps a canceled item from being recycled again.
            private var cancel = false

            override fun onAnimationCancel(animation: Animator) {
                cancel = true
            }

            override fun onAnimationStart(animation: Animator) {
                cancel = false
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancel) {
                    this@BarrageView.recycleItemView(view)
                    animManager.remove(anima)
                }
            }
        })
        val dp20 = DisplayUtils.dpToPx(20)
        anima.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            private var canTrigger = true
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // animatedValue is the current translationX. For width 1080, item 300 and dp20 60,
                // this fires once translationX drops below 720; the listener then removes itself
                // so it fires only once.
                if (view.width > 0
                    && (animation.animatedValue.toString().toFloat() + view.width + dp20) < this@BarrageView.width
                    && canTrigger
                ) {
                    canTrigger = false
                    anima.removeUpdateListener(this)
                    loadNext = true
                    checkMsg()
                }
            }

        })

        anima.start()
    }

    //收到弹幕后轮询已取消，后续拉取为空或失败时恢复轮询
    private fun restartCheckLoop() {
        // checkLoopDispose is null only after a pause, a detach or a shown item has cleared it, so
        // a running loop is never doubled.
        if (isResume && checkLoopDispose.get() == null) {
            startCheckLoop()
        }
    }

    private fun startCheckLoop() {
        val d = MainPool.submit({
            checkMsg()
        }, 0, 6 * 1000)
        DisposableHelper.set(checkLoopDispose, d)
    }

    override fun measureChildWithMargins(
        child: View?,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ) {
        // The child's width spec is UNSPECIFIED so a long message is not squeezed or wrapped to
        // the container width.
        super.measureChildWithMargins(
            child,
            MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(
                    parentWidthMeasureSpec
                ), MeasureSpec.UNSPECIFIED
            ),
            widthUsed,
            parentHeightMeasureSpec,
            heightUsed
        )
    }

    private var layout = false
    /**
     * Because onAttachedToWindow resets the flag, the first layout after each attach starts
     * fetching.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!layout) {
            layout = true
            checkMsg()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layout = false
    }

    private var isResume = true
    private var loadNext = true
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Work stops before the views are recycled, so no callback can add or animate an item
        // during cleanup.
        DisposableHelper.set(checkDispose, null)
        DisposableHelper.set(checkLoopDispose, null)
        animManager.forEach {
            it.cancel()
        }
        animManager.clear()
        // 先取出全部子 View 再回收，边遍历边移除会跳过一半
        val children = ArrayList<View>()
        this@BarrageView.foreach { view, _ ->
            children.add(view)
        }
        children.forEach { recycleItemView(it) }
        // Reset so that the next attach and layout can fetch again.
        loadNext = true
    }
}
