/*
 * Reads and writes the width stored in the target's LayoutParams rather than its measured width,
 * so a value like MATCH_PARENT (-1) comes back unchanged.
 */
package com.dorrolin.androidClient.floatwindow;

import android.view.View;

/**
 * 包装View，让属性动画可以通过"width"改变其布局宽度
 */
public class ViewWrapper {

	private View mTarget;

	public ViewWrapper(View target) {
		mTarget = target;
	}

	public int getWidth() {
		return mTarget.getLayoutParams().width;
	}

	public void setWidth(int width) {
		mTarget.getLayoutParams().width = width;
		// Changing the params alone does not resize the view; requestLayout applies the new width.
		mTarget.requestLayout();
	}

}
