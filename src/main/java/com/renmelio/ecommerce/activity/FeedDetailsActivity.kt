/*
 * Shows a paged list of feed records fetched from AddressService, grouped under date header rows.
 * initData loads the first page, replaces the adapter's rows and sets the EmptyLayout state, while
 * the adapter's request-data listener fetches later pages and appends them. Both paths share one
 * params object whose page counter advances after each successful response, and both call
 * handleDate, which rebuilds the header rows over the whole list. The nested Adapter picks the
 * layout and the binding by itemType: 1 for a date header, 2 for a record row. An ad is loaded
 * into ad_container on create and destroyed on destroy.
 */
package com.renmelio.ecommerce.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams
import com.renmelio.common.fastread.doudou.common.net.exception.InvalidDataException
import com.renmelio.common.fastread.doudou.common.net.exception.message
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.common.fastread.doudou.common.view.EmptyLayout
import com.renmelio.ecommerce.R
import com.renmelio.ecommerce.api.AddressService
import com.renmelio.ecommerce.bean.FeedDetailsBean

import kotlinx.android.synthetic.main.activity_feed_details.*

import java.util.Calendar
import java.util.Locale

import sjj.alog.Log

@Route(path = "/ecommerce/feed_details")
class FeedDetailsActivity : BaseActivity() {

    /**
     * Shared by the first-page and paging requests; page is reset to 1 only in initData and
     * incremented after each successful load, so it holds the next page to fetch.
     */
    private val params = PageRequestParams()

