/*
 * The last step of the binding: the user sets a password for the name and type handed over in the
 * arguments. Tapping the login button checks that both fields are filled and equal and that
 * Verification accepts the password. Only then does it send name, password and type to the URL
 * held in the resource "newBind_weibo_bindweibo". The response and the type go to NetTaskManager.
 * A network failure offers a dialog that resends the same request.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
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
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * The lint check is silenced because the user name and type come in through constructor arguments.
 * That constructor keeps them in the arguments, which the system hands back when it makes the page
 * again through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class NewBindWeiboPassword extends IFragment{
	Button mButtonReturn, mButtonLogin;
	EditText mPasswordConfirm, mPassword;
	LinearLayout mMainLayout;
	RelativeLayout mParentLayout;
	/**
	 * Both are read in onCreate from the "username" and "type" arguments that the constructor
	 * stores.
	 */
	String mUserName,mType;
	static String mPhoneNumber;
	private static String TAG = "NewBindWeiboPassword";
	/**
	 * The keys "username" and "type" must match the ones onCreate reads.
	 */
	public NewBindWeiboPassword(String username, String type) {
		Bundle args = new Bundle();
		args.putString("username", username);
		args.putString("type", type);
		setArguments(args);
	}

	public NewBindWeiboPassword() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserName = getArguments().getString("username");
		mType = getArguments().getString("type");
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(getActivity().getResources().getIdentifier("newbinder_weibo_password", "layout", getActivity().getPackageName())
					, container, false);
		
		mPassword = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_password_newbinder_weibo_password", "id", getActivity().getPackageName()));
		mPasswordConfirm = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_newbinder_weibo_password", "id", getActivity().getPackageName()));
		mButtonLogin = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_logingame_newbinder_weibo_password", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier(
				"LinearLayout_MainLayout_newbinder_weibo_password", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier(
				"Relativelayout_Parent_newbinder_weibo_password", "id", getActivity().getPackageName()));
		
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		
		mButtonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so " abc " and "abc" count as equal.
				final String password = mPassword.getText().toString().trim();
				String passwordConfirm = mPasswordConfirm.getText().toString().trim();
				
				LedoSdkLog.i(TAG, "mButtonRegister", true, true);

				// This check returns early. For example, "abc" with an empty confirm field shows
				// only "need_password", not the mismatch message.
				if (password.isEmpty() || passwordConfirm.isEmpty())
				{
					String errorMessage =getActivity().getResources().getString(getActivity().getResources().getIdentifier("need_password", "string",getActivity().getPackageName()));
					Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (!password.equals(passwordConfirm))
				{
					String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_twice_different", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Verification verification = new Verification();
					// The result is boxed, and the comparison below unboxes it.
					Boolean verify = verification.verificationPassword(password);
					if (verify == false)
					{
						String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(), errorMessage,Toast.LENGTH_LONG).show();
					}
					else {
						// The bind URL is a string resource, looked up by name.
						final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("newBind_weibo_bindweibo", "string", getActivity().getPackageName()));
						NetTaskManager.GetNetManager().RequestNewBindMailOrPhone3(mUserName, password, url, mType, new INetTaskListener() {
							@Override
							public String getResult(String result) {

								// The response is handed on before the progress dialog is closed.
								NetTaskManager.GetNetManager().ResponseNewBindMailOrPhone3(result, mType);
								closeDialog();

								return null;
							}

							@Override
							public void onNetInterrupt() {
									closeDialog();
									// Keeps this listener so that a retry reports to the same
									// callbacks.
									final INetTaskListener listener = this;
									showConfirmDialog(new DialogInterface.OnClickListener(){

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The retry sends the password captured at the
											// original tap, not the current field text.
											NetTaskManager.GetNetManager().RequestNewBindMailOrPhone3(mUserName, password, url, mType, listener);
										}
									});
							}
						});
						// Shown after the request is issued. Either callback closes it.
						showProgressDialog(null);
					}
				}
			} 
		});
		
		LedoSdkLog.i(TAG, "onCreate" , true, true);
		
    	return rootView;
    }

}
