/*
 * Two-step mail binding. The resend button checks the address and sends the step-1 request with
 * the device idfa and a type string. A positive "ret" in the reply starts a 60-second countdown on
 * that button. Confirm repeats the address check, requires a code and sends step 2, whose raw
 * reply is handed to NetTaskManager.ResponseBindByMailStep2. Each request shows a progress dialog
 * that both of its callbacks close. On a network interruption, a confirm dialog offers to resend
 * the same request with the same listener. The layout follows BindUser.isFloatBind, and onDestroy
 * cancels the countdown.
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
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUserMail extends IFragment {

	private EditText mEditTextMail;
	private Button mButtonConfirm;
	private Button mButtongetverty;
	private EditText mtextviewverity;

	private Button mButtonReturn;

	private RelativeLayout mRelativeLayout;
	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;
	/**
	 * A countdown that survives view recreation because it is a field. A new one is created on
	 * each successful step-1 send, and onDestroy cancels it and sets it to null.
	 */
	private Tick mTimeTick;

	private static String TAG = "BindUserMail";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;

		if (BindUser.isFloatBind) {
			rootView = inflater.inflate(getActivity().getResources()
					.getIdentifier("ledo_float_binduser_mail", "layout",
							getActivity().getPackageName()), container, false);
			mRelativeLayout = (RelativeLayout) rootView
					.findViewById(getActivity()
							.getResources()
							.getIdentifier(
									"Relativelayout_Parent_binduser_mail", "id",
									getActivity().getPackageName()));
			// In float mode, mRelativeLayout and mParentLayout are looked up with the same id and
			// so refer to the same view.
			floatWindowFragmentSize(mRelativeLayout);
		} else {
			rootView = inflater.inflate(getActivity().getResources()
					.getIdentifier("binduser_mail", "layout",
							getActivity().getPackageName()), container, false);
		}
		mMainLayout = (LinearLayout) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"LinearLayout_MainLayout_binduser_mail", "id",
						getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"Relativelayout_Parent_binduser_mail", "id",
						getActivity().getPackageName()));
		mEditTextMail = (EditText) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"EditText_username_binduser_mail", "id",
						getActivity().getPackageName()));
		mtextviewverity = (EditText) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"EditText_phoneOrmail_binduser_verify_mail", "id",
						getActivity().getPackageName()));
		mButtongetverty = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"Button_resend_binduser_verify_mail", "id",
						getActivity().getPackageName()));
		mButtonConfirm = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"Button_confirm_binduser_mail", "id",
						getActivity().getPackageName()));

		mButtonReturn = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"Button_return_binduser_mail", "id",
						getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new returnListener());
		// Taps on the empty areas of the main and parent layouts are sent to downParentLayout, so
		// touches outside the input fields are handled there.
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());

		// The countdown is 60000 ms with 1000 ms steps, so 60 ticks, and it is bound to the resend
		// button. When the view is recreated but this fragment keeps its timer, the existing timer
		// is pointed at the newly inflated button.
		if (null == mTimeTick) {
			mTimeTick = new Tick(60000, 1000, mButtongetverty);
		} else {
			mTimeTick.button = mButtongetverty;
		}

		mButtongetverty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is trimmed, so input made only of spaces counts as empty and gets
				// the please_input_mail message.
				final String UserMail = mEditTextMail.getText().toString()
						.trim();
				// The device idfa is computed before validation and is sent as part of the step-1
				// request.
				final String idfa = SystemInfoHelper.makeDeviceIdfa();
				boolean verifyMail = new Verification()
						.verificationMail(UserMail);

				// Emptiness is checked before format, so a blank field reports please_input_mail
				// rather than input_mail_error.
				if (UserMail.isEmpty()) {
					String tmp = getActivity().getString(
							getActivity()
									.getResources()
									.getIdentifier(
											"please_input_mail",
											"string",
											getActivity().getPackageName()));
					Toast.makeText(getActivity(), tmp, Toast.LENGTH_SHORT)
							.show();
				} else if (!verifyMail) {
					String tmp = getActivity().getString(
							getActivity()
									.getResources()
									.getIdentifier(
											"input_mail_error",
											"string",
											getActivity().getPackageName()));
					Toast.makeText(getActivity(), tmp, Toast.LENGTH_SHORT)
							.show();
				} else {
					if (verifyMail) {
						// Both the request URL and the type value come from string resources
						// resolved by name.
						final String MailUrl = getActivity().getResources()
								.getString(
										getActivity()
												.getResources()
												.getIdentifier(
														"Binduser_mail_url",
														"string",
														getActivity()
																.getPackageName()));
						final String Type = getActivity().getResources()
								.getString(
										getActivity()
												.getResources()
												.getIdentifier(
														"registByMail",
														"string",
														getActivity()
																.getPackageName()));
						NetTaskManager.GetNetManager()
								.RequestBindByMailStep1(MailUrl, idfa,
										UserMail, Type, new INetTaskListener() {
											@Override
											public String getResult(
													String result) {
												// The progress dialog is closed first, so it goes
												// away whatever the reply contains.
												closeDialog();
												String ret;
												try {
													// Example: the reply {"ret":"1"} gives ret "1",
													// which is passed to handleResult and parses to 1.
													// Since 1 > 0, a countdown starts. A reply of "0" or
													// a negative value starts nothing. A reply without
													// "ret" throws a JSONException, which is logged, and
													// no countdown starts.
													ret = new JSONObject(result)
															.getString("ret");
													XmlManager.GetXmlManager()
															.handleResult(ret);
													int res = Integer
															.parseInt(ret);
													if (res > 0) {
														// A fresh 60000 ms / 1000 ms Tick is built on the
														// current resend button and started for each
														// successful send.
														mTimeTick = new Tick(60000,
																1000,
																mButtongetverty);
														mTimeTick.start();
														RecordEventUtil.ledoSdkRecordEvent(
																"ledobind_mailCode_send_success",
																true);
													}
												} catch (JSONException e) {
													if (null != e) {
														e.printStackTrace();
														LedoSdkLog
																.w(TAG,
																		"RequestBindByMailStep1::"
																				+ e.toString(),
																		false,
																		false);
													}
												}
												return null;
											}

											@Override
											public void onNetInterrupt() {
												closeDialog();
												// Capturing this listener means a retry gets the
												// same dialog closing, countdown and retry handling
												// as the first attempt.
												final INetTaskListener listener = this;
												showConfirmDialog(new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The retry sends the values captured at the first
														// tap, not whatever is in the fields now.
														NetTaskManager
																.GetNetManager()
																.RequestBindByMailStep1(
																		MailUrl,
																		idfa,
																		UserMail,
																		Type,
																		listener);
													}
												});
											}
										});
					}
					// Shown after the request call. Each of the two callbacks calls closeDialog.
					showProgressDialog(null);
				}
			}
		});

		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent(
						"ledobind_code_click", true);
				LedoSdkLog.i(TAG, "mButtonConfirm", false, false);
				final String UserMail = mEditTextMail.getText().toString()
						.trim();
				SystemInfoHelper.makeDeviceIdfa();
				boolean verifyMail = new Verification()
						.verificationMail(UserMail);
				if (UserMail.isEmpty()) {
					String tmp = getActivity().getString(
							getActivity()
									.getResources()
									.getIdentifier(
											"please_input_mail",
											"string",
											getActivity().getPackageName()));
					Toast.makeText(getActivity(), tmp, Toast.LENGTH_SHORT)
							.show();
				} else if (!verifyMail) {
					String tmp = getActivity().getString(
							getActivity()
									.getResources()
									.getIdentifier(
											"input_mail_error",
											"string",
											getActivity().getPackageName()));
					Toast.makeText(getActivity(), tmp, Toast.LENGTH_SHORT)
							.show();
				} else {
					// The code is read only after the address passes both checks. An empty code
					// shows a message and sends no request.
					final String UserCode = mtextviewverity.getText()
							.toString().trim();
					final String MailVerifyUrl = getActivity()
							.getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"Binduser_verify_mail_url",
													"string",
													getActivity()
															.getPackageName()));
					if (UserCode.isEmpty()) {
						String tmp = getActivity().getString(
								getActivity()
										.getResources()
										.getIdentifier(
												"please_input_mail_verify_code",
												"string",
												getActivity()
														.getPackageName()));
						Toast.makeText(getActivity(), tmp, Toast.LENGTH_SHORT)
								.show();
					} else {
						NetTaskManager.GetNetManager()
								.RequestBindByMailStep2(MailVerifyUrl,
										UserMail, UserCode,
										new INetTaskListener() {
											@Override
											public String getResult(
													String result) {
												closeDialog();
												// Step-2 parsing and the follow-up handling are left
												// to NetTaskManager, which also receives the bound
												// address.
												NetTaskManager.GetNetManager()
														.ResponseBindByMailStep2(
																result, UserMail);
												return null;
											}

											@Override
											public void onNetInterrupt() {
												closeDialog();
												final INetTaskListener listener = this;
												showConfirmDialog(new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														NetTaskManager
																.GetNetManager()
																.RequestBindByMailStep2(
																		MailVerifyUrl,
																		UserMail,
																		UserCode,
																		listener);
													}
												});
											}
										});
						// The dialog is opened only on the path that actually sends step 2.
						showProgressDialog(null);
					}
				}
			}
		});

		// Records the page view and starts the "ledobind_time" timer. onDestroy ends it by passing
		// null.
		RecordEventUtil.ledoSdkRecordEvent("ledobind_page", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(
				"ledobind_time");
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the countdown from updating the button after the fragment is gone.
		// Setting the field to null makes the next view creation build a new Tick.
		if (null != mTimeTick) {
			mTimeTick.cancel();
			mTimeTick = null;
		}
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		RecordEventUtil.ledoSdkRecordEvent("ledobind_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
}