    private lateinit var adapter: FeedDetailsActivity.Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feed_details)

        title = "饲料明细"

        AdUtils.fetchAdUtil(this, ad_container, null, 8, 3, 0, null)

        empty_layout.setNoDataTip("您还没领取过饲料\n快去做任务领饲料吧～")
        empty_layout.setNoDataRes(R.mipmap.ic_no_feed_detail)
        empty_layout.setRetryListener {
            initData()
        }

        // Must be assigned before initData runs, because both response callbacks read and modify
        // adapter.data.
        adapter = FeedDetailsActivity.Adapter(this)
        adapter.setNoMoreDataDesc("没有更多了～")
        recycle_view.adapter = adapter

        // An empty page skips appending and regrouping, but still ends the loading state and runs
        // the page check below.
        adapter.setRequestDataListener { //分页
            RetrofitHelper.getInstance().createService(AddressService::class.java)
                    .getFeedDetails(params)
                    .compose(asyncRequest())
                    .subscribe({ t ->
                        t.apply {
                            val data = data()
                            if (data.isNotEmpty()) {
                                adapter.data.addAll(data)
                                handleDate()
                            }

                            adapter.loadComplete()
                            // Example: initData fetched page 1 and left page at 2; with total_page
                            // 3 this response raises page to 3, and the next response then hits 3
                            // >= 3 and ends paging.
                            if (params.page >= result.total_page) {
                                adapter.noMoreData()
                            } else {
                                params.page++
                                adapter.setIsNoMoreData(false)
                            }

                            adapter.notifyDataSetChanged()
                        }
                    }, { e ->
                        Log.e(e, e)
                        // On failure page is not advanced, so the next paging request asks for the
                        // same page again.
                        ToastUtil.showMessage(e.message("网络不给力"))
                    })
        }
        //请求第一页
        initData()

    }

    @SuppressLint("CheckResult")
    private fun initData() {
        // loading
        empty_layout.setEmptyStatus(EmptyLayout.STATUS_LOADING)

        // Reset so that a retry from the empty layout reloads from the first page.
        params.page = 1
        RetrofitHelper.getInstance().createService(AddressService::class.java)
                .getFeedDetails(params)
                .compose(asyncRequest())
                .subscribe({ t ->
                    t.apply {
                        val data = data()
                        // Clearing first drops earlier rows, including header rows, so a retry
                        // does not duplicate entries.
                        adapter.data.clear()
                        adapter.data.addAll(data)
                        handleDate()
                        adapter.notifyDataSetChanged()

                        // After the first page this becomes 2, the page the paging listener
                        // requests next.
                        params.page++
                        if (data.isEmpty()) {
                            // no data
                            empty_layout.setEmptyStatus(EmptyLayout.STATUS_NO_DATA)
                        } else {
                            // hidden
                            empty_layout.setEmptyStatus(EmptyLayout.STATUS_HIDE)
                        }
                    }
                }, { e ->
                    Log.e(e, e)
                    ToastUtil.showMessage(e.message("网络不给力"))

                    // The error view replaces the list only when nothing is shown; rows that are
                    // already loaded stay visible. An InvalidDataException shows the no-data view
                    // rather than the no-network view.
                    if (Utils.isEmptyList(adapter.data)) {
                        if (e is InvalidDataException) {
                            empty_layout.setEmptyStatus(EmptyLayout.STATUS_NO_DATA)
                        } else {
                            // network error
                            empty_layout.setEmptyStatus(EmptyLayout.STATUS_NO_NET)
                        }
                    }
                })
    }

    /**
     * Rebuilds the adapter's whole list in place: it removes old header rows, sets each record's
     * day title and HH:mm time, then inserts a header before each run of records that share a
     * title. Because it covers all rows, an appended page continues the last group instead of
     * starting a new header.
     */
    private fun handleDate() {
        val data = adapter.data
        data.removeAll { it.itemType == 1 }

        val calendar = Calendar.getInstance(Locale.CHINA)
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DATE)
        // Stepping back one day yields yesterday's date, with Calendar handling rollover; for
        // example, 1 January becomes 31 December of the previous year. MONTH is zero-based in both
        // triples.
        calendar.add(Calendar.DATE, -1)
        val lastYear = calendar.get(Calendar.YEAR)
        val lastMonth = calendar.get(Calendar.MONTH)
        val lastDay = calendar.get(Calendar.DATE)

        Log.e("year:$year month:$month day:$day lastYear:$lastYear lastMonth:$lastMonth lastDay:$lastDay ")

        data.forEach {
            val time = it.feed_time_at

            // feed_time_at is taken as seconds and scaled to milliseconds; the same Calendar
            // object is reused for every record.
            calendar.timeInMillis = time.toLong() * 1000
            val tempYear = calendar.get(Calendar.YEAR)
            val tempMonth = calendar.get(Calendar.MONTH)
            val tempDay = calendar.get(Calendar.DATE)
            if (year == tempYear && month == tempMonth && day == tempDay) {
                it.feed_time_title = "今天"
            } else if (lastYear == tempYear && lastMonth == tempMonth && lastDay == tempDay) {
                it.feed_time_title = "昨天"
            } else {
                // MONTH is zero-based, so zero-based month 2 and day 5 give "3月5日".
                it.feed_time_title = "${tempMonth + 1}月${tempDay}日"
            }

            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // Pads with a leading zero, so hour 7 and minute 5 become "07:05".
            val hourStr = if (hour > 9) "$hour" else "0$hour"
            val minute = calendar.get(Calendar.MINUTE)
            val minStr = if (minute > 9) "$minute" else "0$minute"
            it.feed_time = "$hourStr:$minStr"
        }

        var tempTitle = ""
        // The rows are copied before clearing because data is the adapter's own list, which is
        // refilled below.
        val tempData = ArrayList<FeedDetailsBean>(data)
        data.clear()
        tempData.forEach {
            it.itemType = 2
            // A header is added only when the title differs from the previous record's title, so a
            // title that reappears after a different one gets a second header.
            if (tempTitle != it.feed_time_title) {
                val bean = FeedDetailsBean()
                bean.itemType = 1
                bean.feed_time_title = it.feed_time_title
                data.add(bean)
                tempTitle = it.feed_time_title
            }

            data.add(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad that onCreate loaded into the same container.
        AdUtils.destroyAd(ad_container)
    }


    class Adapter(context: Context?) : BaseQuickAdapter<FeedDetailsBean>(context) {
        override fun attachLayoutRes(): Int = R.layout.item_feed_details

        override fun convert(holder: BaseViewHolder?, data: FeedDetailsBean?, position: Int) {
            bindViewHolder(holder, data, position)
        }

        /**
         * Header rows bind only the day title. Record rows bind the time, pick the icon by whether
         * type equals "1", and join type_name with num_str.
         */
        protected fun bindViewHolder(holder: BaseViewHolder?, data: FeedDetailsBean?, position: Int) {
            data ?: return
            when (getItemViewType(position)) {
                1 -> {
                    holder?.itemView?.findViewById<TextView>(R.id.date)?.text = data.feed_time_title
                }
                else -> {
                    holder?.itemView?.findViewById<TextView>(R.id.date_min)?.text = data.feed_time

                    if (data.type == "1") {
                        holder?.itemView?.findViewById<ImageView>(R.id.icon)?.setImageResource(R.mipmap.ic_qian_dao)
                    } else {
                        holder?.itemView?.findViewById<ImageView>(R.id.icon)?.setImageResource(R.mipmap.ic_si_liao)
                    }
                    holder?.itemView?.findViewById<TextView>(R.id.desc)?.text = "${data.type_name} ${data.num_str}"
                }
            }
        }

        /**
         * The view type comes from the bean's itemType, which handleDate sets to 1 or 2.
         */
        override fun getDefItemViewType(position: Int): Int {
            return data[position].itemType
        }

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            return when (viewType) {
                1 -> {
                    createBaseViewHolder(parent, R.layout.item_feed_details_date)
                }
                2 -> {
                    createBaseViewHolder(parent, R.layout.item_feed_details)
                }
                else -> {
                    // Any other view type falls back to the base adapter's holder creation.
                    super.onCreateDefViewHolder(parent, viewType)
                }
            }
        }
    }
}
