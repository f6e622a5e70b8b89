/*
 * Shows a full-screen black pager of images from the "urls" extra and opens it at the "tab_pos"
 * page. Each page is an ImageView built on demand and loaded through GlideImageLoader, and tapping
 * any image closes the activity. The title tracks the page as "current/total": the page listener
 * sets it on each change, and the last line sets it for the first page shown.
 */
package com.renmelio.personal.fastread.doudou.module.personal.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览：extras "urls" 为图片地址列表，"tab_pos" 为先显示的序号
 */
@Route(path = "/personal/image_preview")
public class ImagePreviewActivity extends BaseActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("urls");
        // Any extra that is not a List gives an empty list, and the pager then has zero pages.
        List<String> urls = extra instanceof List ? (List<String>) extra : new ArrayList<>();
        int position = 0;
        try {
            // A missing "tab_pos" makes getStringExtra return null, and Integer.parseInt(null)
            // throws NumberFormatException. The same happens for non-numeric text, so in both
            // cases the pager opens at page 0.
            position = Integer.parseInt(getIntent().getStringExtra("tab_pos"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own ImageView, returned by instantiateItem and
                // removed again in destroyItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                GlideImageLoader.load(urls.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle((position + 1) + "/" + urls.size());
            }
        });
        setContentView(pager);
        // ViewPager clamps an out-of-range item, so "tab_pos" 7 with three urls shows the third
        // page.
        pager.setCurrentItem(position);
        // onPageSelected fires only when the item changes. Opening at page 0 therefore relies on
        // this line to set "1/n", and reading getCurrentItem also picks up a clamped position.
        setTitle((pager.getCurrentItem() + 1) + "/" + urls.size());
    }
}
