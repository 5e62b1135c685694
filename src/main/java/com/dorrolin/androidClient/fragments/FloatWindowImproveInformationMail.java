/*
 * Runs a floating-window form that binds a mail address in two steps: request a check code for the
 * address, then submit the address with that code. Views and strings are looked up by name at
 * runtime through getIdentifier in the host package, so the packaged layout and strings must use
 * exactly these names. The get-code tap validates the address and posts it through NetTaskManager.
 * A positive "ret" in the reply starts a Tick on the confirm button. The submit tap validates the
 * address and the code, then hands the raw reply to NetTaskManager. A network interrupt in either
 * step opens a confirm dialog that resends the same request with the same listener.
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
 * The helpers floatWindowFragmentSize, showProgressDialog, closeDialog and showConfirmDialog, and
 * the returnListener and downParentLayout handlers, are not declared here and come from IFragment.
 */
public class FloatWindowImproveInformationMail extends IFragment {

	private static String TAG = "FloatWindowImproveInformationMail";

	private RelativeLayout mParentLayout;

	private RelativeLayout mRelativeLayout;

	private LinearLayout mMainLayout;

	private EditText mtextviewmail;

	private EditText mtextviewverity;

	private Button mButtonConfirm;

	private Button mButtonReturn;

	private Button mButtonRewards;

	/**
	 * This field outlives a single view. onCreateView creates a Tick only when the field is null,
	 * a successful code request replaces it, and onDestroy cancels it and clears it.
	 */
	private Tick mTimeTick;

	private String mMailAddress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(
						this.getActivity()
								.getResources()
								.getIdentifier(
										"ledo_float_binduser_mail_extra",
										"layout",
										this.getActivity().getPackageName()),
						container, false);

