package com.renmelio.common.fastread.doudou.common.view.guide.listener;

/**
 * 切换到第 page 页（从 0 开始）的回调
 */
public interface OnPageChangedListener {
    void onPageChanged(int page);
}
