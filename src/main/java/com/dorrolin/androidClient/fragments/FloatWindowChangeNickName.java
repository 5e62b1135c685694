/*
 * Fragment for changing the user's nickname. onCreateView inflates its layout by resource name,
 * sizes the background panel and wires the return and confirm buttons. Confirm checks the entered
 * name's length and, for 1 to 15 characters, sends it through NetTaskManager. The server's JSON
 * reply or a network interruption ends in a success or failure toast through showResult.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.NetTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class FloatWindowChangeNickName extends IFragment {
	
	private final String TAG = "FloatWindowChangeNickName";
	
	
	private RelativeLayout mLinearLayout;
	
	private Button mButtonConfirm;
	
	private Button mButtonReturn;
	
	private EditText mNickName;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				getActivity().getResources().getIdentifier("ledo_float_window_change_nickname", "layout", getActivity().getPackageName()), 
				container, false);
		
		
		mLinearLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier(
				"RelativeLayout_background_ledo_float_window_change_nickname", "id", getActivity().getPackageName()));
		
		floatWindowFragmentSize(mLinearLayout);
		
		mLinearLayout.setOnClickListener(new downParentLayout());
		
		
		mButtonConfirm = (Button) view.findViewById(getActivity().getResources().getIdentifier(
				"Button_confirm_ledo_float_window_change_nickname", "id", getActivity().getPackageName()));
		
		mNickName = (EditText) view.findViewById(getActivity().getResources().getIdentifier(
				"EditText_nickname_ledo_float_window_change_nickname", "id", getActivity().getPackageName()));
		
		mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier(
				"Button_return_ledo_float_window_change_nickname", "id", getActivity().getPackageName()));
		
		
		mButtonReturn.setOnClickListener(new returnListener());
		
		mButtonConfirm.setOnClickListener(new ChangeNickNameListener());
		
		// Focus changes on the name field only print an empty line to standard output.
		mNickName.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				System.out.println();
				
			}
		}); 
			
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return view;
	}
	
	
	class ChangeNickNameListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			
			LedoSdkLog.i(TAG, "mChangeAccount", true, true);
			
			// A name longer than 15 characters shows a too-long toast and sends nothing, and an
			// empty name is ignored silently. Length counts UTF-16 chars, so one emoji can count
			// as two.
			String mEditName = mNickName.getText().toString();
			
			if( mEditName == null ){
				return;
			}else if( mNickName.getText().length() > 15 ){
				String ret = getActivity().getString( 
						getActivity().getResources().getIdentifier("toast_changeNickName_nameTooLong", 
								"string", getActivity().getPackageName()));
				DialogInvoke.ToastShowShort(getActivity(), ret);
			}else if( mEditName.length() > 0 ){
				try {
					// A JSONException from building the request is caught below and only logged,
					// with no toast shown.
					NetTaskManager.GetNetManager().RequestChangeNickName(mEditName, new INetTaskListener() {
						@Override
						public String getResult(String result) {
							String ret = "";
							try {
								// Only a "ret" of exactly "1" counts as success; a missing key,
								// unparsable JSON or any other value leads to the failure toast.
								ret = new JSONObject(result).optString("ret");
							} catch (JSONException e) {
							}
							showResult("1".equals(ret) ? "change_nickname_success" : "change_nickname_fail");
							return result;
						}

						@Override
						public void onNetInterrupt() {
							showResult("change_nickname_fail");
						}
					});
				} catch (JSONException e) {
					LedoSdkLog.w(TAG, "ChangeNickNameListener::" + e.toString(), true, true);
				}
			}
			
		}
	}
	
	private void showResult(String name)
	{
		// The reply can arrive after the fragment has left its activity, so a null activity skips
		// the toast instead of crashing.
		if (getActivity() != null) {
			DialogInvoke.ToastShowShort(getActivity(), getActivity().getString(
					getActivity().getResources().getIdentifier(name, "string", getActivity().getPackageName())));
		}
	}

	
	class  EditTextFocusChangelistener implements View.OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			if (hasFocus) {
				
				// Screen size classes are ordered small, normal, large, xlarge; only screens below
				// large hide the option tab when the field gains focus.
				boolean isShowSoft = (getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			
				if(!isShowSoft)
				{
					FloatWindowManager.GetInstance().mOptionTab.setVisibility(View.GONE);
				}
			}	
		}
	}
	
	
}
