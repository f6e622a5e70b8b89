/*
 * Controller calls this with each page's inflated layout right after adding it to the overlay,
 * passing itself.
 */
package com.renmelio.common.fastread.doudou.common.view.guide.listener;

import android.view.View;

import com.renmelio.common.fastread.doudou.common.view.guide.core.Controller;

/**
 * 引导页布局加载完成的回调
 */
public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
