/*
 * Grid adapter that shows each image URI in the item layout's single ImageView. The base adapter
 * owns the list and calls convert for each bound row, and convert hands the URI to Glide, which
 * loads it into that view.
 */
package com.renmelio.personal.fastread.doudou.module.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.renmelio.personal.fastread.doudou.R;

import java.util.List;

public class IamgeAdapter extends BaseQuickAdapter<Uri> {
    public IamgeAdapter(Context context, List<Uri> list) {
        super(context, list);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_user_iamge_layout;
    }

    /**
     * The request object Glide returns is not needed, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder holder, Uri uri, int position) {
        ImageView iamgeIv = (ImageView) holder.getView(R.id.item_user_image);
        Glide.with(iamgeIv)
                .load(uri)
                .into(iamgeIv);
    }
}
