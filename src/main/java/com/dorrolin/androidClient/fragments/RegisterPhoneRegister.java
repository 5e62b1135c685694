/*
 * Runs the SMS verification-code step of phone registration. The title shows which number the code
 * went to, a 60-second Tick counts down on the resend button, the user can ask for a new code, and
 * the typed code is submitted. The phone number and the Tick are static fields, so every instance
 * shares them; setPhoneNUmber must run before the view is built. Each request goes through
 * NetTaskManager. Its listener's getResult passes the raw reply to the next registration call, and
 * onNetInterrupt shows a confirm dialog that repeats the same request with the same listener.
 * onDestroy cancels and clears the Tick, so the next creation starts a fresh countdown.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.Tick;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class RegisterPhoneRegister  extends IFragment
{
    private static String TAG = "RegisterPhoneRegister";
    // 验证码
    EditText mVerifyCode;
    // 重发验证码按钮
    static Button mButtonResend;
    // 确定提交验证码
    Button mButtonConfirm;
    // 用来显示短信已发送到xxx
    TextView mTitle;
    // 用于保存手机号码
    static String mPhoneNumber;
    // 返回按钮
    Button mButtonReturn;
    // 时间控制器
    static Tick mTimeTick = null;
    // 主要布局
    LinearLayout mMainLayout;
    // 父视图布局
    RelativeLayout mParentLayout;
  
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why the phone number comes in through a setter.
     */
    public RegisterPhoneRegister(){
    	super();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(getActivity().getResources().getIdentifier("register_phoneregister","layout",getActivity().getPackageName()), container, false);
		// 寻找验证码
        mVerifyCode = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_verify_register_phoneregister", "id", getActivity().getPackageName()));
        // 按钮，重发验证码
        mButtonResend = (Button)rootView.findViewById( getActivity().getResources().getIdentifier("Button_resend_register_phoneregister", "id", getActivity().getPackageName() ));
        // 按钮，确认发送
        mButtonConfirm = (Button)rootView.findViewById( getActivity().getResources().getIdentifier("Button_confirm_register_phoneregister", "id", getActivity().getPackageName() ));
        // 显示所要发送的手机号
        mTitle = (TextView)rootView.findViewById( getActivity().getResources().getIdentifier("TextView_show_register_phoneregister", "id", getActivity().getPackageName() ));
        //返回按钮
        mButtonReturn = (Button)rootView.findViewById( getActivity().getResources().getIdentifier("Button_return_register_phoneregister", "id", getActivity().getPackageName()));
        // 主要布局
        mMainLayout = (LinearLayout) rootView.findViewById( getActivity().getResources().getIdentifier("LinearLayout_MainLayout_register_phoneregister", "id", getActivity().getPackageName()));
        mParentLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_register_phoneregister", "id", getActivity().getPackageName()));
        //设定返回按钮
        mButtonReturn.setOnClickListener(new IFragment.returnListener());
        // The outer and inner layouts get the same IFragment.downParentLayout handler, so a tap on
        // either area away from the input fields is treated the same way.
        mParentLayout.setOnClickListener(new IFragment.downParentLayout());
        mMainLayout.setOnClickListener(new IFragment.downParentLayout());
        // Because the Tick is static, a countdown started by an earlier creation of this view can
        // still exist here. In that case it keeps running and is only pointed at the newly
        // inflated button, so the remaining seconds carry over instead of restarting at 60.
        if(mTimeTick == null)
		{
        	// 启动60秒计时器
    		mTimeTick = new Tick(60000,1000,mButtonResend);
    		// The Tick gets 60000 ms in total and a 1000 ms step, which is sixty one-second steps
    		// before the button's countdown ends.
    		mTimeTick.start();
		}
		else
		{
			// 计时器仍在运行，改为更新新的重发按钮
			mTimeTick.button = mButtonResend;
		}
		// 修改文字信息标题，显示验证码已发送到的手机号
		String verifysend = getActivity().getResources().getString(getActivity().getResources().getIdentifier("verify_already_send","string", getActivity().getPackageName()));
		// String concatenation turns a number that was never set into the text "null", so
		// setPhoneNUmber has to be called first.
		mTitle.setText(verifysend+mPhoneNumber);
        // 添加重发验证码按钮
		mButtonResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RecordEventUtil.ledoSdkRecordEvent("enrollcode_retry_click",true);
				LedoSdkLog.i(TAG,"mButtonResend",true,true);
				// 请求手机验证码URL
				String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Register_phone_getregistercode_url","string", getActivity().getPackageName()));
				// 请求验证码
				NetTaskManager.GetNetManager().RequestRegistByPhone(mPhoneNumber, url, new INetTaskListener() {
					// A successful resend hands the reply to ResponseResendByRegistercode. It then
					// replaces the static Tick with a new 60-second one bound to the current
					// resend button.
					@Override
					public String getResult(String strResult) {
						// 响应重新发送验证码请求
						NetTaskManager.GetNetManager().ResponseResendByRegistercode(strResult);
						mTimeTick = new Tick(60000,1000,mButtonResend);
			    		mTimeTick.start();
						return null;
					}
					@Override
					public void onNetInterrupt() {
						// The listener captures itself so the retry reuses it: a second failure
						// shows the dialog again, and a later success still restarts the
						// countdown.
						final INetTaskListener o = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// 网络异常 请重试
								NetTaskManager.GetNetManager().RequestRegistByPhone(mPhoneNumber, url,o);
							}
						});
					}});
			}
		});
		// 确定按钮按下添加事件
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View arg0) {
				RecordEventUtil.ledoSdkRecordEvent("enrollcode_next_click",true);
				LedoSdkLog.i(TAG,"mButtonConfirm",true,true);
				// Trimming means an entry of only spaces, such as "  ", becomes "" and is stopped
				// by the check below before any network call.
				String verification_code = mVerifyCode.getText().toString().trim();
				// 定义使用验证码URL
				final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Register_phone_phonecheck_url","string", getActivity().getPackageName()));
				if(verification_code==null || verification_code.isEmpty())
				{
				    String message = getActivity().getResources().getString(getActivity().getResources().getIdentifier("no_verify_code","string", getActivity().getPackageName()));
				    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					return;
				}
				// 使用验证码
				NetTaskManager.GetNetManager().RegistByPhoneStep3(mPhoneNumber, verification_code,url,new INetTaskListener() {
					@Override
					public String getResult(String strResult) {
						// This closes the progress dialog opened at the end of the click handler;
						// both callbacks close it before doing anything else.
						closeDialog();
						// 使用验证码成功
						if(strResult.contains("1300"))
						{
							// The reply is matched with contains, so "1300" anywhere in its text
							// counts. Only then is the shared Tick cancelled and cleared; any
							// other reply leaves the countdown running.
							if(mTimeTick!=null)
								mTimeTick.cancel();
							mTimeTick = null;
						}
						// Step 4 receives every reply, whatever it contains, together with the
						// phone number.
						NetTaskManager.GetNetManager().RegistByPhoneStep4(strResult, mPhoneNumber);
						return null;
					}

					@Override
					public void onNetInterrupt() {
						closeDialog();
						final INetTaskListener o = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The retry resends the same number, the same trimmed code and the
								// same URL captured at click time, with the same listener.
								NetTaskManager.GetNetManager().RegistByPhoneStep3(mPhoneNumber, verification_code, url,o);
							}
						});
					}});
			   // The progress dialog is shown after the request is issued; whichever callback runs
			   // closes it.
			   showProgressDialog(null);
			}
		});
		// The page event and the "enrollcode_time" page timer are recorded on each view creation;
		// onDestroy records the matching back event.
		RecordEventUtil.ledoSdkRecordEvent("enrollcode_page",true);
		StatisticPageTime.getStatisticPageTime().statisticTime("enrollcode_time");
		LedoSdkLog.i(TAG,"onCreate",true,true);
        return rootView;
    }
    

    /**
     * 设置手机号码 
     * */
    public void setPhoneNUmber(String phonenumber)
    {
    	// The number is stored in a static field, so it also reaches instances created later and
    	// stays until it is set again.
    	mPhoneNumber = phonenumber;
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	// Clearing the shared Tick here makes the null check in onCreateView start a new 60-second
    	// countdown next time.
    	if(mTimeTick != null)
		{
			mTimeTick.cancel();
			mTimeTick = null;
		}
    	LedoSdkLog.i(TAG,"onDestroy",false,false);
    	RecordEventUtil.ledoSdkRecordEvent("enrollcode_back_click",true);
    	// The page timer is given null, after onCreateView gave it "enrollcode_time".
    	StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }
}
