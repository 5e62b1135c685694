/*
 * Runs a floating-window form that binds a phone number in two steps: request a check code for the
 * number, then submit the number with the code. Views and strings are found by name through
 * getIdentifier in the host package, not through generated ids. The get-code tap validates the
 * number and posts it through NetTaskManager. It parses "ret" from the reply, passes every code
 * except "-3251" to XmlManager, and starts a Tick on the confirm button only when isPositiveRet
 * accepts the code. The submit tap validates the number and the code and hands the raw reply to
 * NetTaskManager. A network interrupt in either step offers a retry that resends the same request.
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
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class relies on IFragment for window sizing, the progress and confirm dialogs, and the
 * return and outside-tap click handlers.
 */
public class FloatWindowImproveInformationPhone extends IFragment {

	private static String TAG = "FloatWindowImproveInformationPhone";

	private RelativeLayout mParentLayout;

	private RelativeLayout mRelativeLayout;

	private LinearLayout mMainLayout;

	private EditText mtextviewphone;

	private EditText mtextviewverity;

	private Button mButtonConfirm;

	private Button mButtonReturn;

	private Button mButtonRewards;

	/**
	 * This field is shared by onCreateView, the get-code callback and onDestroy. Only the Tick
	 * built after a positive reply is ever started.
	 */
	private Tick mTimeTick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(
						this.getActivity()
								.getResources()
								.getIdentifier(
										"ledo_float_binduser_phone_extra",
										"layout",
										this.getActivity().getPackageName()),
						container, false);
		// This view has the same id as mParentLayout below, so both fields point to one view. This
		// field is only used for sizing.
		mRelativeLayout = (RelativeLayout) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier(
								"Relativelayout_Parent_binduser_phone_extra",
								"id", this.getActivity().getPackageName()));
		// This must come after the lookup above, because the inherited helper sizes this
		// container.
		floatWindowFragmentSize(mRelativeLayout);

		mMainLayout = (LinearLayout) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier(
								"LinearLayout_MainLayout_binduser_phone_extra",
								"id", this.getActivity().getPackageName()));

		mParentLayout = (RelativeLayout) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier(
								"Relativelayout_Parent_binduser_phone_extra",
								"id", this.getActivity().getPackageName()));

		mtextviewphone = (EditText) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier(
								"EditText_phonecontent_binduser_phone_extra",
								"id", this.getActivity().getPackageName()));

		mtextviewverity = (EditText) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier(
								"EditText_confirmverity_binduser_phone_extra",
								"id", this.getActivity().getPackageName()));

		mButtonConfirm = (Button) rootView.findViewById(this.getActivity()
				.getResources()
				.getIdentifier("Button_confirm_binduser_phone_extra", "id",
						this.getActivity().getPackageName()));

		mButtonRewards = (Button) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier("Button_Rewards_binduser_phone_extra",
								"id", this.getActivity().getPackageName()));

		mButtonReturn = (Button) rootView.findViewById(this.getActivity()
				.getResources()
				.getIdentifier("Button_return_binduser_phone_extra", "id",
						this.getActivity().getPackageName()));

		mButtonReturn.setOnClickListener(new returnListener());

		mMainLayout.setOnClickListener(new downParentLayout());

		mParentLayout.setOnClickListener(new downParentLayout());

		// A new Tick is built only on the first view of this fragment instance. On a rebuild, a
		// live countdown is kept and rebound to the newly inflated confirm button, because the
		// previous button belongs to a view that is gone.
		if (mTimeTick == null) {
			mTimeTick = new Tick(60 * 1000, 1000,
					mButtonConfirm);
		} else {
			// keep the existing countdown, but let it drive the new button
			mTimeTick.button = mButtonConfirm;
		}

		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				
				RecordEventUtil.ledoSdkRecordEvent("sus_improve_getcode_click", true);
				
				// The number is trimmed, so " 123 " is checked and sent as "123". Emptiness is
				// tested before format, so blank input shows the "please input" toast, not the
				// format error.
				final String UserPhone = mtextviewphone.getText().toString()
						.trim();
				Verification verification = new Verification();
				final boolean verifyPhone = verification
						.verificationPhone(UserPhone);
				if (UserPhone.isEmpty()) {
					int ridphone = getActivity()
							.getResources()
							.getIdentifier(
									"please_input_phone",
									"string",
									FloatWindowImproveInformationPhone.this
											.getActivity().getPackageName());
					String message = getActivity().getString(ridphone);
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
							.show();
				} else {
					if (verifyPhone == false) {
						int ridphone = getActivity()
								.getResources()
								.getIdentifier(
										"input_phone_error",
										"string",
										FloatWindowImproveInformationPhone.this
												.getActivity().getPackageName());
						String message = getActivity().getString(ridphone);
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();
					} else {
						// This is always true at this point, because the false case returned a
						// toast above.
						if (verifyPhone == true) {
							int id = getActivity()
									.getResources()
									.getIdentifier(
											"improve_getcheckcode_url",
											"string",
											FloatWindowImproveInformationPhone.this
													.getActivity()
													.getPackageName());
							// PhoneUrl is final so the retry listener can resend to the same
							// address.
							final String PhoneUrl = getActivity()
									.getResources().getString(id);

							NetTaskManager.GetNetManager()
									.RequestUserInformationPhone(PhoneUrl,
											UserPhone, new INetTaskListener() {

												@Override
												public String getResult(
														String result) {

													// The progress dialog is closed before the reply is
													// parsed, so it goes away even if parsing fails.
													closeDialog();
													String ret = null;
													try {
														JSONObject jObject = new JSONObject(
																result);
														ret = jObject
																.getString("ret");
														// The code "-3251" alone skips handleResult, but the
														// full reply is still logged on the next line. Every
														// other code, including positive ones, goes to
														// XmlManager.
														if (!ret.equals("-3251"))
															XmlManager
																	.GetXmlManager()
																	.handleResult(
																			ret);
														LedoSdkLog
																.i(TAG,
																		"RequestUserInformationPhone"
																				+ result,
																		true,
																		false);
													} catch (JSONException e) {
														if (null != e) {
															e.printStackTrace();
															LedoSdkLog
																	.w(TAG,
																			"RequestUserInformationPhone::getResult"
																					+ e.toString(),
																			true,
																			true);
														}
													}

													// isPositiveRet tolerates a null or non-numeric ret,
													// so a reply without "ret" or with text in it starts
													// no countdown. A new Tick replaces the field, so
													// onDestroy cancels the running countdown rather
													// than the unstarted one.
													if (isPositiveRet(ret)) {
														mTimeTick = new Tick(
																60 * 1000,
																1000,
																mButtonConfirm);
														mTimeTick.start();
													}

													return null;
												}

												@Override
												public void onNetInterrupt() {
													closeDialog();
													// The listener passes itself into the retry, so a
													// retry that is interrupted again goes through this
													// same path and shows the dialog again.
													final INetTaskListener retryListener = this;
													showConfirmDialog(new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															NetTaskManager
																	.GetNetManager()
																	.RequestUserInformationPhone(
																			PhoneUrl,
																			UserPhone,
																			retryListener);
														}
													});

												}

											});

							// The progress dialog opens after the request is queued; closeDialog
							// in either callback dismisses it.
							showProgressDialog(null);
						}
					}

				}

			}
		});

		mButtonRewards.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "mButtonRewards", true, true);

				RecordEventUtil.ledoSdkRecordEvent("sus_improve_getreward_click", true);
				final String UserPhone = mtextviewphone.getText().toString()
						.trim();
				// Both values are final because the retry listener resends them unchanged.
				final String UserCode = mtextviewverity.getText().toString()
						.trim();

				int resida = getActivity()
						.getResources()
						.getIdentifier(
								"improve_binduserinfo_url",
								"string",
								FloatWindowImproveInformationPhone.this
										.getActivity().getPackageName());
				final String PhoneVerifyUrl = getActivity().getResources()
						.getString(resida);

				Verification verification = new Verification();
				boolean verifyPhone = verification
						.verificationPhone(UserPhone);
				// The checks run in this order: empty number, then bad format, then empty code.
				// Each failure shows one toast and sends nothing.
				if (UserPhone.isEmpty()) {
					int ridphone = getActivity()
							.getResources()
							.getIdentifier(
									"please_input_phone",
									"string",
									FloatWindowImproveInformationPhone.this
											.getActivity().getPackageName());
					String message = getActivity().getString(ridphone);
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
							.show();
				} else {

					if (verifyPhone == false) {
						int ridphone = getActivity()
								.getResources()
								.getIdentifier(
										"input_phone_error",
										"string",
										FloatWindowImproveInformationPhone.this
												.getActivity().getPackageName());
						String message = getActivity().getString(ridphone);
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();
					} else {

						if (UserCode.isEmpty()) {
							int ridcode = getActivity()
									.getResources()
									.getIdentifier(
											"please_input_phone_verify_code",
											"string",
											FloatWindowImproveInformationPhone.this
													.getActivity()
													.getPackageName());
							String message = getActivity()
									.getString(ridcode);
							Toast.makeText(getActivity(), message,
									Toast.LENGTH_SHORT).show();

						} else {
							// This second request sends the number, the code and the bind address
							// together.
							NetTaskManager
									.GetNetManager()
									.RequestUserInformationPhone2(
											PhoneVerifyUrl, UserPhone,
											UserCode, new INetTaskListener() {

												@Override
												public String getResult(
														String result) {
													closeDialog();
													// The reply is not parsed here; the raw string goes
													// to NetTaskManager, unlike the code request above.
													NetTaskManager
															.GetNetManager()
															.ResponseUserInformationPhone2(
																	result);
													return null;
												}

												@Override
												public void onNetInterrupt() {
													closeDialog();
													final INetTaskListener retryListener = this;
													showConfirmDialog(new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															NetTaskManager
																	.GetNetManager()
																	.RequestUserInformationPhone2(
																			PhoneVerifyUrl,
																			UserPhone,
																			UserCode,
																			retryListener);
														}
													});
												}
											});

							showProgressDialog(null);

						}

					}
				}

			}
		});

		// The rewards button is relabelled only when the award flag is set. Any failure is logged
		// and the layout's label is kept.
		if (DataBean.GetDataBean().getmIsHasAward() == true)
			try {
				String hint = getActivity()
						.getResources()
						.getString(
								getActivity()
										.getResources()
										.getIdentifier("binduser_get_award",
												"string",
												getActivity()
														.getPackageName()));
				mButtonRewards.setText(hint);
			} catch (Exception e) {
				if (null != e) {
					LedoSdkLog.w(TAG, "FloatGetInformation.mIsHasAward::"
							+ e.toString(), true, true);
				}
			}
		LedoSdkLog.i(TAG, "oncreatview", true, true);

		// This call is paired with the null call in onDestroy, so the time on this page is
		// bracketed between creation and destruction.
		StatisticPageTime.getStatisticPageTime().statisticTime("sus_improve_time");
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancel ends a running countdown, and null makes the next onCreateView on this instance
		// create a fresh Tick.
		if (mTimeTick != null) {
			mTimeTick.cancel();
			mTimeTick = null;
		}
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

	/**
	 * Turns a reply code into a yes or no. For example, "5" gives true, while "0" and "-3251" give
	 * false. Both null and "abc" make parseInt throw NumberFormatException, which is caught and
	 * also gives false.
	 */
	private static boolean isPositiveRet(String ret) {
		try {
			return Integer.parseInt(ret) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
