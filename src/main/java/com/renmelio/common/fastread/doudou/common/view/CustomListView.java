/*
 * A ListView that asks for the full height of all its rows, so it can sit inside a ScrollView and
 * show every item.
 */
package com.renmelio.common.fastread.doudou.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 适用于ScrollView和ListView联合使用
 */
public class CustomListView extends ListView {
	
	public CustomListView(Context context) {
		super(context);
	}
	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomListView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs,defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    
	    // AT_MOST with a size that still fits beside the spec's two mode bits makes the list
	    // measure every child and report their summed height.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                    MeasureSpec.AT_MOST);

	    super.onMeasure(widthMeasureSpec, expandSpec);
	
	}
}
