/*
 * When the countdown ends, swaps the floating-window logo for a translucent, half-hidden drawable
 * on the side chosen by moveLeft. It also hides the reminder button and, if isShowRed is set,
 * shows a red dot through FloatWindowManager. Ticks do nothing, so millisInFuture is simply the
 * delay before the change.
 */
package com.dorrolin.androidClient.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorrolin.androidClient.floatwindow.FloatWindowManager;

/**
 * 悬浮窗logo变暗定时器：计时结束后logo变为半透明半隐藏的样式，隐藏提醒文字，红点显示在露出的一侧
 */
public class TickFloatWindowLogoChange extends CountDownTimer {
	private static final String TAG = "TickFloatWindowLogoChange";
	private ImageView mLogo;
	private Activity mActivity;
	private boolean mMoveLeft;
	private Button mRemindView;
	private boolean mIsShowRed;

	public TickFloatWindowLogoChange(long millisInFuture, long countDownInterval, ImageView logo, Activity activity,
			boolean moveLeft, Button remindView, boolean isShowRed) {
		super(millisInFuture, countDownInterval);
		mLogo = logo;
		mActivity = activity;
		mMoveLeft = moveLeft;
		mRemindView = remindView;
		mIsShowRed = isShowRed;
	}

	@Override
	public void onFinish() {
		try {
			if (mMoveLeft) {
				// Both drawables are looked up by name at run time, so they must exist under these
				// names in the host package's resources.
				mLogo.setBackgroundResource(mActivity.getResources().getIdentifier("float_window_alpha_logo_halfofleft", "drawable", mActivity.getPackageName()));
			} else {
				mLogo.setBackgroundResource(mActivity.getResources().getIdentifier("float_window_alpha_logo_halfofright", "drawable", mActivity.getPackageName()));
			}
			if (mRemindView != null) {
				mRemindView.setVisibility(View.GONE);
			}
			// 红点显示在logo露出的一侧
			if (mIsShowRed) {
				if (mMoveLeft) {
					FloatWindowManager.GetInstance().showReplyRedDot();
				} else {
					FloatWindowManager.GetInstance().showLeftReplyRedDot();
				}
			}
		} catch (Exception e) {
			// Every failure is only logged, so errors in the resource lookups or in
			// FloatWindowManager do not escape the timer callback.
			if (e != null) {
				LedoSdkLog.w(TAG, "onFinish::" + e.toString(), true, true);
			}
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

}
