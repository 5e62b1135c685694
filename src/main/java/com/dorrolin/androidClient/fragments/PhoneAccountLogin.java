/*
 * Phone-number login page: the user types a number, must have the agreement box ticked, and the
 * register button checks the number and asks the server for a login verification code through
 * NetTaskManager. The static mPhoneNumber lets a number be preset before the page is shown; it is
 * cleared on destroy and when switching to password login. A network failure shows a confirm
 * dialog whose button repeats the same request with the same listener, so retries can go on
 * indefinitely. Links open the user agreement or the password login page on top of this one.
 * StatisticPageTime starts "phoneLogin_time" when the view is built and is called with null on
 * leaving.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class PhoneAccountLogin extends IFragment {

	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;
	private EditText mUserName;
	private Button mButtonRegister;
	private Button mButtonReturn;
	private CheckBox mRadioButton;
	/**
	 * Mirrors the check box through the listener set below and gates the register button; it
	 * starts false until that listener runs.
	 */
	public boolean agreeStatus = false;
	private TextView mTextViewUserAgreement;
	private TextView mTextViewUsePassword; 
	/**
	 * Public and static, so it is shared by every instance and can be set from elsewhere before
	 * the view is built.
	 */
	public static String mPhoneNumber; 
	private final String TAG = "PhoneAccountLogin";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(getActivity().getResources()
				.getIdentifier("phone_account_login", "layout",
						getActivity().getPackageName()), container, false);
		mUserName = (EditText) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"EditText_phoneOrmail_phone_account_login",
								"id", getActivity().getPackageName()));
		mButtonRegister = (Button) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Button_phoneOrmail_phone_account_login", "id",
								getActivity().getPackageName()));
		mButtonReturn = (Button) rootView.findViewById(getActivity().getResources().getIdentifier(
				"Button_return_phone_account_login", "id",
				getActivity().getPackageName()));
		mRadioButton = (CheckBox)rootView.findViewById(getActivity().getResources().getIdentifier(
				"TextView_checkbox", "id",
				getActivity().getPackageName()));
		mTextViewUserAgreement = (TextView)rootView.findViewById(getActivity().getResources().getIdentifier(
				"TextView_user_agreement", "id",
				getActivity().getPackageName()));
		
		mTextViewUsePassword = (TextView)rootView.findViewById(getActivity().getResources().getIdentifier(
				"TextView_use_password_phone_account_login", "id",
				getActivity().getPackageName()));
		
		mMainLayout = (LinearLayout) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"LinearLayout_MainLayout_phone_account_login",
								"id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Relativelayout_Parent_phone_account_login",
								"id", getActivity().getPackageName()));
		
		// A protocalType_ of 2 picks one agreement title; any other value picks the other, and the
		// refusal toast below follows the same rule.
		if (LedoCore.protocalType_ == 2) {
			mTextViewUserAgreement
					.setText("《云帆用户协议》");
		} else {
			mTextViewUserAgreement
					.setText("《星河用户协议》");
		}
		
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		mButtonReturn.setOnClickListener(new returnListener());
		
	

		
		// "".equals(null) is false, so a null number also reaches setText, which a TextView shows
		// as empty text; only a preset non-empty number shows up.
		if (!"".equals(mPhoneNumber)) {
			mUserName.setText(mPhoneNumber);
		}
		// 点击注册按钮
		mButtonRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LedoSdkLog.i(TAG, "mButtonRegister", true, true);
				// Checks run in order: agreement, then an empty entry, then the phone format, so
				// an empty field gets the "please input" hint instead of the format error.
				if (agreeStatus) {
					// Trimmed so that surrounding spaces neither fail verification nor reach the
					// server.
					final String userName = mUserName.getText().toString().trim();
					Verification verification = new Verification();
					boolean isPhone = verification.verificationPhone(userName);
					if (userName.isEmpty()) {
						String hints = getActivity().getString(
								getActivity()
										.getResources()
										.getIdentifier("please_input_phone",
												"string",
												getActivity().getPackageName()));
						DialogInvoke.ToastShowShort(getActivity(), hints);

					} else if (!isPhone) {
						
						String tips = getActivity().getString(
								getActivity()
										.getResources()
										.getIdentifier(
												"input_phone_error_ledo_register_phone",
												"string",
												getActivity().getPackageName()));

						Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
						LedoSdkLog.i(TAG, "ledoenroll_error_hint", true, true);
					} else {
						if (isPhone) {
							final String url = getActivity().getResources().getString(
									getActivity().getResources().getIdentifier("phone_quick_login_getregistercode_url", "string",
											getActivity().getPackageName()));
							// The server reply goes to ResponsePhoneLoginVerifyCode together with
							// the typed number; the next step is driven from there.
							NetTaskManager.GetNetManager()
									.RequestPhoneLoginVerifyCode(userName,
											url, new INetTaskListener() {
												@Override
												public String getResult(
														String jsonStr) {
													// Both callbacks close the progress dialog shown
													// once the request has been issued.
													closeDialog();
													NetTaskManager
															.GetNetManager()
															.ResponsePhoneLoginVerifyCode(
																	jsonStr,
																	userName);
													return null;
												}

												@Override
												public void onNetInterrupt() {
													closeDialog();
													
													// Keeping this listener lets the retry report to the
													// same callbacks, so a second failure shows the
													// dialog again.
													final INetTaskListener o = this;
													showConfirmDialog(new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
															NetTaskManager
																.GetNetManager()
																.RequestPhoneLoginVerifyCode(userName, url, o);													
															
														}
													});
												}
											});
						}
						// Shown after the request is queued; getResult and onNetInterrupt each
						// close it.
						showProgressDialog(null);
					}
				} else {
					// With the box unticked nothing is sent; a toast asks the user to accept the
					// agreement.
					String message;
					if (LedoCore.protocalType_ == 2) {
						message = "请阅读并接受《云帆用户协议》";
					} else {
						message = "请阅读并接受《星河用户协议》";
					}
					Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (mRadioButton.isChecked()) {
					agreeStatus = true;
				} 
				else {
					agreeStatus = false;
				}
			}

		});
		// Ticks the box when the view is built, so by default the user only has to untick it to
		// refuse.
		mRadioButton.setChecked(true);
		mTextViewUserAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Added over this page in container_main and put on the back stack, so Back
				// returns to the login page with its views intact.
				getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id",
						getActivity().getPackageName()), new UserAgreement(), "UserAgreement").addToBackStack(null).commit();
				
			}
		});
		
		mTextViewUsePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a number that passes verification is carried over to the password page;
				// anything else leaves that page's static number unchanged.
				if (!"".equals(mUserName.getText().toString())) {
					Verification verification = new Verification();
					if (verification.verificationPhone(mUserName.getText().toString())) {
						
						PhonePasswordLogin.mPhoneNumber = mUserName.getText().toString();
					}		
				}
				// Cleared so a later phone login page does not prefill the old number.
				mPhoneNumber = null;
				PhonePasswordLogin phonePasswordLogin =  new PhonePasswordLogin();
				phonePasswordLogin.mPhoneAccountLoginNumber = mUserName;
				
				getFragmentManager().beginTransaction()
				.add(getResources().getIdentifier("container_main", "id",
						getActivity().getPackageName()), new PhonePasswordLogin()).addToBackStack(null).commit();
				// Pairs with the "phoneLogin_time" call made when the view was built, as this page
				// is covered by the password login page.
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
		});	
		StatisticPageTime.getStatisticPageTime().statisticTime("phoneLogin_time");
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static number here keeps a later instance from prefilling it; the
		// back-click event is recorded on every destroy, whatever the reason.
		mPhoneNumber = null;
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		RecordEventUtil.ledoSdkRecordEvent("phoneLogin_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

	
}
