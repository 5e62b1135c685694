/*
 * Verification-code step of phone login: shows the number kept in the static mPhoneNumber, runs a
 * 60-second resend countdown on the resend button, and lets the user request a new code or submit
 * the typed code. Submitting calls RequesPhoneLoginToken and passes the reply to
 * ResponsePhoneLoginToken with the same number. Each network request shows a progress dialog, and
 * on a network failure a confirm dialog repeats the same request with the same listener. The
 * return button pops the back stack, and onDestroy cancels the countdown and records the back
 * event.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

//手机验证码登录界面
public class PhoneAccountLoginVerifyCode extends IFragment {
	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;
	private Button mButtonConfirm;
	private Button mButtonResend;
	private EditText mEditTextverify;
	private Button mButtonReturn;
	private TextView mPhoneNumberText;
	public static boolean isFloatBind = false;
	/**
	 * Kept in a field so the countdown outlives a rebuilt view; set to null again in onDestroy.
	 */
	private Tick mTimeTick;
	/**
	 * Static, so setPhoneNUmber on any instance changes the number used by all of them, including
	 * retries still waiting.
	 */
	public static String mPhoneNumber;
	private static String TAG = "PhoneAccountLoginVerifyCode";
	
	
	public void setPhoneNUmber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 引入布局XML文件
		View rootView = inflater
				.inflate(
						getActivity()
								.getResources()
								.getIdentifier(
										"phone_account_login_verify_code",
										"layout",
										getActivity().getPackageName()),
						container, false);
		mButtonConfirm = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"Button_confirm_phone_account_login_verify_code", "id",
						getActivity().getPackageName()));
		mButtonResend = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"Button_resend_phone_account_login_verify_code", "id",
						getActivity().getPackageName()));

		mEditTextverify = (EditText) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"EditText_phoneOrmail_phone_account_login_verify_code",
						"id", getActivity().getPackageName()));
		mButtonReturn = (Button) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Button_return_phone_account_login_verify_code",
								"id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"LinearLayout_MainLayout_phone_account_login_verify_code",
						"id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Relativelayout_Parent_phone_account_login_verify_code",
								"id", getActivity().getPackageName()));
		mPhoneNumberText = (TextView) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"TextView_login_phone_number_phone_account_login_verify_code",
								"id", getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LedoSdkLog.i(TAG, "back", true, false);
				// Pops the top back-stack entry, returning to whatever page added this one.
				getActivity().getFragmentManager().popBackStack();
			}
		});
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());


		// 60 s resend countdown, ticking every second
		if (mTimeTick == null) {
			mTimeTick = new Tick(60000L, 1000L, mButtonResend);
			mTimeTick.start();
		} else {
			mTimeTick.button = mButtonResend;
		}

		// A null number is not equal to "" either, so it reaches setText and shows as empty text.
		if (!"".equals(mPhoneNumber)) {
			mPhoneNumberText.setText(mPhoneNumber);
		}

		// 重新获取验证码
		mButtonResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LedoSdkLog.i(TAG, "mButtonResend", false, false);
				SystemInfoHelper.makeDeviceIdfa();
				final String PhoneUrl = getActivity().getResources().getString(
						getActivity().getResources().getIdentifier("phone_quick_login_getregistercode_url", "string",
								getActivity().getPackageName()));
				getActivity().getResources().getString(
						getActivity().getResources().getIdentifier("registByPhone", "string",
								getActivity().getPackageName()));
				// Uses the same code URL as the first request on the login page, with the stored
				// number rather than anything typed here.
				NetTaskManager
						.GetNetManager()
						.RequestPhoneLoginVerifyCode(mPhoneNumber, PhoneUrl,
								new INetTaskListener() {
									@Override
									public String getResult(String result) {
										closeDialog();
										try {

											NetTaskManager.GetNetManager()
													.ResponsePhoneVerifycode(
															result);
											// Only a successful parse of the reply starts a fresh
											// 60 s countdown; an exception while handling it is
											// logged and no new countdown starts.
											mTimeTick = new Tick(
													60000L,
													1000L, mButtonResend);
											mTimeTick.start();
										} catch (Exception e) {
											if (e != null) {
												e.printStackTrace();
												LedoSdkLog.w(TAG,
														"ResponseBindByPhoneStep1::"
																+ e.toString(),
														true, true);
											}
										}
										return null;
									}

									@Override
									public void onNetInterrupt() {
										closeDialog();
										// Retrying with this same listener means a successful
										// retry also restarts the countdown through getResult.
										final INetTaskListener o = this;
										showConfirmDialog(new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												NetTaskManager
														.GetNetManager()
														.RequestPhoneLoginVerifyCode(
																mPhoneNumber,
																PhoneUrl, o);
											}
										});
									}
								});
				// Called after the request is queued; both callbacks close it.
				showProgressDialog(null);
			}
		});

		// 点击确认
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LedoSdkLog.i(TAG, "mButtonConfirm", false, false);
				// The code is trimmed and captured once, so a retry from the dialog sends exactly
				// the same code.
				final String code = mEditTextverify.getText().toString().trim();
				// An empty code shows a hint and sends nothing.
				if ("".equals(code)) {
					String tips = getActivity().getString(
							getActivity()
									.getResources()
									.getIdentifier(
											"register_phoneregister_verify",
											"string",
											getActivity().getPackageName()));
					Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Shown before the token request, the reverse of the resend order, and closed
					// by either callback.
					showProgressDialog(null);
					NetTaskManager
							.GetNetManager()
							.RequesPhoneLoginToken(mPhoneNumber, code,
									new INetTaskListener() {

										@Override
										public void onNetInterrupt() {
											closeDialog();
											final INetTaskListener o = this;
											showConfirmDialog(new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													NetTaskManager
															.GetNetManager()
															.RequesPhoneLoginToken(
																	mPhoneNumber,
																	code, o);
												}
											});
										}

										@Override
										public String getResult(String jsonStr) {
											// The reply and the stored number go to
											// ResponsePhoneLoginToken, which handles the result of
											// the login.
											closeDialog();
											NetTaskManager
													.GetNetManager()
													.ResponsePhoneLoginToken(
															jsonStr,
															mPhoneNumber);
											return null;
										}
									});

				}
			}
		});
		RecordEventUtil.ledoSdkRecordEvent("phone_login_final_page", true);
		// Starts the page timer that onDestroy ends with a null call.
		StatisticPageTime.getStatisticPageTime().statisticTime("phone_login_final_time");
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the countdown from touching the button after the page is gone, and the
		// null lets a new instance start its own.
		if (mTimeTick != null) {
			mTimeTick.cancel();
			mTimeTick = null;
		}
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		RecordEventUtil.ledoSdkRecordEvent("phone_login_final_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

}
