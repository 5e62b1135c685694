/*
 * First step of password recovery: takes a user name, sends it to the retrieve-password URL and
 * passes the reply to RetrievePasswordStep2. A caller can pre-fill the name by setting the public
 * mExistUserName before the view is built; setUserName copies it into the field once the view
 * exists and does nothing before that. An empty trimmed name shows a toast and sends nothing. As
 * on the registration screens, the request shows a progress dialog that its listener closes, and a
 * network failure offers a retry with the same listener. Page events and page-time statistics are
 * recorded on creation and on destruction.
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
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class RetrievePassword extends  IFragment{
	
	// 确认按钮
	Button mButtonConfirm;
	// 用户名
	EditText mUserName;
	// 存储从上一个页面传递过来的用户名 
	public String mExistUserName;
	// 返回按钮
	Button mButtonReturn;
	// 主要布局
	LinearLayout mMainLayout;
	// 父布局
	RelativeLayout mParentLayout;
	private static String TAG = "RetrievePassword";

	/**
	 * 空构造函数
	 * 
	 * */
	
	public RetrievePassword()
	{
		super();
	}
	/**
	 * Reads the field directly, so it is only usable after onCreateView has set mUserName.
	 */
	public String GetRegistName()
	{
		return mUserName.getText().toString().trim();
	}

	public void setUserName()
	{
		// The guard lets this be called at any time: before the view exists, or with no name
		// passed in, the field is left as it is.
		if(mUserName == null || mExistUserName ==null)
			return;
		// 将用户名EditText设置为用户已输入用户名
		mUserName.setText(mExistUserName);
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources().getIdentifier(
				"retrieve_password", "layout", getActivity().getPackageName()),
				container, false);
		// 得到确定按钮
		mButtonConfirm = (Button) view.findViewById(getActivity().getResources().getIdentifier(
				"Button_confirm_retrieve_password", "id", getActivity().getPackageName()));
		// 得到用户名
		mUserName = (EditText) view.findViewById(getActivity().getResources().getIdentifier(
				"EditText_username_retrieve_password", "id", getActivity().getPackageName()));
		// 查找返回按钮
		mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_return_retrieve_password", "id", getActivity().getPackageName()) );
		// 查找主要布局
		mMainLayout = (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_retrieve_password", "id", getActivity().getPackageName()) );
        // 寻找父布局
        mParentLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_retrieve_password", "id", getActivity().getPackageName()) );
		// 设置返回按钮事件
		mButtonReturn.setOnClickListener(new IFragment.returnListener());
		// 防止键盘弹出Main布局
		mMainLayout.setOnClickListener(new IFragment.downParentLayout());
		// 防止键盘弹出父布局
		mParentLayout.setOnClickListener(new IFragment.downParentLayout());
		// 设置确定按钮监听事件
		mButtonConfirm.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RecordEventUtil.ledoSdkRecordEvent("find_code_click",true);
				LedoSdkLog.i(TAG,"mButtonConfirm",true,true);
				String userName = mUserName.getText().toString().trim();
				// The URL is read before the empty check because the retry listener needs it as a
				// final value.
				final String url = getResources().getString(getActivity().getResources().getIdentifier("Retrieve_password_retrievepasswd_url", "string", getActivity().getPackageName() ));
				// 用户名为空则进行提示
				if (userName.isEmpty()) {
				    // An empty name ends the click here with a toast; no request is sent and no
				    // progress dialog is shown.
				    String errormessage = getResources().getString(getActivity().getResources().getIdentifier("need_user_name", "string",  getActivity().getPackageName()));
					// 用户名为空进行提示
					Toast.makeText(getActivity(), errormessage,
							Toast.LENGTH_SHORT).show();
				} else {
					// 请求找回密码的第一步，用用户输入的用户名向后台请求找回密码
					NetTaskManager.GetNetManager().RequestRetrievePassword(userName,url,new INetTaskListener(){

						@Override
						public String getResult(
								String strResult) {
							// 响应找回密码的第二步
							NetTaskManager.GetNetManager().RetrievePasswordStep2(strResult,userName,false);
							// The reply is handed to step 2, with the typed name and false, before
							// the progress dialog is closed.
							closeDialog();
							return null;
						}
						@Override
						public void onNetInterrupt() {
							closeDialog();
							final INetTaskListener o = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// The retry resends the name and URL captured at click time,
									// so edits made to the field in the meantime are not sent.
									NetTaskManager.GetNetManager().RequestRetrievePassword(userName, url, o);
								}
							});
						}});
					// The progress dialog appears only on the branch that issues a request; both
					// callbacks close it.
					showProgressDialog(null);
				}
			}
		});
		// This runs after the field is found, so a name set in mExistUserName before creation now
		// shows in the field.
		setUserName();
		// The page timer is first given null, as the onDestroy methods do, and then "find_time"
		// for this page.
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		RecordEventUtil.ledoSdkRecordEvent("find_page",true);
		StatisticPageTime.getStatisticPageTime().statisticTime("find_time");
		LedoSdkLog.i(TAG,"onCreate",true,true);
		return view;
	}
    @Override 
    public void onDestroy()
    {
    	// Records the back event and gives the page timer null, after onCreateView gave it
    	// "find_time".
    	super.onDestroy();
    	LedoSdkLog.i(TAG,"onDestroy",false,false);
    	RecordEventUtil.ledoSdkRecordEvent("find_back_click",true);
    	StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }
	
}
