/*
 * Builds the first registration step for either a phone number or, when the static
 * mIsPhoneRegister flag is false, an email address. onCreateView binds the views and picks the
 * agreement title from LedoCore.protocalType_. It switches the input to email mode if needed and
 * wires links that add UserAgreement or RegisterNewUser to the container_main stack. The register
 * button requires the agreement checkbox (mirrored in agreeStatus), a non-empty name, and a name
 * that passes the Verification check for the current mode. It then asks NetTaskManager for a phone
 * code or a mail verification and hands the response to the matching step-2 method. Page events
 * and timing are recorded on creation and destroy, and returnLastPage copies the typed name into
 * any open login fragment before popping the back stack.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class RegisterPhone extends IFragment {
	private EditText mUserName;
	private RelativeLayout mParentLayout;
	private LinearLayout mMainLayout;
	private Button mButtonReturn;
	/**
	 * Static, so the mode is shared by every instance and outlives this screen; it must be set
	 * before onCreateView, because the hint and input type are applied only there.
	 */
	public static boolean mIsPhoneRegister = true;
	private final String TAG = "RegisterPhone";
    private TextView mTextViewMailHint;
    private CheckBox mRadioButton;
    /**
     * Kept in step with the checkbox by the listener registered in onCreateView; the register
     * click reads this field, not the checkbox.
     */
    public boolean agreeStatus = false;
    private TextView mTextViewUserAgreement;
    private Button mButtonRegister;
    
	/**
	 * mUserName is assigned only in onCreateView, so calling this earlier throws
	 * NullPointerException.
	 */
	public String GetRegistName(){
		return mUserName.getText().toString().trim();
	}
	
	/**
	 * Either login fragment may be absent, and findFragmentByTag then returns null, so each copy
	 * is guarded separately.
	 */
	public void returnLastPage(){
		LoginCommon login_self = (LoginCommon)MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("LoginCommon");
		MailLogin login_mail = (MailLogin)MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("MailLogin");
		LedoSdkLog.i(TAG, "back",  true, false);
		
		// Any exception while writing into the login fields is caught here, so the back-stack pop
		// below still runs.
		try{	
			if (null != login_self && null != GetRegistName()) {
				login_self.mUserName.setText(GetRegistName());
			}
			if (null != login_mail && null != GetRegistName()) {
				login_mail.mUserName.setText(GetRegistName());
			}
		}catch(Exception e){
			
		}
		
		getActivity().getFragmentManager().popBackStack();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View v = inflater.inflate(getActivity().getResources().getIdentifier("register_phone", "layout", getActivity().getPackageName()), container, false);
    	mUserName = (EditText) v.findViewById(getActivity().getResources().getIdentifier("EditText_phoneOrmail_register_phone", "id", getActivity().getPackageName()));
    	mButtonRegister = (Button) v.findViewById(getActivity().getResources().getIdentifier("Button_phoneOrmail_register_phone", "id", getActivity().getPackageName()));
    	mTextViewMailHint = (TextView) v.findViewById(getActivity().getResources().getIdentifier("TextView_mial_hint_register_phone", 
    			"id", getActivity().getPackageName()));
    	mRadioButton = (CheckBox) v.findViewById(getActivity().getResources().getIdentifier("TextView_checkbox", "id", getActivity().getPackageName()));
		mTextViewUserAgreement = (TextView)v.findViewById(getActivity().getResources().getIdentifier("TextView_user_agreement", "id", getActivity().getPackageName()));  
		mButtonReturn = (Button) v.findViewById(getActivity().getResources().getIdentifier("Button_return_register_phone", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout)v.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_register_phone", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout)v.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_register_phone", "id", getActivity().getPackageName()));

		// Type 2 selects one agreement title and any other value the other; the register click
		// handler repeats the same rule for its warning text.
		int type = LedoCore.protocalType_;
		if(type == 2){
			mTextViewUserAgreement.setText("《天津世用用户协议》");
		}else{
			mTextViewUserAgreement.setText("《乐道用户协议》");
		}
		
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		mButtonReturn.setOnClickListener(new returnListener());
    	// Only email mode changes the view; phone mode keeps the hint and input type from the
    	// layout.
    	if(!mIsPhoneRegister){
            String en_hint = getActivity().getString(getActivity().getResources()
                    .getIdentifier("please_input_mail",
                            "string", getActivity().getPackageName()));
    		mTextViewMailHint.setVisibility(View.VISIBLE);
    		mUserName.setHint(en_hint);
    		mUserName.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    	}
    	
		mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(mRadioButton.isChecked()){
					agreeStatus = true;
				}else{
					agreeStatus = false;
				}
			}

		});
		
		// The listener is attached first so that a state change made by this default check reaches
		// agreeStatus.
		mRadioButton.setChecked(true);
		mTextViewUserAgreement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The agreement is added on top of this fragment and put on the back stack, so
            	// going back returns here.
            	getFragmentManager().beginTransaction()
            	.add(getResources().getIdentifier("container_main",
            			"id", getActivity().getPackageName()), new UserAgreement(), "UserAgreement")  
            	.addToBackStack(null)  
            	.commit();
    		}
    	});
		// Registration with an account name; its "register with a phone" link pops back here.
		v.findViewById(getActivity().getResources().getIdentifier("TextView_commo_register_register_phone", "id", getActivity().getPackageName()))
				.setOnClickListener(new View.OnClickListener() {
            // Unlike UserAgreement, this fragment is added without a tag, so findFragmentByTag
            // cannot locate it.
            public void onClick(View v) {
            	getFragmentManager().beginTransaction()
            	.add(getResources().getIdentifier("container_main",
            			"id", getActivity().getPackageName()), new RegisterNewUser())
            	.addToBackStack(null)
            	.commit();
    		}
    	});
		
		mButtonRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent("ledoenroll_next_click",true);
				LedoSdkLog.i(TAG, "mButtonRegister", true, true);

				// The agreement is checked before the input is even read, so an unchecked box
				// blocks every other message.
				if(!agreeStatus){
					int type = LedoCore.protocalType_;
					String agree = "";
					if(type == 2){
						agree = "请阅读并接受《天津世用用户协议》";
					}else{
						agree = "请阅读并接受《乐道用户协议》";
					}
		    		Toast.makeText(getActivity(), agree, Toast.LENGTH_SHORT).show();
		    		return;
		    	}
				
				final String userName = mUserName.getText().toString().trim();
				// Both checks run in every mode and the mode decides which one counts; for
				// example, in phone mode a valid address makes phoneResult false and shows the
				// phone error even though mailResult is true.
				boolean phoneResult = new Verification().verificationPhone(userName);
		   		boolean mailResult = new Verification().verificationMail(userName);
		   		
		   		// Empty input gets its own message and takes priority over the mode-specific
		   		// format errors below.
		   		if(userName.isEmpty()){
		   			String error = getActivity().getString(getActivity().getResources().getIdentifier("please_input_mail_or_phone", 
							"string", getActivity().getPackageName()));
		   			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
		   			return;
		   		}else if(!phoneResult&&mIsPhoneRegister){
		   			String error = getActivity().getString(getActivity().getResources().getIdentifier("input_phone_error_ledo_register_phone", 
							"string", getActivity().getPackageName()));
		   			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
		   			RecordEventUtil.ledoSdkRecordEvent("ledoenroll_error_hint",true);
        			LedoSdkLog.i(TAG, "ledoenroll_error_hint", true, true);
		   			return;
		   		}else if(!mailResult&&!mIsPhoneRegister){
		   			String error = getActivity().getString(getActivity().getResources().getIdentifier("input_mail_error_ledo_register_phone", 
							"string", getActivity().getPackageName()));
		   			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
		   			RecordEventUtil.ledoSdkRecordEvent("ledoenroll_error_hint",true);
        			LedoSdkLog.i(TAG, "ledoenroll_error_hint", true, true);
		   			return;
		   		}
		   		
		   		// The two request blocks need opposite values of mIsPhoneRegister, and the returns
		   		// above guarantee the check for the current mode passed, so exactly one request is
		   		// sent per click that gets this far.
		   		if (phoneResult&&mIsPhoneRegister) {
		   			final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Register_phone_getregistercode_url", "string", getActivity().getPackageName()));
				   	NetTaskManager.GetNetManager().RequestRegistByPhone(userName, url, new INetTaskListener(){
						@Override
						public String getResult(String rsp_result) {
							closeDialog();
							// Step 2 receives the name the code was requested for, so edits
							// made while waiting do not change it.
							NetTaskManager.GetNetManager().RegistByPhoneStep2(rsp_result,userName);
							return null;
						}
						
						@Override
						public void onNetInterrupt() {
							closeDialog();
							// The current listener is kept so a retry resends the same number to
							// the same URL with the same handling.
							final INetTaskListener o = this;
							showConfirmDialog(new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									NetTaskManager.GetNetManager().RequestRegistByPhone(userName, url, o);
								}
							});
						}
					});
		   		}
		   		if (mailResult&&!mIsPhoneRegister) {
		   			final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Register_mail_verify_url", "string", getActivity().getPackageName()));
				   	NetTaskManager.GetNetManager().RequestRegistByMail(userName, url, new INetTaskListener(){
						@Override
						public String getResult(String rsp_result) {
							closeDialog();
							// Like the phone path, this passes the captured userName rather than
							// the field's text at response time.
							NetTaskManager.GetNetManager().RegistByMailStep2(rsp_result,userName);
							return null;
						}
						
						@Override
						public void onNetInterrupt() {
							closeDialog();
							// As on the phone path, the retry reuses this listener, so a repeated
							// interruption offers the dialog again.
							final INetTaskListener o = this;
							showConfirmDialog(new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									NetTaskManager.GetNetManager().RequestRegistByMail(userName, url, o);
								}
							});
						}
					});
		   		}
		   		// Shown once, after whichever request was started; both listener callbacks close
		   		// it through closeDialog.
		   		showProgressDialog(null);	
		   		
			}
		});
    	
    	// statisticTime receives a page key here and null in onDestroy, so the two calls bracket
    	// this fragment's lifetime.
    	RecordEventUtil.ledoSdkRecordEvent("ledoenroll_page",true);
    	StatisticPageTime.getStatisticPageTime().statisticTime("ledoenroll_time");
    	
        LedoSdkLog.i(TAG ,"onCreate", true, true);    	
    	return v;
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		
		LedoSdkLog.i(TAG, "onDestroy",  false, false);
		// The back-click event is recorded on every destroy, whatever caused it.
		RecordEventUtil.ledoSdkRecordEvent("ledoenroll_back_click",true);
    	StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
}
