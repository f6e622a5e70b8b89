/*
 * Immutable event carrying one flag, showMore, which is fixed at construction and read through
 * isShowMore.
 */
package com.renmelio.common.fastread.doudou.common.event;

/**
 * 首页“领饲料”提示动画
 */
public class MainActivityFeedHintEvent {
    private final boolean showMore;

    public MainActivityFeedHintEvent(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isShowMore() {
        return showMore;
    }
}