		// This view is found with the same id as mParentLayout below, so both fields hold one
		// view. This field is used only to size the floating window.
		mRelativeLayout = (RelativeLayout) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier(
								"Relativelayout_Parent_binduser_mail_extra",
								"id", this.getActivity().getPackageName()));
		// This must run after the lookup above, because the inherited helper needs the container
		// it sizes.
		floatWindowFragmentSize(mRelativeLayout);

		mMainLayout = (LinearLayout) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier(
								"LinearLayout_MainLayout_binduser_mail_extra",
								"id", this.getActivity().getPackageName()));

		mParentLayout = (RelativeLayout) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier(
								"Relativelayout_Parent_binduser_mail_extra",
								"id", this.getActivity().getPackageName()));

		mtextviewmail = (EditText) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier(
								"EditText_mailcontent_binduser_mail_extra",
								"id", this.getActivity().getPackageName()));

		mtextviewverity = (EditText) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier(
								"EditText_confirmverity_binduser_mail_extra",
								"id", this.getActivity().getPackageName()));

		mButtonConfirm = (Button) rootView.findViewById(this.getActivity()
				.getResources()
				.getIdentifier("Button_confirm_binduser_mail_extra", "id",
						this.getActivity().getPackageName()));

		mButtonRewards = (Button) rootView
				.findViewById(this.getActivity()
						.getResources()
						.getIdentifier(
								"Button_rewards_binduser__mail_extra", "id",
								this.getActivity().getPackageName()));

		mButtonReturn = (Button) rootView.findViewById(this.getActivity()
				.getResources()
				.getIdentifier("Button_return_binduser_mail_extra", "id",
						this.getActivity().getPackageName()));

		mButtonReturn.setOnClickListener(new returnListener());

		// The inner layout and the parent both take the inherited downParentLayout handler.
		mMainLayout.setOnClickListener(new downParentLayout());

		mParentLayout.setOnClickListener(new downParentLayout());

		// The Tick built here is never started; it only makes sure the field is set. If the view
		// is rebuilt while a countdown is running, the else branch keeps that Tick and points it
		// at the new button, because the old button belongs to a discarded view.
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
				RecordEventUtil.ledoSdkRecordEvent("sus_improve_getcode_click", true);
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				String UserMail = mtextviewmail.getText().toString().trim();
				Verification verification = new Verification();
				boolean verifyMail = verification.verificationMail(UserMail);

				if (UserMail.isEmpty()) {
					int resid = getActivity()
							.getResources()
							.getIdentifier(
									"please_input_mail",
									"string",
									FloatWindowImproveInformationMail.this
											.getActivity().getPackageName());
					String message = getActivity().getString(resid);
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
							.show();

				} else {

					if (verifyMail == false) {
						int resid = getActivity()
								.getResources()
								.getIdentifier(
										"input_mail_error",
										"string",
										FloatWindowImproveInformationMail.this
												.getActivity().getPackageName());
						String message = getActivity().getString(resid);
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();
					} else {

						// This is always true here, because the false case was handled just above.
						if (verifyMail == true) {
							int id = getActivity()
									.getResources()
									.getIdentifier(
											"improve_getcheckcode_url",
											"string",
											FloatWindowImproveInformationMail.this
													.getActivity()
													.getPackageName());
							// MailUrl is final so that the retry listener in onNetInterrupt can
							// reuse it.
							final String MailUrl = getActivity()
									.getResources().getString(id);

							NetTaskManager.GetNetManager()
									.RequestUserInformationMail(MailUrl,
											UserMail, new INetTaskListener() {

												@Override
												public String getResult(
														String result) {

													// The progress dialog opened after the request is
													// closed first, whatever the reply holds.
													closeDialog();
													String ret = null;
													try {
														JSONObject jObject = new JSONObject(
																result);
														// getString throws JSONException when "ret" is
														// missing. The catch then leaves ret null, so
														// handleResult is skipped and no countdown starts.
														ret = jObject
																.getString("ret");
														XmlManager
																.GetXmlManager()
																.handleResult(
																		ret);
													} catch (JSONException e) {
														if (null != e) {
															e.printStackTrace();
															LedoSdkLog
																	.w(TAG,
																			"RequestUserInformationMail::getResult"
																					+ e.toString(),
																			true,
																			true);
														}
													}

													// Only a positive ret starts a countdown. For
													// example, "1" builds and starts a fresh Tick on the
													// current button, while "0" or "-5" does not. The
													// new Tick replaces the field, so onDestroy cancels
													// the one that is running.
													if (ret != null && Integer.parseInt(ret) > 0) {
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
													// this is the anonymous listener itself, so if a
													// retry is interrupted again, the same dialog comes
													// back each time.
													final INetTaskListener retryListener = this;
													showConfirmDialog(new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															NetTaskManager
																	.GetNetManager()
																	.RequestUserInformationMail(
																			MailUrl,
																			UserMail,
																			retryListener);
														}
													});
												}

											});
						}
						// This runs right after the request is handed to NetTaskManager;
						// closeDialog in either callback dismisses it.
						showProgressDialog(null);
					}

				}

			}
		});

		mButtonRewards.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "mButtonRewards", true, true);
				RecordEventUtil.ledoSdkRecordEvent("sus_improve_getreward_click", true);

				// The code is read here but checked last. The order is empty address, then bad
				// address format, then empty code, and each failure shows its own toast and sends
				// no request.
				String UserCode = mtextviewverity.getText().toString().trim();

				int ida = getActivity()
						.getResources()
						.getIdentifier(
								"improve_binduserinfo_url",
								"string",
								FloatWindowImproveInformationMail.this
										.getActivity().getPackageName());
				final String MailVerifyUrl = getActivity().getResources()
						.getString(ida);

				final String UserMail = mtextviewmail.getText().toString()
						.trim();

				Verification verification = new Verification();
				boolean verifyMail = verification.verificationMail(UserMail);
				if (UserMail.isEmpty()) {
					int resid_a = getActivity()
							.getResources()
							.getIdentifier(
									"please_input_mail",
									"string",
									FloatWindowImproveInformationMail.this
											.getActivity().getPackageName());
					String message = getActivity().getString(resid_a);
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
							.show();
				} else {

					if (verifyMail == false) {
						int resid_a = getActivity()
								.getResources()
								.getIdentifier(
										"input_mail_error",
										"string",
										FloatWindowImproveInformationMail.this
												.getActivity().getPackageName());
						String message = getActivity().getString(resid_a);
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();

					} else {

						if (UserCode.isEmpty()) {
							int resid_a = getActivity()
									.getResources()
									.getIdentifier(
											"please_input_mail_verify_code",
											"string",
											FloatWindowImproveInformationMail.this
													.getActivity()
													.getPackageName());
							String message = getActivity().getString(resid_a);
							Toast.makeText(getActivity(), message,
									Toast.LENGTH_SHORT).show();

						} else {
							// UserMail is final and UserCode is never reassigned, so the retry
							// listener can capture both unchanged.
							NetTaskManager.GetNetManager()
									.RequestUserInformationMail2(MailVerifyUrl,
											UserMail, UserCode,
											new INetTaskListener() {

												@Override
												public String getResult(
														String result) {
													closeDialog();
													// Unlike the code request, this reply is not parsed
													// here; NetTaskManager takes the raw string.
													NetTaskManager
															.GetNetManager()
															.ResponseUserInformationMail2(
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
																	.RequestUserInformationMail2(
																			MailVerifyUrl,
																			UserMail,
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

		// The rewards button is relabelled only when the award flag is set. Any exception while
		// reading the string is logged, and the label from the layout stays.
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

		LedoSdkLog.i(TAG, "oncreat", true, true);

		// The page key is passed on creation and onDestroy passes null, so the two calls bracket
		// the time spent on this page.
		StatisticPageTime.getStatisticPageTime().statisticTime("sus_improve_time");
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling ends any running countdown. Setting the field to null lets a later
		// onCreateView on this instance build a new Tick.
		if (mTimeTick != null) {
			mTimeTick.cancel();
			mTimeTick = null;
		}
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
}
