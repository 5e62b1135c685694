/*
 * Lets the signed-in user change the password by entering the old password, a new one and a
 * confirmation. onCreateView resolves views by resource name. It wires the return button to hide
 * the soft keyboard and pop the back stack, and the confirm button to resetNewPassWord. That
 * handler trims the three fields into static fields and checks, in order, for an empty field, a
 * mismatch between new and confirmation, and the new password's format; each failure shows a toast
 * and stops. Only when all three checks pass does it send requestModifytPasswordByOld, whose
 * response goes to ResponseModifytPasswordByOld and whose network interruption offers a retry with
 * the same listener.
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
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;

public class FloatWindowModifyPasswordByOld extends IFragment
{
	private static String TAG = "FloatWindowModifyPasswordByOld";
	//----------------------------------------------------------------------
	private RelativeLayout		mParentLayout;			                   
	private LinearLayout 		mMainLayout;
	private RelativeLayout		mRelativeLayout;
	
	private Button				mButtonReturn;
	private Button				mResetPassword;
	private EditText			mEditTextOldPassword;
	private EditText			mEditTextNewPassword;
	private EditText			mEditTextConfirmPassword;
	
	/**
	 * Static, so these values are shared across instances and overwritten on every confirm click;
	 * the retry dialog reads them when it is clicked, not when it is shown.
	 */
	private static String mOldPassword = null;
	private static String mNewPassword = null;
	private static String mConfirmPassword = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		final View rootView = inflater.inflate(getActivity().getResources().getIdentifier("ledo_float_modify_password_by_old", "layout", getActivity().getPackageName()), container, false);
		
		mRelativeLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_ledo_float_modify_password_by_old", "id", getActivity().getPackageName()));
		floatWindowFragmentSize(mRelativeLayout);
		
		mMainLayout = (LinearLayout)rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_ledo_float_modify_password_by_old", "id", getActivity().getPackageName()));
		// Same id as mRelativeLayout, so both fields refer to one view.
		mParentLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_ledo_float_modify_password_by_old", "id", getActivity().getPackageName()));
		
		mButtonReturn = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_return_ledo_float_modify_password_by_old", "id", getActivity().getPackageName()));
		mResetPassword = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_confirm_ledo_float_modify_password_by_old", "id", getActivity().getPackageName()));
		mEditTextOldPassword = (EditText)rootView.findViewById(getActivity().getResources().getIdentifier("EditText_old_password_ledo_float_modify_password_by_old", "id", getActivity().getPackageName()));
		mEditTextNewPassword = (EditText)rootView.findViewById(getActivity().getResources().getIdentifier("EditText_password_ledo_float_modify_password_by_old", "id", getActivity().getPackageName()));
		mEditTextConfirmPassword = (EditText)rootView.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_ledo_float_modify_password_by_old", "id", getActivity().getPackageName()));
		
		// return event
		mButtonReturn.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm =
						(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard using the clicked button's window token before leaving, with
				// no extra flags.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Pops the top back-stack entry through the activity's fragment manager, revealing
				// the screen this one was added over.
				getActivity().getFragmentManager().popBackStack();
			}
		});
		
		// Both container layouts get downParentLayout as their click listener.
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		
		mResetPassword.setOnClickListener(new resetNewPassWord());
		LedoSdkLog.i(TAG, "onCreateView", true, false);
		
		return rootView;
	}
	
	/**
	 * Validates the entered passwords and, only when every check passes, sends the change request.
	 */
	private class resetNewPassWord implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Trimming drops surrounding spaces, so "  abc1 " is checked and sent as "abc1".
			mOldPassword = mEditTextOldPassword.getText().toString().trim();
			mNewPassword = mEditTextNewPassword.getText().toString().trim();
			mConfirmPassword = mEditTextConfirmPassword.getText().toString().trim();
			
			// The empty check comes first: old "a", new "" and confirm "x" show the empty-password
			// toast, not the mismatch one.
			if ((mOldPassword.isEmpty()) || (mNewPassword.isEmpty()) || (mConfirmPassword.isEmpty()))
			{
				String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("passWord_is_empty", "string", getActivity().getPackageName()));
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
			}
			else if (!mNewPassword.equals(mConfirmPassword))
			{
				String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_twice_different", "string", getActivity().getPackageName()));
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// is password format right
				Verification verification = new Verification();
				// Only the new password's format is checked here; the old password is sent as
				// typed, minus trimming.
				Boolean verify = verification.verificationPassword(mNewPassword);
				
				if (verify == false)
				{
					String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("retrieve_password_verify_password_error", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
				}
				else
				{
					// No progress dialog is shown around this request.
					NetTaskManager.GetNetManager().requestModifytPasswordByOld(mOldPassword, mNewPassword, new INetTaskListener()
					{
						@Override
						public String getResult(String result)
						{
							// The user name and type are read from DataManager when the response
							// arrives, not when the button was clicked.
							NetTaskManager.GetNetManager().ResponseModifytPasswordByOld(result, DataManager.GetDataManager().GetLastUserName(), DataManager.GetDataManager().GetLastUserType());
							return null;
						}


						@Override
						public void onNetInterrupt()
						{
							// Keeps this listener so a retried request reports to the same
							// callbacks and can prompt again on another interruption.
							final INetTaskListener retryListener = this;
							showConfirmDialog(new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialogInterface, int which)
								{
									// Resends the current static field values, which a later
									// confirm click may have replaced.
									NetTaskManager.GetNetManager().requestModifytPasswordByOld(mOldPassword, mNewPassword, retryListener);
								}
							});
						}

					});

				}
			}
		}

	}
}
