/*
 * Animates its content by scroll offset: smoothScrollTo starts a Scroller, and each redraw pulls
 * the next position from it until the scroll ends.
 */
package com.dorrolin.androidClient.floatwindow;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 悬浮窗展开窗口中承载logo的布局，通过平滑滚动移动logo
 */
public class MlaunchFloatMoveView extends RelativeLayout {

	private Scroller mScroller;

	public MlaunchFloatMoveView(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	/**
	 * 在duration毫秒内把内容相对当前位置滚动(dx, dy)
	 */
	public void smoothScrollTo(int dx, int dy, int duration) {
		// dx and dy are relative to the current offset; e.g. from scrollX 0, dx -100 ends at
		// scrollX -100, which shifts the content 100 px right.
		mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// This stays true while the animation runs, and postInvalidate requests the next frame,
		// which calls computeScroll again.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

}
