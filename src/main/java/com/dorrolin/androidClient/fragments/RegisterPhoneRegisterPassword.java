/*
 * Collects and checks a password for phone registration, then either registers at once or first
 * opens an ID-card verification fragment. The path depends on DataBean: getmIsLoginIDcard must be
 * true and getmReallevel must be "2" or "3". The same test relabels the button when the view is
 * created and picks the path when it is clicked. Input is checked in order (both fields filled,
 * both equal, then Verification.verificationPassword), and the first failure shows a toast and
 * stops. Each RegistByPhoneStep5 request shows a progress dialog that its listener closes, and a
 * network failure offers a retry with the same listener.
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
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.IDverifyListener;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Verification;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

public class RegisterPhoneRegisterPassword  extends IFragment
{
	// 密码
	EditText mPassword;
	// 确认密码
	EditText mPasswordConfirm;
	// 注册按钮
	Button mButtonRegister;
	// 返回按钮
	Button mButtonReturn;
	// 存储手机号码
	static String mPhoneNumber;
	// 跟布局，主要用来用户键盘事件处理
	RelativeLayout mParentLayout;
	// 主要布局，主要用来用户键盘事件处理
	LinearLayout mMainLayout;
	// 定义日志TAG
	static private String TAG = "RegisterPhoneRegisterPassword";
	/**
	 * 空构造函数
	 * */
    public RegisterPhoneRegisterPassword(){
    	super(); 
    }
    /**
     * Writes a static field shared by all instances; it must be called before the register button
     * is clicked.
     */
    public void setPhoneNumber(String phonenumber)
    {
    	mPhoneNumber = phonenumber;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(getActivity().getResources().getIdentifier("register_phoneregister_password","layout",getActivity().getPackageName()), container, false);
        // 得到输入密码框
        mPassword = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_password_register_phoneregister_password", "id", getActivity().getPackageName()));
        // 寻找密码确认框的id
        mPasswordConfirm = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_register_phoneregister_password", "id", getActivity().getPackageName()));
        // 寻找注册按钮的id
        mButtonRegister = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_register_register_phoneregister_password", "id", getActivity().getPackageName()));
        // 寻找返回按钮
        mButtonReturn = (Button)rootView.findViewById( getActivity().getResources().getIdentifier("Button_return_register_phoneregister_password", "id", getActivity().getPackageName() ));
        // 寻找主要布局
        mMainLayout = (LinearLayout) rootView.findViewById( getActivity().getResources().getIdentifier("LinearLayout_MainLayout_register_phoneregister_password", "id", getActivity().getPackageName()) );
        // 寻找父布局
        mParentLayout = (RelativeLayout) rootView.findViewById( getActivity().getResources().getIdentifier("Relativelayout_Parent_register_phoneregister_password", "id", getActivity().getPackageName()) );
        // 设置返回按钮事件
        mButtonReturn.setOnClickListener(new IFragment.returnListener());
        // 防止键盘弹出Main布局
        mMainLayout.setOnClickListener(new IFragment.downParentLayout());
        // 防止键盘弹出p布局
        mParentLayout.setOnClickListener(new IFragment.downParentLayout());
        // Putting the constants first in the equals calls means a null real-name level simply
        // fails the test. The button label is a literal rather than a string resource, so it reads
        // the same in every locale.
        if(DataBean.GetDataBean().getmIsLoginIDcard()
    			&&("3".equals(DataBean.GetDataBean()
    					.getmReallevel())||"2"
    					.equals(DataBean.GetDataBean()
    							.getmReallevel())))
    	{
        	mButtonRegister.setText("下一步");
    	}
        // 监听 注册按钮
		mButtonRegister.setOnClickListener(new View.OnClickListener() {	 
			@Override
			public void onClick(View arg0) {
				// 获得密码
				final String password = mPassword.getText().toString().trim();
				// Both values are trimmed before being compared and sent, so "abc " and "abc"
				// count as the same password.
				String passwordConfirm = mPasswordConfirm.getText().toString().trim();
				LedoSdkLog.i(TAG,"mButtonRegister",true,true);
				if(password.isEmpty() || passwordConfirm.isEmpty())
				{
    			    String message = getActivity().getResources().getString(getActivity().getResources().getIdentifier("need_password","string", getActivity().getPackageName()));
      				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					return;
				}
				// The match is checked before the format, so mismatched entries get the
				// "different" message even when both are also badly formed.
				if(!password.equals(passwordConfirm))
				{
					String message = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_twice_different","string", getActivity().getPackageName()));
  				    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					return;
				}  
				// 判定密码格式是否合法
				Verification verification = new Verification();
				Boolean result = verification.verificationPassword(password);
				if(!result)
				{
					String message = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_type_illegal","string", getActivity().getPackageName()));
  				    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					return;
				}
				// The URL is read once before branching because both paths send the final request
				// to it.
				final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Register_phone_passportservice_url","string", getActivity().getPackageName()));
				// The test runs again at click time, so the path follows the current DataBean
				// values even if they changed after the label was set.
				if(DataBean.GetDataBean().getmIsLoginIDcard()
		    			&&("3".equals(DataBean.GetDataBean()
		    					.getmReallevel())
		    			   ||"2".equals(DataBean.GetDataBean()
		    					  .getmReallevel())))
		    	{
		    		// IDcardCertification receives the number, the password, "phone" and 1, plus a
		    		// listener. Step 5 runs only when that listener's getResult is called, so
		    		// registration happens after the ID check, never before it.
		    		IDcardCertification certifiction  = 
		    				new IDcardCertification(mPhoneNumber,
		    				password, "phone",1,new IDverifyListener(){

						@Override
						public String getResult(
								String certification) {
							NetTaskManager.GetNetManager().RegistByPhoneStep5(mPhoneNumber, password, url, new INetTaskListener(){

								@Override
								public String getResult(
										String strResult) {
									// The reply is processed before the progress dialog is closed.
									// Only this ID-card path records the
									// "realname_register_not_auth_click" event.
									NetTaskManager.GetNetManager().ResponseRegisterByPhone(strResult,mPhoneNumber);
									closeDialog();
									RecordEventUtil.ledoSdkRecordEvent("realname_register_not_auth_click",true);
									return null;
								}

								@Override
								public void onNetInterrupt() {
									closeDialog();
									final INetTaskListener o = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											NetTaskManager.GetNetManager().RegistByPhoneStep5(mPhoneNumber, password, url, o);
										}
									});
								}});
		            		// The progress dialog for this path is shown from the certification
		            		// callback, after this fragment's click handler has already returned.
		            		showProgressDialog(null);
							return null;
						}
		    			
		    		});
		    		// The certification fragment is added on top of this one in the main
		    		// activity's container_main view rather than replacing it. With
		    		// addToBackStack, going back returns to this password screen.
		    		getActivity().getFragmentManager()
					.beginTransaction()   
					.add(getResources().getIdentifier("container_main","id",MainActivity.GetMainActivity().getPackageName()), certifiction)
					.addToBackStack(null)
					.commit(); 
		    		
		    	}
		    	else
		    	{
   		    		// In the direct path the registration request goes out at once with the number
   		    		// and the trimmed password.
   		    		NetTaskManager.GetNetManager().RegistByPhoneStep5(mPhoneNumber, password, url,new INetTaskListener(){

		    		@Override
		    		public String getResult(String strResult) {
		    			NetTaskManager.GetNetManager().ResponseRegisterByPhone(strResult,mPhoneNumber);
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
		    					NetTaskManager.GetNetManager().RegistByPhoneStep5(mPhoneNumber, password, url, o);
		    				}
		    			});
		    		}});
		    		// Shown right after the request is issued; getResult and onNetInterrupt both
		    		// close it.
		    		showProgressDialog(null);
		    	}
			}		
        });
		LedoSdkLog.i(TAG,"onCreate",true,true);
        return rootView;
    }
	
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	LedoSdkLog.i(TAG,"onDestroy",false,false);
    }
}
