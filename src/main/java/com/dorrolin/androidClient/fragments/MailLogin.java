/*
 * Login screen for mail addresses: a name that passes Verification.verificationMail goes through
 * the same two-step challenge login as LoginCommon, and the token reply is handed to ResponseToken
 * with the "mailLogin" tag. Each interruption closes the progress dialog and offers a confirm
 * dialog that resends the failed request with the same listener. Register opens RegisterPhone with
 * mIsPhoneRegister set to false, and recovery opens RetrievePassword with the typed name.
 * Analytics events use mail_login_ names. Unlike LoginCommon, it records no page timing, and the
 * three-failure prompt records no event.
 */
package com.dorrolin.androidClient.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.MD5;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

public class MailLogin extends IFragment
{
	private final String TAG = "MailLogin";

	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;

	private Button mButtonLogin;
	private Button mButtonRegister;
	private Button mButtonReturn;

	public EditText mUserName;
	private EditText mPassword;
	private TextView mTextRetrievePassword;

	/**
	 * Static, so a caller can set a name before this fragment exists; onCreateView copies it into
	 * the field once and then clears it.
	 */
	public static String mSpecifieUserName;

	/**
	 * Counts calls to passWordContinuousError for this instance; it starts at 0 and this class
	 * never sets it back.
	 */
	public int mErrorNumber;

	public MailLogin()
	{
		mErrorNumber = 0;
	}

