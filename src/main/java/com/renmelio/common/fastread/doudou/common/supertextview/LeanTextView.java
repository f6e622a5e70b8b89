/*
 * SuperTextView subclass that draws its content rotated 45 degrees about the view centre and
 * shifted slightly, leaving measurement and layout to the parent class.
 */
package com.renmelio.common.fastread.doudou.common.supertextview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;

public class LeanTextView extends SuperTextView {

    public LeanTextView(Context context) {
        super(context);
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // 保存画布当前状态
        canvas.save();

        // 以中心为轴旋转 45 度，再沿 Y 轴上移画布
        canvas.rotate(45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // Because this comes after rotate, the shift runs along the rotated Y axis, so on screen
        // the text moves 4 dp diagonally.
        canvas.translate(0, DisplayUtils.dip2px(getContext(), -4));
        super.onDraw(canvas);

        // 恢复画布原来的状态
        canvas.restore();
    }


}
