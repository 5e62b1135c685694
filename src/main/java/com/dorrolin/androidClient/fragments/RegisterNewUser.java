/*
 * Builds the account-name registration screen: it inflates a layout looked up by name at runtime,
 * binds its fields, and wires the register button. On click it trims the three inputs, requires
 * the two passwords to match, then checks the username and the password with Verification, showing
 * a looked-up message and stopping at the first failure. When every check passes it reads the
 * endpoint and registration type from string resources and passes them to
 * NetTaskManager.RequestRegister with a listener. That listener sends the response and the entered
 * name to ResponseRegister, or on a network interruption offers a dialog that resends the same
 * request.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 注册一个乐逗账号
*/
public class RegisterNewUser extends IFragment {
	Button mButtonReturn;
	EditText mUserName;
	EditText mPassword;
	EditText mPasswordConfirm;
	Button button_register;
	TextView mTextToRegistByPhone;
	private final String TAG = "RegisterNewUser";
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// getIdentifier returns 0 when no resource of that name and type exists in the host
    	// package, so each name here must match the layout and ids exactly.
    	View v = inflater.inflate(getActivity().getResources().getIdentifier("register_newuser", "layout", getActivity().getPackageName()), container, false);
    	
    	//init view
    	mUserName = (EditText) v.findViewById((getActivity().getResources().getIdentifier("EditText_username_register_newuser", "id", getActivity().getPackageName())));
    	mPassword = (EditText) v.findViewById((getActivity().getResources().getIdentifier("EditText_password_register_newuser", "id", getActivity().getPackageName())));
    	mPasswordConfirm = (EditText) v.findViewById((getActivity().getResources().getIdentifier("EditText_confirmpassword_register_newuser", "id", getActivity().getPackageName())));
    	mTextToRegistByPhone = (TextView) v.findViewById((getActivity().getResources().getIdentifier("TextView_phoneregister_register_newuser", "id", getActivity().getPackageName())));
    	button_register = (Button) v.findViewById((getActivity().getResources().getIdentifier("Button_register_register_newuser", "id", getActivity().getPackageName())));
    	mButtonReturn = (Button) v.findViewById((getActivity().getResources().getIdentifier("Button_return_register_newuser", "id", getActivity().getPackageName())));
    	
    	mButtonReturn.setOnClickListener(new returnListener());
    	
    	button_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				LedoSdkLog.i(TAG,"button_register",true, true);
				// Username and password are final because the listener and its retry dialog
				// capture them; trimming means surrounding spaces never reach validation or the
				// server.
				final String username = mUserName.getText().toString().trim();
				final String password = mPassword.getText().toString().trim();
				String confirmpassword = mPasswordConfirm.getText().toString().trim();
				
				// The match check runs before either value is validated, so a mismatch is reported
				// even when the username is also invalid; for example "abc" against "abd" shows
				// password_twice_different and returns without sending anything.
				if(!password.equals(confirmpassword)){
					String message = getActivity().getString(getActivity().getResources().getIdentifier("password_twice_different", 
							"string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					return;
				}
				
				// The username is checked before the password, so each click reports only the
				// first rule that fails.
				Verification verification = new Verification();
				Boolean isUsername = verification.verificationUsername(username);
				if(!isUsername){
					String message = getActivity().getString(getActivity().getResources().getIdentifier("username_type_illegal", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					return;
				}
				
				Boolean isPassword = verification.verificationPassword(password);
				if(!isPassword){
					String message = getActivity().getString(getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					return;
				}
				
				final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Register_common_url", "string", getActivity().getPackageName()));
				final String registerType = getActivity().getResources().getString(getActivity().getResources().getIdentifier("registByAccount", "string", getActivity().getPackageName()));
				// getResult closes the progress dialog and passes the raw response with the
				// captured username to ResponseRegister; its own return value is null.
				NetTaskManager.GetNetManager().RequestRegister(username, password, url,registerType, new INetTaskListener(){
					@Override
					public String getResult(String rsp_result) {
						closeDialog();
						NetTaskManager.GetNetManager().ResponseRegister(rsp_result,username);
						return null;
					}
					
					@Override
					public void onNetInterrupt() {
						closeDialog();
						// The current listener is kept so a retry sends the same arguments with
						// the same handling, and a second interruption can offer the dialog again.
						final INetTaskListener o = this;
						showConfirmDialog(new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								NetTaskManager.GetNetManager().RequestRegister(username, password, url,registerType, o);
							}
						});
					}
				});
				// The dialog is shown only after the request has been started; both listener
				// callbacks close it through closeDialog.
				showProgressDialog(null);
			}
		});
    	
    	mTextToRegistByPhone.setOnClickListener(new returnListener());
    	
    	LedoSdkLog.i(TAG , "onCreate", true, true);
    	return v;
    }
}
