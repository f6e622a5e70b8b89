/*
 * Filters repeated clicks using state stored in each view's own tags, so every view is throttled
 * separately. isFast and throttleFirst keep the last click time under R.id.click_tag, while
 * clickCount, isDoubleClick and resetClickCount keep an array of recent click times under
 * R.id.click_count_tag. The two mechanisms share no state.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.os.SystemClock;
import android.view.View;

import com.renmelio.common.fastread.doudou.R;

import java.util.Arrays;

/**
 * 快速点击的工具类
 */
public class FastClick {

    /**
     * 过滤一秒多次点击的问题
     * @param view
     * @param onClickListener
     */
    public static void throttleFirst(View view, Runnable onClickListener) {
        // Exceptions from the listener are caught and printed, not rethrown.
        throttleFirst(view, 1000, onClickListener);
    }

    /**
     * 过滤指定毫秒内的多次点击
     * @param view
     * @param millis 间隔时间（毫秒）
     * @param onClickListener
     */
    public static void throttleFirst(View view, long millis, Runnable onClickListener) {
        if (!isFast(view, millis)) {
            try {
                onClickListener.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否频繁点击
     * @param view
     * @param millis 间隔时间（毫秒）
     * @return true: 表示两次间隔过短
     */
    public static boolean isFast(View view, long millis) {
        boolean flag = false;
        Object object = view.getTag(R.id.click_tag);
        long now = System.currentTimeMillis();
        // The time is saved on every call, even a rejected one, so taps at 0, 800 and 1600 ms with
        // millis 1000 run only the first, since each gap is 800 ms.
        view.setTag(R.id.click_tag, now);
        if (object != null) {
            // The tag holds a boxed Long written above, so it unboxes directly.
            long lastClick = (long) object;
            if (now - lastClick < millis) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 1秒内的快速点击
     * @param view
     * @return
     */
    public static boolean isFast(View view) {
        return isFast(view, 1000);
    }

    /**
     * Keeps the last count click times in a sliding window and returns true once all of them fall
     * within durationMillis. The array length comes from the first call on the view, and a count
     * below 1 throws from the array operations.
     */
    public static boolean clickCount (View view, int count, int durationMillis) {
        long[] clicks = (long[]) view.getTag(R.id.click_count_tag);
        if (clicks == null) {
            clicks = new long[count];
            view.setTag(R.id.click_count_tag, clicks);
        }
        // Shift the times one slot left, dropping the oldest, so the newest goes in the last slot.
        System.arraycopy(clicks, 1, clicks, 0, clicks.length - 1);
        clicks[clicks.length - 1] = SystemClock.uptimeMillis();
        // Example with count 2 and 500 ms: clicks at 1000 and 1300 leave [1000, 1300], and 1000 >=
        // 1300 - 500 gives true; zeros left by the first click or by a reset make the result
        // false.
        return clicks[0] >= SystemClock.uptimeMillis() - durationMillis;
    }

    public static boolean clickCount (View view, int count) {
        // The window grows by 250 ms for each required click, so 2 clicks must fit in 500 ms.
        return clickCount(view, count, 250 * count);
    }

    /**
     * 判断是否双击
     * @param view
     * @return
     */
    public static boolean isDoubleClick(final View view) {
        return clickCount(view, 2);
    }

    /**
     * 清空双击缓存记录
     * @param view
     */
    public static void resetClickCount(final View view) {
        long[] clicks = (long[]) view.getTag(R.id.click_count_tag);
        if (clicks == null) {
            return;
        }
        // Zeroed times count as long past, so a full new run of clicks is needed before clickCount
        // is true again.
        Arrays.fill(clicks, 0);
    }

}
