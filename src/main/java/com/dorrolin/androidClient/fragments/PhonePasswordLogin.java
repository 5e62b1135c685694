/*
 * Password login screen for a phone account. It builds its views from resources looked up by name
 * and prefills the number handed over through a static field. On login it runs a two-step
 * exchange: it first fetches a challenge for the user name, then sends a token request with the
 * password hashed against that challenge. A network drop in either step closes the progress dialog
 * and offers a confirm dialog that resends the same request with the same listener. Two static
 * fields link this screen to the verification-code login screen: the incoming number is read when
 * the view is created, and a valid typed number is written back to that screen's field when the
 * user switches over or this fragment is destroyed.
 */
package com.dorrolin.androidClient.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class PhonePasswordLogin extends IFragment {

	/**
	 * Static so the verification-code screen's field can be reached from here; it is written only
	 * when it is non-null and the typed text passes verificationPhone.
	 */
	public static EditText mPhoneAccountLoginNumber; // 手机验证码登陆号码

	/**
	 * Static hand-over of the number; it is read once in onCreateView and set back to null when
	 * the user switches to code login or this fragment is destroyed.
	 */
	public static String mPhoneNumber; // 从手机验证码登陆中传过来的手机号

	private final String TAG = "PhonePasswordLogin";

	private Button mButtonLogin;
	private Button mButtonReturn;
	public EditText mUserName;
	private EditText mPassword;
	private TextView mTextViewUseVerifyCode;
	private TextView mTextRetrievePassword;
	
	private RelativeLayout mParentLayout; // 透明框体 主界面的父层
	private LinearLayout mMainLayout; // 主内容界面

	// 记录连续输入密码错误的次数 第3次时提示转到找回密码界面
	public int mErrorNumber = 0;
	
	//记录密码输入错误的次数
	public void passWordContinuousError(){
		mErrorNumber++;
		// Tested for equality, so the dialog appears only on the third call; the counter is not
		// reset here, so later calls keep incrementing without opening it again.
		if (mErrorNumber == 3) {
			//记录找回密码的日志
			LedoSdkLog.i(TAG, "passWordContinuousError", true, false);
			
			Resources rs = getActivity().getResources();
			// Strings are found by name at runtime; getIdentifier gives 0 for an unknown name, and
			// getString then throws Resources.NotFoundException.
			String Messege = rs.getString(rs.getIdentifier("dialog_password_continuous_error_messenger", "string", getActivity().getPackageName()));
			String leftValue = rs.getString(rs.getIdentifier("dialog_password_continuous_error_left_value", "string", getActivity().getPackageName()));
			String rightValue = rs.getString(rs.getIdentifier("dialog_password_continuous_error_right_value", "string", getActivity().getPackageName()));
			// The right label is passed before the left one; the first listener opens the
			// retrieve-password screen and the second is empty, so that choice only dismisses the
			// dialog.
			DialogInvoke.customDialog(getActivity(),Messege, rightValue, leftValue,
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RetrievePassword retrievePassword=new RetrievePassword();
							
							if (mUserName != null) {
								String strName = mUserName.getText().toString();
								if (strName != null) {
									// Carries the typed name, not trimmed here unlike the
									// text-link path, into the retrieve-password screen.
									retrievePassword.mExistUserName = strName;
								}
							}

							// Added over this screen and pushed on the back stack so Back returns
							// to this login form.
							getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier( "container_main", "id", getActivity().getPackageName()),
									retrievePassword )
									.addToBackStack(null).commit();
							
						}
					},
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				getActivity().getResources().getIdentifier(
						"phone_password_login", "layout",
						getActivity().getPackageName()), container, false);
		mButtonLogin = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_login_phone_password_login", "id",
				getActivity().getPackageName()));
		mTextViewUseVerifyCode = (TextView) view.findViewById(getActivity().getResources().getIdentifier("TextView_use_verify_code_phone_password_login", "id",
				getActivity().getPackageName()));
		mUserName = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_usernamephone_password_login", "id",
				getActivity().getPackageName()));
		mPassword = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_passwordphone_password_login", "id",
				getActivity().getPackageName()));
		
		mTextRetrievePassword = (TextView) view.findViewById(getActivity().getResources().getIdentifier("TextView_RetrievePasswordphone_password_login", "id",
				getActivity().getPackageName()));
		
		mMainLayout = (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayoutphone_password_login", "id",
				getActivity().getPackageName()));
		
		mParentLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parentphone_password_login", "id",
				getActivity().getPackageName()));
		
		mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_returnphone_password_login", "id",
				getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏软键盘
				
			    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);   
			    // Hides the keyboard before popping so it does not stay open over the previous
			    // screen.
			    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			    
				getActivity().getFragmentManager().popBackStack();
				
			}
		});
		mTextViewUseVerifyCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				//BACK回退
				getActivity().getFragmentManager().popBackStack();
								
				//记录输入的手机号
				if (!"".equals(mUserName.getText().toString()) && new Verification().verificationPhone(mUserName.getText().toString())) {
					// The number is copied only when the field is non-empty and a valid phone
					// number, and only if the other screen's field has been set.
					if(mPhoneAccountLoginNumber != null){
						mPhoneAccountLoginNumber.setText(mUserName.getText().toString());
					}
				}
				// Cleared so a later visit to this screen does not prefill an old number.
				mPhoneNumber = null;
				// Called with null on each exit path, matching the named call made when the view
				// is created.
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
				
				RecordEventUtil.ledoSdkRecordEvent("phoneLogin_withPwd_useVerify_click", true);//记录使用验证码登陆的事件
				
			}
		});
			
		// Only an exact empty string skips the prefill; a null number is also passed to setText.
		if (!"".equals(mPhoneNumber)) {
			mUserName.setText(mPhoneNumber);
		}
	
		//点击透明框 关闭软键盘
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		
		mButtonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//得到用户名
				final String userName = mUserName.getText().toString();
				//得到密码
				final String password = mPassword.getText().toString();
				//服务器服务地址
				final String challengeUrl = getActivity().getResources()
						.getString(
								getActivity()
										.getResources()
										.getIdentifier("login_url_challenge",
												"string",
												getActivity()
														.getPackageName()));
				//验证有效性
				if (!userName.isEmpty() && !password.isEmpty()) {
					//记录登录按钮被点击日志
					LedoSdkLog.i(TAG, "mButtonLogin", true, true);
					
					// Step one asks for a challenge for the typed name, and the listener continues
					// the login once the reply arrives.
					NetTaskManager.GetNetManager().RequestChallenge(userName, challengeUrl, new INetTaskListener() {
						
						public String getResult(String result) {
							String challenge = NetTaskManager.GetNetManager().ResponseChallenge(result);
							// An empty challenge stops the login here and only closes the progress
							// dialog.
							if (challenge.isEmpty()) {
								closeDialog();
								return null;
							}
							
							// 重新读取当前输入的用户名
							final String userName = mUserName.getText().toString();
							// The value sent is MD5(MD5(password) + challenge), so the plain
							// password is not part of this request and each new challenge gives a
							// different hash.
							final String realPasswosrd = MD5.GetMD5Code(mPassword.getText()
									.toString());
							final String sumPassword = realPasswosrd + challenge;
							final String realPassword = MD5.GetMD5Code(sumPassword);
							NetTaskManager.GetNetManager().RequestTokenByChallenge(
									userName, realPassword, new INetTaskListener() {
										
										public String getResult(String result) {
											// ResponseToken handles the reply, tagged with the
											// source phonePwdLogin; the progress dialog is closed
											// after it returns.
											NetTaskManager.GetNetManager().ResponseToken(
													result, userName,"phonePwdLogin");
											
											closeDialog();
											return null;
										}

										@Override
										public void onNetInterrupt() {
											closeDialog();
											// Keeps this listener so the confirm dialog resends
											// the same token request with the same name and hash.
											final INetTaskListener retry = this;
											showConfirmDialog(new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialogInterface,
														int i) {
													NetTaskManager.GetNetManager().RequestTokenByChallenge(userName, realPassword, retry);
												}
											});
										}
									});
							
							return null;
						}

						@Override
						public void onNetInterrupt() {
							closeDialog();  
							// The retry resends the challenge request with the name and URL
							// captured at the first click, not the field's current text.
							final INetTaskListener retry = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									NetTaskManager.GetNetManager().RequestChallenge(userName, challengeUrl, retry);
								}
							});
						}
					});
					// Shown after the request is issued; the callbacks close it when the exchange
					// ends or is interrupted.
					showProgressDialog(null);

				} else {
					// 提示 用户名密码为空
					String sTxtUserNameNull = getActivity()
							.getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"userName_passWord_is_empty",
													"string",
													getActivity()
															.getPackageName()));
					// An empty name or password sends nothing and only shows this toast.
					Toast.makeText(getActivity(), sTxtUserNameNull,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//跳转界面去 找回 密码
		mTextRetrievePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RetrievePassword retrievePassword=new RetrievePassword();
				
				// Same navigation as the third-error dialog.
				getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier( "container_main", "id", getActivity().getPackageName()),
						retrievePassword )
						.addToBackStack(null).commit();
				
				if (mUserName != null) {
					// Trimmed here; the name is set on the new fragment after commit is called,
					// which only schedules the transaction.
					String strName = mUserName.getText().toString().trim();
					if (strName != null) {
						retrievePassword.mExistUserName = strName;
					}
				}
				
				//记录找回密码事件
				RecordEventUtil.ledoSdkRecordEvent("phoneLogin_withPwd_find_click", true);
				// Ends the page timing, as the other exits do.
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
				
				//记录找回密码的日志
				LedoSdkLog.i(TAG, "mTextRetrievePassword", true, true);
			}
		});

		//记录进入手机密码登陆界面的事件
		RecordEventUtil.ledoSdkRecordEvent("phoneLogin_withPwd_page", true);
		// Starts timing for this page; each exit path later calls statisticTime(null).
		StatisticPageTime.getStatisticPageTime().statisticTime("phoneLogin_withPwd_time");
		//记录进入手机登陆界面
		LedoSdkLog.i(TAG, "onCreate", true, true);
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//打印 退出手机密码登陆界面
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		//记录输入的手机号
		if (!"".equals(mUserName.getText().toString()) && new Verification().verificationPhone(mUserName.getText().toString())) {
			// Same hand-back of the number as the use-verification-code click, so a valid number
			// also reaches the other screen when leaving by Back.
			if(mPhoneAccountLoginNumber != null){
				mPhoneAccountLoginNumber.setText(mUserName.getText().toString());
			}
		}
		mPhoneNumber = null;
		//记录 返回
		RecordEventUtil.ledoSdkRecordEvent("phoneLogin_withPwd_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

}
