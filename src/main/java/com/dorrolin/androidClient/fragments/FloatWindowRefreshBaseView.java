/*
 * A FloatWindowBbsView under another name that adds only the constructor used for XML inflation.
 */
package com.dorrolin.androidClient.fragments;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新视图（客服页面使用），与FloatWindowBbsView相同
 * 
 */
public class FloatWindowRefreshBaseView extends FloatWindowBbsView {

	public FloatWindowRefreshBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
