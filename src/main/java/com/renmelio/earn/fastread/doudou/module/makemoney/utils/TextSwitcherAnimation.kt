package com.renmelio.earn.fastread.doudou.module.makemoney.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher

/**
 * 滚动消息：TextSwitcher 每隔几秒向上滚出一条、滚入下一条，循环播放
 */
class TextSwitcherAnimation(private val textSwitcher: TextSwitcher, private val activity: Activity?) {

    companion object {
        private const val DURATION = 3000L
        private const val ANIM_DURATION = 500L
    }

    private var texts: List<String> = ArrayList()
    private var marker = 0
    private val handler = Handler(Looper.getMainLooper())
    private val next = object : Runnable {
        override fun run() {
            if (activity == null || activity.isFinishing || texts.isEmpty()) {
                return
            }
            textSwitcher.setText(texts[marker % texts.size])
            marker++
            if (texts.size > 1) {
                handler.postDelayed(this, DURATION)
            }
        }
    }

    fun create() {
        textSwitcher.inAnimation = slide(1f, 0f)
        textSwitcher.outAnimation = slide(0f, -1f)
    }

    private fun slide(fromY: Float, toY: Float): Animation {
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY)
        animation.duration = ANIM_DURATION
        return animation
    }

    fun setTexts(texts: List<String>): TextSwitcherAnimation {
        this.texts = ArrayList(texts)
        marker = 0
        return this
    }

    fun start() {
        handler.removeCallbacks(next)
        handler.post(next)
    }

    fun recycle() {
        handler.removeCallbacksAndMessages(null)
    }
}
