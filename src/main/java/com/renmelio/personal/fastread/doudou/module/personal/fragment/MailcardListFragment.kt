/*
 * Shows a paged list of mailcard share records beneath a header view. onActivityCreated sets the
 * page size and starts the first load, while provideAdapter builds the header and attaches it to
 * the adapter. Each response from getContentAysnc clears the list on page 1, passes the rows and
 * total_page to showData, and then refreshes the header with card_info and the current row count.
 */
package com.renmelio.personal.fastread.doudou.module.personal.fragment

import android.content.Context
import android.os.Bundle

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.renmelio.common.fastread.doudou.base.baseui.BaseListFragment
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.personal.bean.MailcardResult
import com.renmelio.personal.fastread.doudou.module.personal.bean.MailcardShareBean
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import com.renmelio.personal.fastread.doudou.module.personal.view.MailcardHeaderLayout
import io.reactivex.disposables.Disposable

class MailcardListFragment : BaseListFragment<MailcardShareBean>() {
    var headerLayout: MailcardHeaderLayout? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Page size is set before the first request so that request uses 10 items per page.
        mRequestParams.num=10
        getContentAysnc(mRequestParams)
    }

    override fun provideAdapter(): MailcardShareAdapter {
        // headerLayout stays null until this runs, which is why the response handler calls refresh
        // with a safe call.
        headerLayout= MailcardHeaderLayout(activity)
        var adapter= MailcardShareAdapter(activity!!,mList)
        adapter.addHeaderView(headerLayout)

        return adapter
    }

    override fun getContentAysnc(params: PageRequestParams) {
        RetrofitHelper.getInstance().createService(PersonCenterService::class.java).getMailcardList(params).compose(asyncRequest())
                .subscribe(object : BaseObserver<MailcardResult>() {
                    override fun onResponse(result: BaseResult<MailcardResult>?, data: MailcardResult?, disposable: Disposable?) {
                        if (result==null) return
                        // Page 1 means a fresh load, so old rows are cleared and the no-more-data
                        // flag is reset; otherwise the new page is appended to existing rows.
                        if (mRequestParams.page==1){
                            mList.clear()
                            mAdapter.setIsNoMoreData(false)
                        }
                        showData(result.result.data.lists,result.result.total_page)
                        // This runs after showData, so mList.size already includes the rows just
                        // added; after two full pages of 10 the header receives 20.
                        headerLayout?.refresh(result.result.data.card_info,mList.size)
                    }
                })
    }

    inner class MailcardShareAdapter(var context:Context, data: List<MailcardShareBean>) : BaseQuickAdapter<MailcardShareBean>(context,data) {

        override fun attachLayoutRes(): Int {
            return R.layout.item_mailcard_share
        }

        override fun convert(holder: BaseViewHolder, item: MailcardShareBean, position: Int) {
            // The time cell drops the first 5 and last 3 characters of create_time, so a
            // 19-character value keeps characters 5 to 15; a value shorter than 8 characters makes
            // subSequence throw.
            holder.setText(R.id.phone,position.toString()+ "、" + item.phone)
                    .setText(R.id.time,item.create_time.subSequence(5, item.create_time.length - 3))
                    .setText(R.id.state,if (item.active_time>0) "邀请成功" else "待激活")
            // The colour uses the same active_time > 0 test as the state text, so the colour
            // always matches the label.
            holder.setTextColor(R.id.state,context.resources.getColor(if (item.active_time>0) R.color.txt_66 else R.color.color_ed6460))
        }

    }

}
