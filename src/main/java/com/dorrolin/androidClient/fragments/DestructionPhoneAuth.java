/*
 * Verification-code step of account destruction: shows the user's phone number, lets the user
 * request a code, and submits the code the user enters. mvertifyType must be set through
 * setPhoneVertifyType before either button is used, because both requests read that static field.
 * Resend calls RequestGetPhoneAuthCodeo and, on a positive ret, starts a new Tick bound to the
 * resend button. Confirm calls RequestPhoneAuthInfo and branches on the returned ret code to open
 * the final destruction view, report a retrieval to the game, or show the server's error. Both
 * requests retry with the same arguments and listener after a network interruption, and onDestroy
 * cancels the Tick.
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
import com.dorrolin.androidClient.Interface.Commands;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DestructionPhoneAuth extends IFragment {

	/**
	 * mvertifyType and mPhoneNumber are static, so they are shared by every instance and keep the
	 * last value set, even across fragment recreation.
	 */
	public  static String mvertifyType;
	private static String TAG = "DestructionPhoneAuth";
	private RelativeLayout mParentLayout;
	private LinearLayout mMainLayout;
	private Button mButtonReturn;
	private TextView mPhoneNumberText;
	private TextView mPhoneNameText;
	private EditText mEditTextverify;
	private Button mButtonResend;
	private Button mButtonConfirm;
	private Tick mTimeTick;
	public static String mPhoneNumber;
	
	public void setPhoneNUmber(String number){
		mPhoneNumber = number;
	}

	public void setPhoneVertifyType(String vertifyType){
		mvertifyType = vertifyType;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				getActivity().getResources().getIdentifier(
						"fragment_destruction_fragment_phoneauth", "layout",
						getActivity().getPackageName()), container, false);
			
		mParentLayout = (RelativeLayout) rootView.findViewById(this
				.getActivity().getResources().getIdentifier("destruction_fragment_phoneauth", "id",
						getActivity().getPackageName()));
		// 背景布局
		mMainLayout = (LinearLayout) rootView.findViewById(this
				.getActivity().getResources().getIdentifier("LinearLayout_MainLayout_destruction_phone_auth_verify_code", "id",
						getActivity().getPackageName()));
		// 返回
		mButtonReturn = (Button) rootView.findViewById(this
				.getActivity().getResources().getIdentifier("Button_return_destruction_phone_auth_verify_code", "id",
						getActivity().getPackageName()));
		
		mPhoneNumberText = (TextView)rootView.findViewById(this
				.getActivity().getResources().getIdentifier("TextView_login_phone_number_destruction_phone_auth_verify_code", "id",
						getActivity().getPackageName()));
		
		mPhoneNameText = (TextView)rootView.findViewById(this
				.getActivity().getResources().getIdentifier("TextView_login_phone_name_destruction_phone_auth_verify_code", "id",
						getActivity().getPackageName()));
		
		mEditTextverify = (EditText)rootView.findViewById(this
				.getActivity().getResources().getIdentifier("EditText_phoneOrmail_destruction_phone_auth_verify_code", "id",
						getActivity().getPackageName()));
	
		mButtonResend = (Button) rootView.findViewById(this
				.getActivity().getResources().getIdentifier("Button_resend_destruction_phone_auth_verify_code", "id",
						getActivity().getPackageName()));
		
		mButtonConfirm = (Button) rootView.findViewById(this
				.getActivity().getResources().getIdentifier("Button_confirm_destruction_phone_auth_verify_code", "id",
						getActivity().getPackageName()));
		
		// The number is reloaded from DataBean on every onCreateView, which overwrites any value
		// set earlier through setPhoneNUmber.
		String userphonenumber = DataBean.GetDataBean().getmUserPhoneNumber();
		setPhoneNUmber(userphonenumber);
		mButtonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "mButtonReturn", true, false);
				getActivity().getFragmentManager().popBackStack();
			
			}
		});
		
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());

		// A Tick is created only when none exists, and it is not started here. A successful resend
		// replaces it with a new Tick and starts that one.
		if (mTimeTick == null){
			mTimeTick =  new Tick(60000, 1000,mButtonResend);
		}  
		
		// An empty number leaves whatever text the layout gives the TextView.
		if(!"".equals(mPhoneNumber)){
			mPhoneNumberText.setText(mPhoneNumber);
			
		}
		
		final String  userType = DataManager.GetDataManager().GetLastUserType();

		String userTypephone = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("usertype_phone","string",MainActivity.GetMainActivity().getPackageName()));
		
		// The label depends on the stored user type. When it equals the usertype_phone string, the
		// destruction_phoneconfirm_phonenum text is used; any other type gets
		// destruction_phoneconfirm_phonenum1.
		if(userTypephone.equals(userType)){
			String phoneName = MainActivity.GetMainActivity().getResources().getString(
					MainActivity.GetMainActivity().getResources().getIdentifier(
							"destruction_phoneconfirm_phonenum",
							"string",
							MainActivity.GetMainActivity().getPackageName()));
			mPhoneNameText.setText(phoneName);
		}else{
			String phoneName = MainActivity.GetMainActivity().getResources().getString(
					MainActivity.GetMainActivity().getResources().getIdentifier(
							"destruction_phoneconfirm_phonenum1",
							"string",
							MainActivity.GetMainActivity().getPackageName()));
			mPhoneNameText.setText(phoneName);
		}
		
		
		// 重新发送验证码
		mButtonResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog(null);
				LedoSdkLog.i(TAG, "mButtonResend", false, false);
				
				final String token = DataManager.GetDataManager().GetLastToken();
				final String Userid = DataManager.GetDataManager().GetLastUserid();
				final String phonecodeurl = getActivity().getResources().getString(getActivity().getResources().getIdentifier(
                                "destruction_account_getphonecode_url", "string",
				getActivity().getPackageName()));
				// The static verify type is copied into a final local, so the retry sends the same
				// type even if setPhoneVertifyType is called again in between.
				final String  vertifyType = mvertifyType ;
				NetTaskManager.GetNetManager().RequestGetPhoneAuthCodeo(phonecodeurl,token,Userid,vertifyType,new INetTaskListener() {

					@Override
					public String getResult(String result) {
						closeDialog();
						String ret = null;
				        String errmsg = null;
						try {
							JSONObject object = new JSONObject(result);
							ret = object.getString("ret");
							errmsg = object.getString("errormsg");
							LedoSdkLog.i(
									TAG,
									"RequestGetPhoneAuthCodeo success ret == "
											+ ret, false, false);
						} catch (JSONException e) {
							LedoSdkLog.w(TAG,
									"RequestGetPhoneAuthCodeo exception msg =="
											+ e.toString(), true, true);
						}

						// A missing ret or a non-JSON response ends here, after the progress
						// dialog has been closed, with no toast shown.
						if (ret == null) {
							return null;
						}
						// For this request any positive ret means the code was sent. For example,
						// "1" shows the verify_already_send toast and starts a fresh Tick;
						// otherwise the server's errormsg is shown if one was read.
						if(Integer.parseInt(ret) > 0){
							
				          	String message = getActivity().getString(getActivity().getResources().getIdentifier(
			                                "verify_already_send", "string",
			                                getActivity().getPackageName()));
							Toast.makeText(getActivity(), message,
							Toast.LENGTH_SHORT).show();
						
							mTimeTick =  new Tick(60000, 1000,mButtonResend);
        	            	mTimeTick.start();
							
						}else if(null != errmsg){
							Toast.makeText(getActivity(), errmsg,
									Toast.LENGTH_SHORT).show();
							LedoSdkLog.w(TAG,
								"RequestGetPhoneAuthCodeo exception  ret == "
									+ ret + "   errmsg == " + errmsg, true,
								true);
						}
						
						return null;
					}
					
					@Override
					public void onNetInterrupt() {
						closeDialog();
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								NetTaskManager.GetNetManager().RequestGetPhoneAuthCodeo(phonecodeurl, token, Userid,vertifyType, listener);
							}
						});
						
					}
				});
				
			}
		}); 
		
		// 确定按钮
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "mButtonConfirm", false, false);
                String code = null;
                code = mEditTextverify.getText().toString().trim();
                // An empty or whitespace-only code is rejected locally with a toast, and no
                // request is sent.
                if("".equals(code)){
                	String message = getActivity().getString(getActivity().getResources().getIdentifier(
	                    "register_phoneregister_verify", "string",
	                    getActivity().getPackageName()));
                    Toast.makeText(getActivity(), message,
                		Toast.LENGTH_SHORT).show();
                }else{
                	showProgressDialog(null);
                	final String token = DataManager.GetDataManager().GetLastToken();
    				final String Userid = DataManager.GetDataManager().GetLastUserid();
    				final String phoneauthurl = getActivity().getResources().getString(getActivity().getResources().getIdentifier(
    						"destruction_account_phoneauth_url", "string",
    						getActivity().getPackageName()));
					final String  vertifyType = mvertifyType ;
					// The trimmed code is captured as a final, together with the token, user id,
					// URL and type, so a retry resubmits exactly what the user entered.
					final String vertifyCode = mEditTextverify.getText().toString().trim();
					NetTaskManager.GetNetManager().RequestPhoneAuthInfo(
							phoneauthurl, token, Userid,vertifyType,vertifyCode,new INetTaskListener() {

								@Override
								public String getResult(String result) {
					
									closeDialog();
									String ret = null;
									String errmsg = null;
									try {
										JSONObject object = new JSONObject(
												result);
										ret = object.getString("ret");
										errmsg = object.getString("errormsg");
										LedoSdkLog.i(
												TAG,
												"RequestPhoneAuthInfo success ret == "
														+ ret, false, false);
									} catch (JSONException e) {
										LedoSdkLog.w(TAG,
												"RequestPhoneAuthInfo exception msg =="
														+ e.toString(), true,
												true);
									}
									// Unlike the resend handler, a positive ret alone does not
									// mean success here; only two codes have their own branches.
									// 6000 opens the final destruction view through
									// showDestrructionView with DestructionTypeDestructionVertify.
									// 6200 shows destruction_retrieve_success and passes "ok" to
									// ReturnRetrieveToGameApp. Any other code shows errmsg when
									// present.
									if (ret == null) {
										return null;
									}
									// 验证码验证成功
									if (Integer.parseInt(ret) == 6000) {
										//展示最终销毁界面
										MainActivity.GetMainActivity().showDestrructionView(Commands.DestructionTypeDestructionVertify);
									} else if(Integer.parseInt(ret) == 6200){
										String message = getActivity().getString(getActivity().getResources().getIdentifier(
		                                "destruction_retrieve_success", "string",
		                                getActivity().getPackageName()));
										Toast.makeText(getActivity(), message,
										Toast.LENGTH_SHORT).show();
		                                //回调游戏
		                                MainActivity.GetMainActivity().ReturnRetrieveToGameApp("ok");
										
									}else if (null != errmsg) {
										Toast.makeText(getActivity(), errmsg,
												Toast.LENGTH_SHORT).show();
										LedoSdkLog.w(
												TAG,
												"RequestPhoneAuthInfo exception  ret == "
														+ ret + "   errmsg == "
														+ errmsg, true, true);
									}

									return null;
								}

								@Override
								public void onNetInterrupt() {
									closeDialog();
									// The listener keeps a reference to itself so the retry reuses
									// the same result handling.
									final INetTaskListener listener = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											NetTaskManager.GetNetManager().RequestPhoneAuthInfo(
													phoneauthurl, token, Userid,vertifyType,vertifyCode,listener);
										}
									});
								}
							});
                }
                
			}
		});
		LedoSdkLog.i(TAG, "onCreate", true, true);

		return rootView;

	
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
        // Cancels and drops the Tick so this fragment no longer holds it; the next onCreateView
        // creates a fresh one through its null check.
        if (mTimeTick != null) {
            mTimeTick.cancel();
            mTimeTick = null;
        }
	    
        LedoSdkLog.i(TAG, "onDestroy", false, false);
	}
		
	}
