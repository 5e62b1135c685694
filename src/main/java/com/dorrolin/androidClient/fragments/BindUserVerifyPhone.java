/*
 * A fragment in the account-binding flow where the user enters the verification code sent to a
 * phone number, which is set beforehand through setPhoneNUmber. onCreateView picks a floating or
 * full-screen layout, finds the views by resource name, starts or reattaches a 60-second countdown
 * on the resend button, and wires the buttons. Resend repeats the step-1 request through
 * NetTaskManager and restarts the countdown. Confirm sends the trimmed code in the step-2 request
 * and passes the reply to NetTaskManager. On a network interruption, both offer a confirm dialog
 * that reissues the same request; onDestroy cancels the countdown and records leaving the page.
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

public class BindUserVerifyPhone extends IFragment {
	
	private static String TAG="BindUserVerifyPhone";
	
	private Button mButtonConfirm = null;
	private Button mButtonResend = null;
	private EditText mEditTextUser = null;
	private Button mButtonReturn = null;
	private LinearLayout mMainLayout=null;
	private RelativeLayout mParentLayout=null;
	private RelativeLayout mRelativeLayout=null;
	private String mPhoneNumber;
	 private Tick mTimeTick;
	  
	/**
	 * Both requests send mPhoneNumber, so this must be called before the buttons are used;
	 * otherwise null is sent.
	 */
	public void setPhoneNUmber(String phone){
		this.mPhoneNumber=phone;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewVerifyPhone=null;
		
		// Only the floating variant sets mRelativeLayout and sizes it with
		// floatWindowFragmentSize; the full-screen branch leaves that field null.
		if(BindUser.isFloatBind){
			viewVerifyPhone= inflater.inflate(getActivity().getResources().getIdentifier("ledo_float_binduser_verify_phone", "layout",

					getActivity().getPackageName()), container, false);
			
			mRelativeLayout=(RelativeLayout)viewVerifyPhone.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_verify_phone","id",
	    			getActivity().getPackageName()));
	    floatWindowFragmentSize(mRelativeLayout);
		}else{
			viewVerifyPhone= inflater.inflate(getActivity().getResources().getIdentifier("binduser_verify_phone", "layout",

					getActivity().getPackageName()), container, false);

		}
		
		// Each lookup resolves an id from its resource name in the activity's package, so these
		// strings must match the layout XML exactly in both layout variants.
		mButtonConfirm = (Button)viewVerifyPhone.findViewById(getActivity().getResources().getIdentifier("Button_confirm_binduser_verify_phone","id",
    			getActivity().getPackageName()));
		mButtonResend = (Button)viewVerifyPhone.findViewById(getActivity().getResources().getIdentifier("Button_resend_binduser_verify_phone","id",
    			getActivity().getPackageName()));
		mEditTextUser = (EditText)viewVerifyPhone.findViewById(getActivity().getResources().getIdentifier("EditText_phoneOrmail_binduser_verify_phone","id",
				getActivity().getPackageName()));
		mButtonReturn = (Button)viewVerifyPhone.findViewById(getActivity().getResources().getIdentifier("Button_back_binduser_verify_phone","id",
    			getActivity().getPackageName()));
		
		mMainLayout = (LinearLayout)viewVerifyPhone.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_verify_phone","id",
    			getActivity().getPackageName()));
		mParentLayout = (RelativeLayout)viewVerifyPhone.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_verify_phone","id",
    			getActivity().getPackageName()));
		
		mButtonReturn.setOnClickListener(new returnListener());
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		// The field outlives a view recreation while the fragment itself lives. The first creation
		// builds a 60000 ms countdown ticking every 1000 ms, which gives 60 ticks, on the resend
		// button.
		if (mTimeTick==null) {
	  	    mTimeTick=new Tick(60*1000, 1000,mButtonResend);
	  	    mTimeTick.start();
		}else{
			// keep the running countdown, but point it at the newly inflated button
  	    	mTimeTick.button = mButtonResend;
  	    }
	
		// Computed once per view creation and captured by both the resend request and its retry.
		final String idfa=SystemInfoHelper.makeDeviceIdfa();
		mButtonResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RecordEventUtil.ledoSdkRecordEvent("ldbind_verifycode_retry_click", true);
		    	
				LedoSdkLog.i(TAG, "mButtonResend", true, true);
				final String PhoneUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_phone_url",
						"string", getActivity().getPackageName()));
				final String Type= getActivity().getResources().getString(getActivity().getResources().getIdentifier("registByPhone",
				         "string", getActivity().getPackageName()));
				// Shown before the request; each callback closes it first.
				showProgressDialog(null);
				NetTaskManager.GetNetManager().RequestBindByPhoneStep1(PhoneUrl, idfa, mPhoneNumber,Type,new INetTaskListener() {

					@Override
					public String getResult(String strResult) {
						closeDialog();
						
						NetTaskManager.GetNetManager().ResponseResendByPhoneBindcode(strResult);
						
						// The field now refers to a new 60-second countdown on the current resend
						// button, started only after a reply arrives.
						mTimeTick=new Tick(60*1000, 1000,mButtonResend);
						mTimeTick.start();
						return null;
					}

					@Override
					public void onNetInterrupt() {
						closeDialog();
						// The retry reuses this same listener, so a retried success also restarts
						// the countdown, and a second interruption shows the dialog again.
						final INetTaskListener retryListener = this;
						showConfirmDialog(new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								NetTaskManager.GetNetManager().RequestBindByPhoneStep1(PhoneUrl, idfa, mPhoneNumber,Type,retryListener);
								
							}
							
						});
					}
					
				});
			}
			});
	
		
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				RecordEventUtil.ledoSdkRecordEvent("ldbind_verifycode_next_click", true);
		    	
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				// Whitespace is trimmed, so an input of only spaces counts as empty: a toast is
				// shown and no request is sent.
				final String userCode = mEditTextUser.getText().toString().trim();
                if (userCode.isEmpty())
        		{
                	String msg =getActivity().getString(getActivity().getResources().getIdentifier("please_input_phone_verify_code",
        					"string", getActivity().getPackageName()));
        					Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
        		}else{
                	final String PhoneVerifyUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_verify_phone_url",
    						"string", getActivity().getPackageName()));
                	// The reply is handed to ResponseBindByPhoneStep2 together with the same phone
                	// number used for the request.
                	NetTaskManager.GetNetManager().RequestBindByPhoneStep2(PhoneVerifyUrl, mPhoneNumber, userCode,new INetTaskListener() {
                	  
  					@Override
  					public String getResult(String strResult) {
  						closeDialog();
  	                NetTaskManager.GetNetManager().ResponseBindByPhoneStep2(strResult,mPhoneNumber);
  	                
  					  return null;
  					}
  					@Override
  					public void onNetInterrupt() {
  						closeDialog();
  						// Captured so that a retry goes through the same success and interruption
  						// handling as the first attempt.
  						final INetTaskListener retryListener = this;
  						showConfirmDialog(new DialogInterface.OnClickListener() {
 					@Override
 					public void onClick(DialogInterface dialogInterface, int whichButton) {
 						NetTaskManager.GetNetManager().RequestBindByPhoneStep2(PhoneVerifyUrl, mPhoneNumber, userCode,retryListener);
 					}
 	                });
   	       }
         });
        	// Here the progress dialog is shown after the request is issued, whereas the resend
        	// path shows it before.
        	showProgressDialog(null);
                }
                
			}
		});
        // Records the page view and starts page timing under the key "ldbind_verifycode_time".
        RecordEventUtil.ledoSdkRecordEvent("ldbind_verifycode_page", true);
    	
        StatisticPageTime.getStatisticPageTime().statisticTime("ldbind_verifycode_time");
		LedoSdkLog.i(TAG,"onCreate",true,true);
		return viewVerifyPhone;
	}
	 @Override
		public void onDestroy() {
			super.onDestroy();
			// Cancelling stops further ticks from updating the button, and clearing the field
			// drops the reference.
			if (mTimeTick!=null) {
				mTimeTick.cancel();
				mTimeTick=null;
			}
			 LedoSdkLog.i(TAG,"onDestroy",false,false);
			 
			  // Leaving the page is recorded as the back-click event, and statisticTime is called
			  // with null rather than the key given on creation.
			  RecordEventUtil.ledoSdkRecordEvent("ldbind_verifycode_back_click", true);
		    	
		       StatisticPageTime.getStatisticPageTime().statisticTime(null);
		}
}
