/*
 * Builds a floating-window screen that shows the last signed-in user name and lets the user
 * request a password-reset verification code or open the screen that changes the password with the
 * old one. onCreateView resolves the layout and views by resource name, reads the user name from
 * DataManager into a static field that the click handlers read later, then shows a progress dialog
 * and asks the server whether the account uses a password. A false answer hides the old-password
 * link. The verification-code request hands a successful response to RetrievePasswordStep2; a
 * network interruption closes the progress dialog and offers a confirm dialog that resends the
 * same request with the same listener.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowModifyPassword extends IFragment
{
	private static String TAG = "FloatWindowModifyPassword";
	
	//----------------------------------------------------------------------
	private LinearLayout		mMainLayout;			//main layout
	private RelativeLayout 		mParentLayout;			//parent layout
	private RelativeLayout		mRelativeLayout;		                   
	private Button				mButtonReturn;			//return button
	private Button				mGetVerificationCode;	//get verification
	private TextView			mModifyPassWordByOld;	//modifyby old password
	private TextView			mUserNameTextView;		//UserName
 
	/**
	 * Static, so one value is shared by every instance of this fragment; it is re-read from
	 * DataManager on each onCreateView and read again by the click handlers at click time.
	 */
	private static String mUserName = null;				//use name
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		
		// Resources are looked up by name through getIdentifier, so a renamed layout or id fails
		// only at run time.
		View rootView = inflater.inflate(getActivity().getResources().getIdentifier("ledo_float_modify_password", "layout", getActivity().getPackageName()), container, false);

	
		mRelativeLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_ledo_float_modify_password", "id", getActivity().getPackageName()));
		floatWindowFragmentSize(mRelativeLayout);

		mMainLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_ledo_float_modify_password", "id", getActivity().getPackageName()));
		// Resolves the same id as mRelativeLayout, so both fields point at one view: one is sized,
		// the other gets the click listener.
		mParentLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_ledo_float_modify_password", "id", getActivity().getPackageName()));
		mGetVerificationCode = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_get_verification_code_ledo_float_modify_password", "id", getActivity().getPackageName()));
		mModifyPassWordByOld = (TextView)rootView.findViewById(getActivity().getResources().getIdentifier("TextView_other_ledo_float_modify_password", "id", getActivity().getPackageName()));
		mUserNameTextView = (TextView) rootView.findViewById(getActivity().getResources().getIdentifier("TextView_username_ledo_float_modify_password", "id", getActivity().getPackageName()));
		
		
		
		mButtonReturn = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_return_ledo_float_modify_password", "id", getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new returnListener());		
		// cancel the touch event
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		
		mUserName = DataManager.GetDataManager().GetLastUserName();
		if (mUserName == null)
		{
			// popBackStack is asynchronous and nothing returns here, so the rest of onCreateView
			// still runs after the toast.
			getActivity().getFragmentManager().popBackStack();
			Toast.makeText(getActivity(), "帐号为空请重新登录。", Toast.LENGTH_LONG).show();
			LedoSdkLog.i(TAG, "UserName", true, true);
		}

		mUserNameTextView.setText(mUserName);
		
		// get verification code
		mGetVerificationCode.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				String url = getResources().getString(getActivity().getResources().getIdentifier("Retrieve_password_retrievepasswd_url", "string", getActivity().getPackageName()));
				// Only an empty string is rejected; the name is not trimmed here.
				if (mUserName.isEmpty())
				{
					// username is empty,return; 
					String errormessage = getResources().getString(getActivity().getResources().getIdentifier("need_user_name", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), errormessage, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The request is sent before showProgressDialog below; both listener callbacks
					// call closeDialog to dismiss it.
					NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName, url, new INetTaskListener()
					{
						@Override
						public String getResult(String result)
						{
							NetTaskManager.GetNetManager().RetrievePasswordStep2(result, mUserName, true);
							closeDialog();
							return null;
						}

						@Override
						public void onNetInterrupt()
						{
							closeDialog();
							// Keeping this listener lets each retry reuse the same callbacks, so a
							// retry that is interrupted again prompts again.
							final INetTaskListener retryListener = this;
							showConfirmDialog(new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface arg0, int arg1)
								{
									NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName, url, retryListener);
								}

							});
						}

					});

					showProgressDialog(null);
				}
			}
		});
		
		// modifyby old password
		mModifyPassWordByOld.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// add rather than replace keeps this screen underneath, and addToBackStack lets a
				// back pop return to it.
				getFragmentManager().beginTransaction()
				    .add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), new FloatWindowModifyPasswordByOld())
				    .addToBackStack(null)
				    .commit();
			}

		});

		// Shown before the request so the screen is blocked until getResult or onNetInterrupt
		// closes it.
		showProgressDialog(null);
		NetTaskManager.GetNetManager().RequestIsUsePassword(new INetTaskListener()
		{

			@Override
			public void onNetInterrupt()
			{
				// On interruption the link keeps its default visibility and the request is not
				// retried.
				closeDialog();
			}

			@Override
			public String getResult(String result)
			{
				try
				{
					// Closing first, inside the try, dismisses the dialog even when parsing
					// throws.
					closeDialog();
					// Expects a JSON object with a boolean "result". For example, {"result":false}
					// hides the link with INVISIBLE, which keeps its layout space; {"result":true}
					// or a JSONException leaves it shown.
					boolean ret = new JSONObject(result).getBoolean("result");
					if (!ret)
					{
						mModifyPassWordByOld.setVisibility(View.INVISIBLE);
					}

					LedoSdkLog.i(TAG, "ResponseIsUsePassword", true, false);
				}
				catch (JSONException e)
				{
					if (e != null)
					{
						e.printStackTrace();
						LedoSdkLog.w(TAG, "ResponseIsUsePassword::" +  e.toString(), true, true);
					}
				}

				return null;
			}

		});

		return rootView;

	}
}
