/*
 * Final confirmation screen for destroying the current account. The return and cancel buttons both
 * pop the fragment back stack. The confirm button shows a progress dialog and sends the last
 * stored token and user id, through NetTaskManager, to a URL read from a string resource. The
 * INetTaskListener closes the dialog on either outcome and reads the server's ret and errormsg; a
 * positive ret reports "ok" to the game through MainActivity. After a network interruption, a
 * confirm dialog resends the same request with the same listener, so a retry goes down the same
 * result path.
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
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DestructionDesFinal  extends IFragment{

	private static String TAG = "DestructionDesFinal";

	private RelativeLayout mParentLayout;
	private LinearLayout mMainLayout;
	private Button mButtonReturn;
	private Button mButtonConfirm;
	private Button mButtonCancle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				getActivity().getResources().getIdentifier(
						"fragment_destruction_fragment_desfinal",
						"layout", getActivity().getPackageName()), container, false);
		mParentLayout = (RelativeLayout) rootView.findViewById(this
				.getActivity().getResources().getIdentifier("destruction_fragment_desfinal", "id",
						getActivity().getPackageName()));
		// 背景布局
		mMainLayout = (LinearLayout) rootView.findViewById(this
				.getActivity().getResources().getIdentifier("LinearLayout_MainLayout_destruction_desfinal", "id",
						getActivity().getPackageName()));
		// 返回
		mButtonReturn = (Button) rootView.findViewById(this
				.getActivity().getResources().getIdentifier("Button_return_destruction_desfinal", "id",
						getActivity().getPackageName()));
		// 确定
		mButtonConfirm = (Button) rootView.findViewById(this
				.getActivity().getResources().getIdentifier("Button_login_destruction_desfinal", "id",
						getActivity().getPackageName()));
		// 取消
		mButtonCancle = (Button) rootView.findViewById(this
				.getActivity().getResources().getIdentifier("Button_userregister_destruction_desfinal", "id",
						getActivity().getPackageName()));
		
		//最后告知界面
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		// 返回监听
		mButtonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "mButtonReturn", true, true);
				getActivity().getFragmentManager().popBackStack();
			}
		});

		// 确定监听
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog(null);
				// The token, user id and URL are captured as finals, so the retry in
				// onNetInterrupt resends exactly the values of the first attempt.
				final String token = DataManager.GetDataManager().GetLastToken();
				final String Userid = DataManager.GetDataManager().GetLastUserid();
				final String confirmurl = getActivity().getResources().getString(getActivity().getResources().getIdentifier(
                                "destruction_account_destructionconfirm_url", "string",
                                getActivity().getPackageName()));
				NetTaskManager.GetNetManager().RequestDestructionConfirm(confirmurl,token,Userid,new INetTaskListener() {

					@Override
					public String getResult(String result) {
						closeDialog();
						String ret = null;
				        String errmsg = null;
						// getString throws JSONException when a key is missing. If "ret" is
						// present but "errormsg" is absent, ret is kept and errmsg stays null. If
						// the result is not valid JSON, both stay null.
						try {
							JSONObject object = new JSONObject(result);
							ret = object.getString("ret");
							errmsg = object.getString("errormsg");
							LedoSdkLog.i(
									TAG,
									"RequestDestructionConfirm success ret == "
											+ ret, false, false);
						} catch (JSONException e) {
							if (e != null) {
								e.printStackTrace();
								LedoSdkLog.w(TAG,
										"RequestDestructionConfirm fail msg =="
												+ e.toString(), true, true);
							}
						}

						// Any positive ret counts as success. For example, "1" shows the success
						// toast and passes "ok" to ReturnDestrructionToGameApp. Zero or a negative
						// value shows the server's errormsg when one was read. With ret and errmsg
						// both null, only the log entry remains.
						if(null != ret && Integer.parseInt(ret) > 0){
							String message = getActivity().getString(getActivity().getResources().getIdentifier(
	                                "destruction_destruction_success", "string",
	                                getActivity().getPackageName()));
							Toast.makeText(getActivity(), message,
							Toast.LENGTH_SHORT).show();
	                        MainActivity.GetMainActivity().ReturnDestrructionToGameApp("ok");
						}else if(null != errmsg){
							Toast.makeText(getActivity(), errmsg,
									Toast.LENGTH_SHORT).show();
							LedoSdkLog.w(TAG,
								"RequestDestructionConfirm exception  ret == "
									+ ret + "   errmsg == " + errmsg, true,
								true);
						}
						
						return null;
					}
					
					@Override
					public void onNetInterrupt() {
						closeDialog();
						// The listener keeps a reference to itself so the retry button hands the
						// same object back to RequestDestructionConfirm.
						final INetTaskListener listener = this;
						showConfirmDialog(new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestDestructionConfirm(confirmurl,token,Userid,listener);
							}
						});
					}
				});
			}
		});

		// 取消监听
		mButtonCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "mButtonCancle", true, false);
				// Cancel behaves the same as the return button and only pops the back stack; no
				// request is sent.
				getActivity().getFragmentManager().popBackStack();
			}
		});
		
		LedoSdkLog.i(TAG, "onCreateView", true, true);
		return rootView;

	}
	
	/**
	 * Only logs; this fragment holds no timer or request to release.
	 */
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
        LedoSdkLog.i(TAG, "onDestroy", true, true);
	}
}
