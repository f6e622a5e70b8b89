/*
 * Makes a BaseActivity look like a floating page. After the parent's onCreate it hides the title
 * bar and paints the window a translucent dark color, and it answers false to both
 * isNeedRemoveWindowBackground and isSupportSwipeBack.
 */
package com.renmelio.common.fastread.doudou.base.baseui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 浮窗样式的页面：无标题栏，半透明背景盖在上一个页面上（清单中使用 base_dialog_activity_style 主题）
 */
public class BaseDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneTitlebar();
        // #99000000 is ARGB black with alpha 0x99 (153 of 255, about 60% opaque), so the page
        // underneath stays partly visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
    }

    @Override
    protected boolean isNeedRemoveWindowBackground() {
        return false;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }
}
