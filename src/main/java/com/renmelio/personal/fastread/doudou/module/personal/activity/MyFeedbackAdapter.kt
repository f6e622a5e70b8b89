/*
 * Binds each feedback entry into one list row: the content, time, nickname and avatar, a reply
 * section whose views are shown or hidden through a ConstraintSet, and two nested horizontal image
 * lists, one for the feedback's images and one for the reply's images. The nested FeedBackAdapter
 * sizes each thumbnail by how many images its list holds. Tapping a thumbnail opens the image
 * preview route with every URL in that list and the tapped position.
 */
package com.renmelio.personal.fastread.doudou.module.personal.activity

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.dl7.recycler.helper.RecyclerViewHelper
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.view.CircleImageView
import com.renmelio.personal.fastread.doudou.R
import com.renmelio.personal.fastread.doudou.module.personal.bean.FeedbackBean

class MyFeedbackAdapter(val context: Context, val list : List<FeedbackBean>) : BaseQuickAdapter<FeedbackBean>(context, list){

    override fun attachLayoutRes(): Int {
        return R.layout.item_my_feedback
    }

    /**
     * The text bindings use safe calls, so a null item sets null text instead of throwing.
     * Everything inside this block is skipped when vh is null.
     */
    override fun convert(vh: BaseViewHolder?, item: FeedbackBean?, position: Int) {

        if (vh != null) {
            vh.setText(R.id.feedback_content,item?.content)
            vh.setText(R.id.feedback_time,item?.createtime)
            vh.setText(R.id.me,item?.nickname)
            val header_img = vh.getView(R.id.header_img) as CircleImageView
            GlideImageLoader.load(item?.user_head_img,header_img,GlideImageLoader.getEmptyConfig())
            // The set is cloned from the row's current constraints, edited, then applied back to
            // the same layout. Rows are recycled, so both branches must set all four reply views;
            // a view left unset would keep the visibility from the previous item.
            var set = ConstraintSet()
            set.clone(vh.itemView.findViewById<ConstraintLayout>(R.id.constraint_layout))
            // With a reply, reply_content, reply_time and ke_fu are shown and reply_text is
            // hidden. Without one, the reverse applies.
            if(item?.suggest_reply != null){
                //显示回复
                set.setVisibility(R.id.reply_content,  ConstraintSet.VISIBLE)
                set.setVisibility(R.id.reply_time,  ConstraintSet.VISIBLE)
                set.setVisibility(R.id.ke_fu,  ConstraintSet.VISIBLE)
                set.setVisibility(R.id.reply_text, ConstraintSet.GONE)
                vh.setText(R.id.reply_content,item.suggest_reply!!.content)
                vh.setText(R.id.reply_time,item.suggest_reply!!.createtime)

            }else{
                //不显示回复
                set.setVisibility(R.id.reply_content,  ConstraintSet.GONE)
                set.setVisibility(R.id.reply_time,  ConstraintSet.GONE)
                set.setVisibility(R.id.ke_fu,  ConstraintSet.GONE)
                set.setVisibility(R.id.reply_text, ConstraintSet.VISIBLE)

            }
            set.applyTo(vh.itemView.findViewById<ConstraintLayout>(R.id.constraint_layout))
        }

        // The cast to a nullable type turns a null vh into a null view, so the visibility calls
        // below are skipped. A new FeedBackAdapter and a new layout setup are made on every bind.
        val recyclerView = vh?.getView(R.id.recycler_feedback) as RecyclerView?
        if(item?.image_info != null){
            //显示图片
            recyclerView?.visibility = View.VISIBLE
            val adapter = FeedBackAdapter(context,item.image_info!!)
            RecyclerViewHelper.initRecyclerViewH(mContext,recyclerView,adapter)
        }else{
            //不显示图片
            recyclerView?.visibility = View.GONE

        }

        val replayRecyclerView = vh?.getView(R.id.reply_feedback) as RecyclerView?
        if(item?.suggest_reply !=null && item?.suggest_reply!!.image_info != null){
            //显示图片
            replayRecyclerView?.visibility = View.VISIBLE
            val adapter = FeedBackAdapter(context,item.suggest_reply!!.image_info!!)
            RecyclerViewHelper.initRecyclerViewH(mContext,replayRecyclerView,adapter)
        }else{
            //不显示图片
            replayRecyclerView?.visibility = View.GONE

        }
    }


    /**
     * Shows one list of feedback images as thumbnails. Each thumbnail is sized by the size of its
     * own data list, and a click opens a preview of the whole list.
     */
    class FeedBackAdapter(context : Context, data : List<FeedbackBean.Image>) : BaseQuickAdapter<FeedbackBean.Image>(context,data){
        override fun attachLayoutRes(): Int {
            return R.layout.item_my_feedback_img
        }

        override fun convert(vh: BaseViewHolder, item: FeedbackBean.Image, position: Int){
            val imageView = vh.getView(R.id.image) as ImageView
            val layoutParams = imageView.layoutParams as FrameLayout.LayoutParams
            // With 3 or more images each thumbnail uses px_252 for both sides. With 1 or 2 images
            // it uses the larger px_330.
            if (data.size >= 3){
                layoutParams.width = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_252)
                layoutParams.height = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_252)
            }else{
                layoutParams.width = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_330)
                layoutParams.height = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_330)
            }
            // The modified params are assigned back so the view takes the new size.
            imageView.layoutParams = layoutParams
            GlideImageLoader.load(item.image,imageView,GlideImageLoader.getEmptyConfig())
            vh.setOnClickListener(R.id.image,object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // The URLs are collected in the data's order, so tab_pos (the bound position,
                    // as a string) indexes the tapped image within urls.
                    var imgs = arrayListOf<String>()
                    data.forEach {
                        imgs.add(it.image)
                    }
                    val urls = LinkedHashMap<String, Any>()
                    urls["tab_pos"] = position.toString()
                    urls["urls"] = imgs
                    ARouterUtils.toActivity("/personal/image_preview", urls)
                }

            })
        }

    }

}