	public void passWordContinuousError()
	{
		// Only the call that brings the count to exactly 3 shows the prompt; later calls only
		// increment, so it appears once unless mErrorNumber is reset from outside.
		mErrorNumber++;
		if(mErrorNumber == 3)
		{
			LedoSdkLog.i(TAG, "passWordContinuousError", true, false);
			// Dialog texts are resolved by resource name at run time, so these string names must
			// exist in the host package.
			String str_message = getActivity().getResources().getString(getActivity().getResources().getIdentifier(
					"dialog_password_continuous_error_messenger", "string", getActivity().getPackageName()));
			String str_left = getActivity().getResources().getString(getActivity().getResources().getIdentifier(
					"dialog_password_continuous_error_left_value", "string", getActivity().getPackageName()));
			String str_right = getActivity().getResources().getString(getActivity().getResources().getIdentifier(
					"dialog_password_continuous_error_right_value", "string", getActivity().getPackageName()));
			// The right-hand label comes before the left-hand one; the first listener opens
			// RetrievePassword with the current user name, and the second is empty.
			DialogInvoke.customDialog(getActivity(), str_message, str_right, str_left, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					RetrievePassword fragment = new RetrievePassword();
					if (mUserName != null)
					{
						String userName = mUserName.getText().toString();
						if (userName != null)
						{
							fragment.mExistUserName = userName;
						}
					}
					// Stacking the recovery fragment on the back stack lets Back return to this
					// form.
					getFragmentManager().beginTransaction()
							.add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), fragment).addToBackStack(null)
							.commit();
				}
			}, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Every view id below is resolved by name in the host package and must exist in the
		// ledo_mail_login layout, or the listener setup that follows will throw.
		View rootView = inflater.inflate(getActivity().getResources()
				.getIdentifier("ledo_mail_login", "layout", getActivity().getPackageName()), container, false);

		mButtonLogin = (Button) rootView.findViewById(getActivity().getResources().getIdentifier(
				"Button_login_ledo_mail_login", "id", getActivity().getPackageName()));
		mButtonRegister = (Button) rootView.findViewById(getActivity().getResources().getIdentifier(
				"Button_userregister_ledo_mail_login", "id", getActivity().getPackageName()));
		mUserName = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier(
				"EditText_username_ledo_mail_login", "id", getActivity().getPackageName()));
		mPassword = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier(
				"EditText_password_ledo_mail_login", "id", getActivity().getPackageName()));
		mTextRetrievePassword = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier(
				"TextView_RetrievePassword_ledo_mail_login", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier(
				"LinearLayout_MainLayout_ledo_mail_login", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier(
				"Relativelayout_Parent_ledo_mail_login", "id", getActivity().getPackageName()));
		mButtonReturn = (Button) rootView.findViewById(getActivity().getResources().getIdentifier(
				"Button_return_ledo_mail_login", "id", getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hides the soft keyboard with the button's window token before popping back, so
				// it does not stay open over the previous screen.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				getActivity().getFragmentManager().popBackStack();
			}
		});
		mMainLayout.setOnClickListener(new IFragment.downParentLayout());
		mParentLayout.setOnClickListener(new IFragment.downParentLayout());

		// Prefills the field once and clears the static, so the next instance starts without it.
		if(mSpecifieUserName != null || "".equals(mSpecifieUserName))
		{
			mUserName.setText(mSpecifieUserName);
			mSpecifieUserName = null;
		}


		mButtonLogin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				final String userName = mUserName.getText().toString();
				final String password = mPassword.getText().toString();
				final String challengeUrl = getActivity().getResources().getString(
						getActivity().getResources().getIdentifier("login_url_challenge", "string", getActivity().getPackageName()));
				// The empty check is on the raw text, so spaces alone pass it and are then judged
				// by verificationMail.
				if (userName.isEmpty() || password.isEmpty())
				{
					String str_errorEmpty = getActivity().getResources().getString(
							getActivity().getResources().getIdentifier("userName_passWord_is_empty", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(),str_errorEmpty,Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The mail check runs only after both fields are non-empty; a failing address
					// shows the please_input_mail text and sends nothing.
					Verification verify = new Verification();
					boolean isMail = verify.verificationMail(userName);
					if(isMail == false)
					{
						String str_errorMail = getActivity().getResources().getString(
								getActivity().getResources().getIdentifier("please_input_mail", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(),str_errorMail,Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The progress dialog is shown only after the challenge request is
						// started, and every listener path below closes it.
						LedoSdkLog.i(TAG, "mButtonLogin", true, true);
						// 向服务器发送用户名，获取随机数
						NetTaskManager.GetNetManager().RequestChallenge(userName, challengeUrl,
								new INetTaskListener()
								{

									@Override
									public String getResult(String response)
									{
										// 使用随机数加密密码
										String challenge = NetTaskManager.GetNetManager().ResponseChallenge(
												response);

										// An empty challenge closes the progress dialog and ends
										// the attempt without a message from this code.
										if (challenge.isEmpty())
										{
											closeDialog();
										}
										else
										{
											// 用户名
											final String userName = mUserName.getText().toString();
											// The fields are read again when the challenge
											// arrives, so edits made after the click are what get
											// sent. For example, password "abc" and challenge
											// "1234" send the MD5 of the MD5 of "abc" joined with
											// "1234".
											String getPassword = mPassword.getText().toString();
											// 真实密码md5
											final String realPasswosrd = MD5.GetMD5Code(getPassword);
											// 带随机数的密码
											String sumPassword = realPasswosrd + challenge;
											// 加密密码
											final String realPassword = MD5.GetMD5Code(sumPassword);

											NetTaskManager.GetNetManager().RequestTokenByChallenge(
													userName, realPassword,
													new INetTaskListener()
													{

														@Override
														public String getResult(String response)
														{
															// The reply goes to ResponseToken with the
															// "mailLogin" tag, and only then is the progress
															// dialog closed.
															NetTaskManager.GetNetManager().ResponseToken(response,
																	userName, "mailLogin");
															closeDialog();
															return null;
														}

														@Override
														public void onNetInterrupt()
														{
															closeDialog();
															// `this` is saved because, inside the dialog
															// listener, `this` would be the click listener; the
															// retry resends the same name and hashed password,
															// and the progress dialog is not shown again.
															final INetTaskListener listener = this;
															showConfirmDialog(new DialogInterface.OnClickListener()
															{

																@Override
																public void onClick(
																		DialogInterface dialogInterface,
																		int i)
																{
																	NetTaskManager.GetNetManager().RequestTokenByChallenge(
																			userName, realPassword,
																			listener );
																}

															});
														}

													});
										}
										return null;
									}

									@Override
									public void onNetInterrupt()
									{
										closeDialog();
										// Retry for the challenge step, reusing the name and URL
										// captured at click time with this same listener.
										final INetTaskListener listener = this;
										showConfirmDialog(new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialogInterface, int i)
											{
												NetTaskManager.GetNetManager()
														.RequestChallenge(userName, challengeUrl, listener );
											}

										});
									}

								});

						showProgressDialog(null);
					}
				}
			}
		});

		// 注册
		mButtonRegister.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				RegisterPhone fragment = new RegisterPhone();
				// Set to false here before the fragment is added, where LoginCommon sets it to
				// true for the same RegisterPhone fragment.
				RegisterPhone.mIsPhoneRegister = false;
				getFragmentManager().beginTransaction()
						.add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), fragment,
								"RegisterPhone").addToBackStack(null).commit();
				// The password field is cleared on leaving for registration; the trimmed text is a
				// non-null String, so the clear runs on every click.
				String password = mPassword.getText().toString().trim();
				if (password != null)
				{
					mPassword.setText(null);
				}

				RecordEventUtil.ledoSdkRecordEvent("mail_login_register_click", true);
				LedoSdkLog.i(TAG, "mButtonRegister", true, true);
			}
		});

		// 找回密码
		mTextRetrievePassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				RetrievePassword fragment = new RetrievePassword();
				getFragmentManager().beginTransaction()
						.add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), fragment)
						.addToBackStack(null).commit();
				// The trimmed user name is given to the recovery fragment after commit() has only
				// scheduled the transaction.
				if (mUserName != null)
				{
					String userName = mUserName.getText().toString().trim();
					if (userName != null)
					{
						fragment.mExistUserName = userName;
					}
				}

				RecordEventUtil.ledoSdkRecordEvent("mail_login_withPwd_find_click", true);
				LedoSdkLog.i(TAG, "mTextRetrievePassword", true, true);
			}
		});

		LedoSdkLog.i(TAG, "onCreate", true, true);
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The back-click event is recorded on every destruction, however the fragment was left.
		RecordEventUtil.ledoSdkRecordEvent("mail_login_back_click", true);
		LedoSdkLog.i(TAG, "onDestroy", false, false);
	}

}
