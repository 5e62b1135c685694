/*
 * Menu page that offers account binding by phone, mail or QQ. The static isFloatBind flag picks
 * between a floating-window layout, which is passed to floatWindowFragmentSize, and the
 * full-screen layout. BindUserMail reads the same flag. Each bind button adds its fragment over
 * container_main on the back stack, logs the tap, records an event and passes null to
 * statisticTime. Return pops the back stack in float mode and otherwise goes back to the game.
 * onDestroy clears isFloatBind, so callers have to set it again before each showing.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class BindUser extends IFragment {

	private Button mButtonPhone;
	private Button mButtonMail;
	private Button mButtonQQBind;
	private Button mButtonWeiboBind;
	private TextView mTextViewHint;
	private Button mButtonReturn;
	private RelativeLayout mLinearLayout;

	/**
	 * Static and shared with BindUserMail, which picks its own layout from it. It must be set
	 * before this fragment's view is created, and onDestroy resets it to false.
	 */
	public static boolean isFloatBind = false;
	private static String TAG = "BindUser";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// In float mode the floating layout is inflated and its root RelativeLayout is sized
		// through floatWindowFragmentSize. Otherwise the plain binduser layout is used unchanged.
		if (isFloatBind) {
			rootView = inflater.inflate(getActivity().getResources()
					.getIdentifier("ledo_float_binduser", "layout",
							getActivity().getPackageName()), container, false);
			mLinearLayout = (RelativeLayout) rootView
					.findViewById(getActivity()
							.getResources()
							.getIdentifier(
									"Relativelayout_binduser_ledo_float_binduser",
									"id", getActivity().getPackageName()));
			floatWindowFragmentSize(mLinearLayout);
		} else {
			rootView = inflater.inflate(
					getActivity().getResources().getIdentifier("binduser",
							"layout", getActivity().getPackageName()),
					container, false);
		}
		mButtonPhone = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("button_phone_binduser", "id",
						getActivity().getPackageName()));
		mButtonMail = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("button_mail_binduser", "id",
						getActivity().getPackageName()));
		mButtonQQBind = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("button_qq_binduser", "id",
						getActivity().getPackageName()));
		mButtonWeiboBind = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("button_weibo_binduser", "id",
						getActivity().getPackageName()));
		mButtonReturn = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("button_return_binduser", "id",
						getActivity().getPackageName()));
		mTextViewHint = (TextView) rootView.findViewById(getActivity()
				.getResources().getIdentifier("TextView_hint_binduser", "id",
						getActivity().getPackageName()));

		mButtonPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// add rather than replace leaves this menu underneath the new page. addToBackStack
				// lets the back key pop the bind page and reveal this menu again.
				getFragmentManager()
						.beginTransaction()
						.add(getActivity()
								.getResources()
								.getIdentifier("container_main", "id",
										getActivity().getPackageName()),
								new BindUserPhone()).addToBackStack(null)
						.commit();
				LedoSdkLog.i(TAG, "mButtonPhone", true, true);
				RecordEventUtil.ledoSdkRecordEvent("bound_phone_click", true);
				// Each path that leaves this page passes null to statisticTime, while onCreateView
				// passes "bound_time".
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
		});

		mButtonMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the mail fragment is given a tag, "BindUserMail", which lets it be found
				// with findFragmentByTag. The phone and QQ fragments are added untagged.
				getFragmentManager()
						.beginTransaction()
						.add(getActivity()
								.getResources()
								.getIdentifier("container_main", "id",
										getActivity().getPackageName()),
								new BindUserMail(), "BindUserMail")
						.addToBackStack(null).commit();
				LedoSdkLog.i(TAG, "mButtonMail", true, true);
				RecordEventUtil.ledoSdkRecordEvent("bound_mail_click", true);
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
		});

		mButtonQQBind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager()
						.beginTransaction()
						.add(getActivity()
								.getResources()
								.getIdentifier("container_main", "id",
										getActivity().getPackageName()),
								new BindUserThirdPlatFromQQ()).addToBackStack(
								null).commit();
				LedoSdkLog.i(TAG, "mButtonQQBind", true, true);
				RecordEventUtil.ledoSdkRecordEvent("bound_qq_click", true);
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
		});

		mButtonReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "back", true, false);
				// Uses the same flag that chose the layout. A floating menu is popped off the back
				// stack, while the full-screen one hands control back to the game through
				// NetTaskManager's mRoot.
				if (isFloatBind) {
					getActivity().getFragmentManager().popBackStack();
				} else {
					NetTaskManager.GetNetManager().mRoot
							.ReturnToGameApp();
				}
			}
		});
		// The layout's own hint text is kept when there is an award. Otherwise it is replaced with
		// binduser_no_award_hint. A failed lookup is caught and logged, which leaves the layout
		// text in place.
		if (!DataBean.GetDataBean().getmIsHasAward()) {
			String mAwardHint;
			try {
				mAwardHint = getActivity()
						.getResources()
						.getString(
								getActivity()
										.getResources()
										.getIdentifier(
												"binduser_no_award_hint",
												"string",
												getActivity()
														.getPackageName()));

				mTextViewHint.setText(mAwardHint);
			} catch (Exception e) {
				if (null != e) {
					LedoSdkLog.w(TAG,
							"FloatGetInformation.mIsHasAward::" + e.toString(),
							true, true);
				}
			}
		}
		// Records the page view and starts the "bound_time" timer after the view is fully wired.
		RecordEventUtil.ledoSdkRecordEvent("bound_page", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(
				"bound_time");
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag here means the next BindUser or BindUserMail defaults to the
		// full-screen layout unless the caller sets it again.
		isFloatBind = false;
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		RecordEventUtil.ledoSdkRecordEvent("bound_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
}
