package com.renmelio.earn.fastread.doudou.module.makemoney.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * 中奖消息轮播：竖直列表每隔几秒向上滚一行，滚到最后一行后回到第一行
 */
class CarouselLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val scrollTask = object : Runnable {
        override fun run() {
            val manager = layoutManager as LinearLayoutManager
            val count = adapter?.itemCount ?: 0
            if (count > 0 && childCount > 0) {
                if (manager.findLastCompletelyVisibleItemPosition() >= count - 1) {
                    scrollToPosition(0)
                } else {
                    smoothScrollBy(0, getChildAt(0).height)
                }
            }
            postDelayed(this, INTERVAL)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed(scrollTask, INTERVAL)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(scrollTask)
        super.onDetachedFromWindow()
    }

    abstract class BaseAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var data: MutableList<T> = ArrayList()

        abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, data: T)

        abstract fun itemLayoutRes(parent: ViewGroup, viewType: Int): Int

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(itemLayoutRes(parent, viewType), parent, false)
            ) {}
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            onBindViewHolder(holder, position, data[position])
        }
    }

    companion object {
        private const val INTERVAL = 2000L
    }
}
