/*
 * Second step of mail registration: it shows the address set earlier through setMailAddress, takes
 * a password twice and registers the account with the server. The two entries must match after
 * trimming and then pass verificationPassword before any request is sent. When the shared data
 * says ID-card login is on and the real-name level is "2" or "3", the password goes to an
 * IDcardCertification screen whose callback sends the registration; otherwise the request goes out
 * at once. Both routes use the same listener shape: success closes the progress dialog and hands
 * the reply to ResponseRegisterByMail, and a network drop offers a confirm dialog that resends the
 * same request.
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
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.IDverifyListener;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class RegisterMail extends IFragment {
	private final String TAG = "RegisterMail";
	Button mButtonReturn;
	Button mButtonRegister;
	EditText mPassword;
	EditText mPasswordConfirm;
	TextView mTitle;
	LinearLayout mMainLayout; // 主内容界面
	RelativeLayout mParentLayout;// 透明框体 主界面的父层

	/**
	 * Static, so it outlives this instance; setMailAddress must be called before onCreateView, or
	 * the title shows an earlier address or the text "null".
	 */
	static String mailAddress_;

	public RegisterMail() {
	}

	public void setMailAddress(String address) {
		mailAddress_ = address;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				getActivity().getResources().getIdentifier("register_mail",
						"layout", getActivity().getPackageName()), container,
				false);

		mTitle = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("TextView_show_register_mail", "id",
						getActivity().getPackageName()));
		mPassword = (EditText) view.findViewById(getActivity().getResources()
				.getIdentifier("EditText_password_register_mail", "id",
						getActivity().getPackageName()));
		mPasswordConfirm = (EditText) view.findViewById(getActivity()
				.getResources().getIdentifier(
						"EditText_confirmpassword_register_mail", "id",
						getActivity().getPackageName()));
		mButtonRegister = (Button) view.findViewById(getActivity()
				.getResources().getIdentifier("Button_register_register_mail",
						"id", getActivity().getPackageName()));
		mButtonReturn = (Button) view.findViewById(getActivity().getResources()
				.getIdentifier("Button_return_register_mail", "id",
						getActivity().getPackageName()));
		
		mMainLayout = (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_register_mail", "id",
				getActivity().getPackageName()));
		
		mParentLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_register_mail", "id",
				getActivity().getPackageName()));

		mButtonReturn.setOnClickListener(new returnListener());
		
		//点击透明框 关闭软键盘
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());

		String before = getActivity().getString(
				getActivity().getResources().getIdentifier(
						"register_mail_prefix", "string",
						getActivity().getPackageName()));
		String after = getActivity().getString(
				getActivity().getResources().getIdentifier(
						"register_mail_postfix", "string",
						getActivity().getPackageName()));
		// The title reads prefix + address + postfix, with the stored address placed between the
		// two resource strings.
		mTitle.setText(before + mailAddress_ + after);
		// 如果需要进入姓名验证，就需要将按钮上的文档进行修改
		if (DataBean.GetDataBean().getmIsLoginIDcard()
				&& ("3".equals(DataBean.GetDataBean().getmReallevel())||"2".equals(DataBean.GetDataBean()
						.getmReallevel()))) {
			// Same condition as the branch in the click handler, so the button label matches the
			// route that will be taken.
			mButtonRegister.setText("下一步"); // 下一步
		}
		mButtonRegister.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//记录 点击注册按钮的事件
				RecordEventUtil.ledoSdkRecordEvent("register_password_enter_click", true);
				
				//记录注册界面 注册按钮被点击的日志
				LedoSdkLog.i(TAG, "register_password_enter_click", true, true);
				// Both entries are trimmed before comparing, so "abc123 " and "abc123" count as
				// equal, and the trimmed text is what gets sent.
				final String password = mPassword.getText().toString().trim();
				final String confirmpassword = mPasswordConfirm.getText()
						.toString().trim();
				final String url = getActivity().getResources().getString(
						getActivity().getResources().getIdentifier(
								"Register_mail_url", "string",
								getActivity().getPackageName()));
				// 校验密码
				if (!password.equals(confirmpassword)) {
					// The mismatch is checked first; the format rule is only applied to matching
					// entries.
					String accountrrorhint = getActivity().getString(
							getActivity().getResources().getIdentifier(
									"password_twice_different", "string",
									getActivity().getPackageName()));
					Toast.makeText(getActivity(), accountrrorhint,
							Toast.LENGTH_LONG).show();
				} else {
					Verification verification = new Verification();
					// A failing format shows a hint and records an event; nothing is sent.
					Boolean res = verification
							.verificationPassword(password);
					// 特别提示
					if (!res) {
						String accountrrorhint = getActivity().getString(
								getActivity().getResources().getIdentifier(
										"password_type_illegal", "string",
										getActivity().getPackageName()));
						Toast.makeText(getActivity(), accountrrorhint,
								Toast.LENGTH_LONG).show();
						
						//记录 密码不合规的提示 的事件
						RecordEventUtil.ledoSdkRecordEvent("register_password_hint", true);
						
						//记录密码不合规的日志
						LedoSdkLog.i(TAG, "register_password_hint", true, true);
					} else {
						// 服务器注册
						// 能到这一块就说明密码是OK的。
						// 首先去校验是否进入到姓名检验
						if (DataBean.GetDataBean().getmIsLoginIDcard()
								&& ("3".equals(DataBean.GetDataBean()
										.getmReallevel())||"2".equals(DataBean.GetDataBean()
												.getmReallevel()))) {

							// The certification screen receives the address and password; its
							// listener sends the registration only when it calls back, so nothing
							// is sent from this branch directly.
							IDcardCertification next = new IDcardCertification(mailAddress_, password,"mail",
									1,
									new IDverifyListener() {

										@Override
										public String getResult(String result) {
											//发送注册
											NetTaskManager.GetNetManager().RequestRegistByMainStep2(mailAddress_,password,url, new INetTaskListener() {
												
												@Override
												public String getResult(String result) {
												// Closed before ResponseRegisterByMail handles the
												// reply.
												closeDialog();
													NetTaskManager
															.GetNetManager()
															.ResponseRegisterByMail(result,
																	mailAddress_);
													
													//记录 未实名认证注册的事件
													RecordEventUtil.ledoSdkRecordEvent("realname_register_not_auth_click", true);
													return null;
												}

												@Override
												public void onNetInterrupt() {
													closeDialog();
													// Keeps this listener so the retry resends the same
													// address, password and URL with the same handling.
													final INetTaskListener retry = this;
													showConfirmDialog(new DialogInterface.OnClickListener() {
														
														@Override
														public void onClick(DialogInterface dialogInterface,
																int i) {
															NetTaskManager.GetNetManager().RequestRegistByMainStep2(mailAddress_,password,url, retry);
														}
													});
												}
											});
											
											// Progress is shown after the request is issued from
											// the certification callback.
											showProgressDialog(null);
											
											return null;
										}
									});
							
							// Ends this page's timing before the certification screen is added.
							StatisticPageTime.getStatisticPageTime().statisticTime(null);
							
							// Added on top and pushed on the back stack so Back returns to this
							// screen.
							getActivity().getFragmentManager()
									.beginTransaction()
									.add(getResources().getIdentifier(
											"container_main", "id",
											MainActivity.GetMainActivity()
													.getPackageName()), next)
									.addToBackStack(null).commit();
						} else {
							//直接注册
							NetTaskManager.GetNetManager().RequestRegistByMainStep2(mailAddress_,password,url, new INetTaskListener() {
							
								@Override
								public String getResult(String result) {
									// Hides the progress dialog before the reply is handled.
									closeDialog();
									NetTaskManager
											.GetNetManager()
											.ResponseRegisterByMail(result,
													mailAddress_);
									return null;
								}

								@Override
								public void onNetInterrupt() {
									closeDialog();
									// Retry reuses this listener, so repeated drops keep offering
									// the same confirm dialog.
									final INetTaskListener retry = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialogInterface,
												int i) {
											NetTaskManager.GetNetManager().RequestRegistByMainStep2(mailAddress_,password,url, retry);
										}
									});
								}
							});
							// Shown after the request; closeDialog in either callback hides it.
							showProgressDialog(null);
						}

					}
				}
			}
		});
		
		//记录进入注册界面的事件
		RecordEventUtil.ledoSdkRecordEvent("register_password_page", true);
		// Starts timing for this page; onDestroy calls statisticTime(null) to match.
		StatisticPageTime.getStatisticPageTime().statisticTime("register_password_time");
		//记录进入邮箱密码注册界面
		LedoSdkLog.i(TAG, "onCreate", true, true);
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//记录退出邮箱密码注册界面
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		//记录返回密码界面
		RecordEventUtil.ledoSdkRecordEvent("register_password_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

}
