/*
 * A GridView that asks for the full height of all its rows, so it can sit inside a ScrollView and
 * show every row.
 */
package com.renmelio.common.fastread.doudou.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 适用于ScrollView和GridView联合使用
 */
public class CustomGridview extends GridView {

    public CustomGridview(Context context) {
        super(context);
    }

    public CustomGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridview(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs,defStyleAttr);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // AT_MOST with Integer.MAX_VALUE >> 2 keeps the size small enough to fit beside the spec's
        // two mode bits. The grid then measures all rows instead of scrolling internally.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
