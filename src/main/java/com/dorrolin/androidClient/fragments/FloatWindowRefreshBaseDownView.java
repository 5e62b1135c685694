/*
 * Watches touches on its first child, a ScrollView, and calls the listener's onBottom when the
 * user drags to the end of that child's content. The isSroll flag blocks repeat calls until
 * finishRefreshing runs or the finger lifts. Without a listener set through setOnRefreshListener,
 * touches are only observed.
 */
package com.dorrolin.androidClient.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 上拉加载视图：内含一个ScrollView，滑到最低端时通知加载下一页（无下拉头）
 * 
 */
public class FloatWindowRefreshBaseDownView extends LinearLayout implements View.OnTouchListener {

	private PullToRefreshListener mListener;

	private ScrollView mDetailPageLayout;

	/* Whether to load layout for once */
	private boolean loadOnce;

	private int mId = -1;

	private boolean isSroll = true;

	public FloatWindowRefreshBaseDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The child is taken at the first layout that changed, so the ScrollView must be child 0
		// by then.
		if (changed && !loadOnce) {
			mDetailPageLayout = (ScrollView) getChildAt(0);
			mDetailPageLayout.setOnTouchListener(this);
			loadOnce = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			//判断是否滑到了最低端
			if (isSroll && mListener != null) {
				// Bottom is reached when the content height is no more than the visible height
				// plus the scroll offset, e.g. 1200 <= 800 + 400.
				if ((mDetailPageLayout.getChildAt(0).getMeasuredHeight()) <= v.getHeight() + v.getScrollY()) {
					isSroll = false;
					mListener.onBottom();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isSroll && mListener != null) {
				// On release the test is 200 px looser: with content 1200 and view 800, a scroll
				// of 200 already triggers.
				if (mDetailPageLayout.getChildAt(0).getMeasuredHeight() - 200 <= v.getHeight() + v.getScrollY()) {
					isSroll = false;
					mListener.onBottom();
				}
			}
			// Lifting the finger always re-arms the trigger, so the next drag can fire onBottom
			// again even before finishRefreshing.
			isSroll = true;
			break;
		default:
			break;
		}
		// Returning false lets the ScrollView still handle the event and scroll.
		return false;
	}

	/**
	 * 暴露方法， 让用户可以随时注册上拉加载
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	/**
	 * 加载完成
	 */
	public void finishRefreshing() {
		isSroll = true;
	}

	/**
	 * callback ,load the next page if trigged
	 * 
	 */
	public interface PullToRefreshListener {
		void onBottom();
	}

}
