/*
 * A single callback reporting a position together with a float proportion.
 */
package com.renmelio.common.fastread.doudou.common.view;

/**
 * 滑动回调：当前位置和滑过的比例
 */
public interface IScrollCallback {
    void scrollCallback(int position, float proportion);
}
