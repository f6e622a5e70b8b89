/*
 * Exposes the common module's soft keyboard listener and its callback interface under this
 * package. Neither adds any members, so all behaviour and every callback come from the common
 * class.
 */
package com.renmelio.personal.fastread.doudou.module.personal.listener;

import android.app.Activity;

/**
 * 软键盘显示、隐藏的监听：即 common 的 SoftKeyBoardListener，窗口可见高度变小为键盘弹出，恢复为键盘收起
 */
public class SoftKeyBoardListener extends com.renmelio.common.fastread.doudou.common.util.SoftKeyBoardListener {

    public SoftKeyBoardListener(Activity activity) {
        super(activity);
    }

    public interface OnSoftKeyBoardChangeListener
            extends com.renmelio.common.fastread.doudou.common.util.SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    }
}
