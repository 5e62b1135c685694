/*
 * Shows the exit advertisement and reports the user's choice back to the game. The image comes
 * from DataBean when one was downloaded, otherwise from a bundled default. Tapping the image opens
 * the advertisement page only when DataBean holds an address. The exit button, the cancel button
 * and the close view all go through returnResult, which dismisses the dialog and passes
 * "advertisement_exit" or "advertisement_cancel" to the listener under Commands.bundleKeyAdver.
 */
package com.dorrolin.androidClient.helper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dorrolin.androidClient.Interface.Commands;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnAdverListener;

/**
 * 退出广告对话框：显示广告图片（点击打开广告页面），退出按钮通知游戏退出，取消/关闭按钮返回游戏
 */
public class AdvertisementDialog extends Dialog {
	private static final String TAG = "AdvertisementDialog";
	private static final String adverStateExit = "advertisement_exit";
	private static final String adverStateCancel = "advertisement_cancel";
	private Activity mActivity;
	private LedoOnAdverListener mListener;

	public AdvertisementDialog(Activity activity, LedoOnAdverListener listener) {
		super(activity);
		mActivity = activity;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getId("advertisement_dialog", "layout"));
		// Back presses and outside taps do nothing, so the dialog ends only through its buttons.
		setCancelable(false);

		ImageView adImage = (ImageView) findViewById(getId("image_ad", "id"));
		Button cancelButton = (Button) findViewById(getId("button_cancel", "id"));
		Button exitButton = (Button) findViewById(getId("button_exit", "id"));
		View closeView = findViewById(getId("close", "id"));

		// 没有下载到广告图片时显示默认图片
		if (DataBean.GetDataBean() != null && DataBean.GetDataBean().getmAdvertisementImage() != null) {
			adImage.setImageBitmap(DataBean.GetDataBean().getmAdvertisementImage());
		} else {
			adImage.setImageResource(getId("ad_default_image", "drawable"));
		}
		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without an address the tap is ignored and the dialog stays open.
				if (DataBean.GetDataBean() != null && DataBean.GetDataBean().getmAdvertisementUrl() != null) {
					LedoSdkLog.i(TAG, "open advertisement page", true, false);
					LedoCore.GetInstance().advertisementPage(mActivity, "advertisement");
				}
			}
		});
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult(adverStateExit);
			}
		});
		// One listener serves both the cancel button and the close view, so both report the same
		// cancel state.
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult(adverStateCancel);
			}
		};
		cancelButton.setOnClickListener(cancelListener);
		closeView.setOnClickListener(cancelListener);
	}

	private void returnResult(String state) {
		LedoSdkLog.i(TAG, "returnResult::" + state, true, false);
		// The dialog is already dismissed when the listener runs.
		dismiss();
		// With no listener the dialog just closes.
		if (mListener != null) {
			Bundle bundle = new Bundle();
			bundle.putString(Commands.bundleKeyAdver, state);
			mListener.onAdverResult(bundle);
		}
	}

	/**
	 * Resources are found by name in the host package, so these names must exist there; a missing
	 * name yields 0.
	 */
	private int getId(String name, String type) {
		return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
	}
}
