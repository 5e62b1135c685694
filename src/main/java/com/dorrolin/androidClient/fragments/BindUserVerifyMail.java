/*
 * Drives the second step of binding an account by mail: the user types the code sent to
 * mMailAddress, or asks for it again. onCreateView inflates the floating or normal layout
 * depending on BindUser.isFloatBind, wires the buttons, and ties a Tick to the resend button.
 * Resend repeats the step-one request and starts a new Tick once it answers; confirm checks the
 * trimmed code and sends the step-two request. Each request shows a progress dialog that its
 * callbacks close, and a network drop offers a dialog that retries with the same listener.
 * setMailAddress has to be called before any button is used, because both requests read the
 * address.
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
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class BindUserVerifyMail extends IFragment
{
	 private static String TAG = "BindUserVerifyMail";
	 /**
	  * Set only through setMailAddress; stays null if that was never called.
	  */
	 private String mMailAddress;
	 private LinearLayout mMainLayout;
	 private Button mButtonReturn;
	 private RelativeLayout mParentLayout;
	 private Button mButtonConfirm;
	 private Button mButtonResend;	
	 private EditText mEditTextUser;
	 /**
	  * Kept across view recreation while the fragment lives; cleared in onDestroy.
	  */
	 private Tick mTimeTick;
	 
	public void setMailAddress(String Addr)
	{
		mMailAddress = Addr;
	}
	
	 /**
	  * Only assigned in the floating layout, where its size is adjusted.
	  */
	 private RelativeLayout mRelativeLayout;
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	 {
		 View rootView;
		 if(BindUser.isFloatBind){
			 rootView= inflater.inflate(getActivity().getResources().getIdentifier("ledo_float_binduser_verify_mail", "layout", getActivity().getPackageName()), container, false);
			 mRelativeLayout = (RelativeLayout)rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_verify_mail", "id", getActivity().getPackageName()));
			 floatWindowFragmentSize(mRelativeLayout);//设置悬浮窗中的layout的大小
			 
		 }else{
			 rootView = inflater.inflate(getActivity().getResources().getIdentifier("binduser_verify_mail", "layout", getActivity().getPackageName()), container, false);
		 }
		 mButtonConfirm = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_confirm_binduser_verify_mail", "id", getActivity().getPackageName()));
		 mButtonResend = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_resend_binduser_verify_mail", "id", getActivity().getPackageName()));
		 mEditTextUser = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_phoneOrmail_binduser_verify_mail", "id", getActivity().getPackageName()));
		 mButtonReturn = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_return_binduser_verify_mail", "id", getActivity().getPackageName()));
		 mMainLayout = (LinearLayout)rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_verify_mail", "id", getActivity().getPackageName()));
		 mParentLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_verify_mail", "id", getActivity().getPackageName()));
		 mButtonReturn.setOnClickListener(new returnListener());
		 mMainLayout.setOnClickListener(new downParentLayout());
		 mParentLayout.setOnClickListener(new downParentLayout());
		 
		 // When the view is recreated with a Tick still running, the Tick is pointed at the new
		 // button rather than restarted, so the countdown carries on.
		 if(mTimeTick == null){
			 mTimeTick = new Tick(60000, 1000, mButtonResend);
			 mTimeTick.start();
		 }else{
			 mTimeTick.button = mButtonResend;
		 }
		
		 // Computed once per view creation and reused by every resend and retry.
		 final String idfa = SystemInfoHelper.makeDeviceIdfa();
		 mButtonResend.setOnClickListener(new View.OnClickListener() {
			//第一次重新发送邮箱验证码按钮
			@Override
			public void onClick(View arg0) {
					RecordEventUtil.ledoSdkRecordEvent("ldbind_verifycode_retry_click", true);
					LedoSdkLog.i(TAG, "mButtonResend",  true, true);
					final String MailUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_mail_url", "string", getActivity().getPackageName()));
					final String Type = getActivity().getResources().getString(getActivity().getResources().getIdentifier("registByMail", "string", getActivity().getPackageName()));
					// Sends the step-one request again with the same address, which makes the
					// server resend the code.
					NetTaskManager.GetNetManager().RequestBindByMailStep1(MailUrl,idfa,mMailAddress, Type, new INetTaskListener() {
						
						@Override
						public void onNetInterrupt() {
							closeDialog();
							final INetTaskListener o = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									NetTaskManager.GetNetManager().RequestBindByMailStep1(MailUrl,idfa,mMailAddress, Type, o);
								}
							});
						}
						
						@Override
						public String getResult(String result) {
							closeDialog();
							NetTaskManager.GetNetManager().ResponseResendByMailBindcode(result);
							// Starts a new Tick on the resend button once the resend response has
							// been handled.
							mTimeTick = new Tick(60000, 1000, mButtonResend);
							mTimeTick.start();
							return null;
						}
					});
					// Shown after the request is queued; getResult and onNetInterrupt both close
					// it.
					showProgressDialog(null);
				}		
		});
		 
		 
		 mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			//邮箱验证码码提交
			@Override
			public void onClick(View arg0) {
				
				RecordEventUtil.ledoSdkRecordEvent("ldbind_verifycode_next_click", true);
				LedoSdkLog.i(TAG, "mButtonConfirm",  true, true);
				// Trimming makes an input of only spaces count as empty.
				final String UserCode = mEditTextUser.getText().toString().trim();
				final String MailVerifyUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_verify_mail_url", "string", getActivity().getPackageName()));
				// An empty code only shows a toast; no request is sent and no dialog appears.
				if(UserCode.isEmpty())
				{
					String message = getActivity().getString(getActivity().getResources().getIdentifier("please_input_mail_verify_code", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
				}
				else{
					NetTaskManager.GetNetManager().RequestBindByMailStep2(MailVerifyUrl, mMailAddress, UserCode, new INetTaskListener() {
						
						@Override
						public void onNetInterrupt() {
							closeDialog();
							final INetTaskListener o = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									NetTaskManager.GetNetManager().RequestBindByMailStep2(MailVerifyUrl, mMailAddress, UserCode, o);
								}
							});
						}
						
						@Override
						public String getResult(String result) {
							closeDialog();
							// The address is passed along with the response so the bind result can
							// be tied to it.
							NetTaskManager.GetNetManager().ResponseBindByMailStep2(result, mMailAddress);
							return null;
						}
					});
					showProgressDialog(null);
				}
			}
		});
		 	
		 // Records the page view and starts timing under the page key; onDestroy ends it by
		 // passing null.
		 RecordEventUtil.ledoSdkRecordEvent("ldbind_verifycode_page", true);
		 StatisticPageTime.getStatisticPageTime().statisticTime("ldbind_verifycode_time");
		 LedoSdkLog.i(TAG, "onCreate",  true, true);
		return rootView;	
	 }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the Tick from updating the button after the fragment is gone.
		if(mTimeTick != null){
			mTimeTick.cancel();
			mTimeTick = null;
		}
		LedoSdkLog.i(TAG, "onDestroy",  false,  false);
		// Leaving the screen in any way is recorded as the back event.
		RecordEventUtil.ledoSdkRecordEvent("ldbind_verifycode_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
	
}
