/*
 * Collects a new password typed twice, checks it, and sends the third phone-binding request for
 * the phone number given through setPhoneNUmber, which must be called before the confirm button is
 * pressed. The confirm click runs the checks in order (empty, mismatch, format), and each failure
 * shows a toast and stops. When the real-name condition holds (IsRealName and level "2" or "3"),
 * the request is held back behind an IDcardCertification fragment whose callback sends it;
 * otherwise it is sent at once. A network failure opens a confirm dialog whose button resends with
 * the same listener. Page timing starts in onCreateView and is closed with a null call in
 * onDestroy.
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
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class BindUserPhonePassword extends IFragment{

	private static String TAG = "BindUserPhonePassword";
	private LinearLayout mMainLayout;
	private RelativeLayout mRelativeLayout;
	private RelativeLayout mParentLayout;
	/**
	 * Set only by setPhoneNUmber; if that was never called it stays null and is sent as null in
	 * the bind request.
	 */
	private String mPhoneNumber;
	private String mGameId;
	private EditText mEditPassword;
	private EditText mEditPasswordConfirm;
	private Button mButtonReturn;
	private Button mButtonConfirm;
	
	
	public BindUserPhonePassword(){	
	}
	public void setPhoneNUmber(String PhoneNumber,String gameId){
		mPhoneNumber = PhoneNumber;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=null;
		// The static flag on BindUserPhone picks the floating-window layout, and only that branch
		// resizes the parent container; both layouts must define every view id looked up below, or
		// the listener setup fails.
		if(BindUserPhone.isFloatBind){
			rootView = inflater.inflate(getActivity().getResources().getIdentifier("ledo_float_binduser_phone_password", "layout", getActivity().getPackageName()), container, false);
			mRelativeLayout = (RelativeLayout)rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_phone_password", "id", getActivity().getPackageName()));
			floatWindowFragmentSize(mRelativeLayout);
		}else{
			rootView = inflater.inflate(getActivity().getResources().getIdentifier("binduser_phone_password", "layout", getActivity().getPackageName()), container, false);
		}
		
		// Views and strings are resolved by name at runtime, and getIdentifier returns 0 for a
		// name the package lacks, so a renamed resource fails only when this code runs.
		mButtonConfirm = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_register_binduser_phone_password", "id", getActivity().getPackageName())); 
		mEditPassword = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_password_binduser_phone_password", "id", getActivity().getPackageName())); 
		mEditPasswordConfirm = (EditText)rootView.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_binduser_phone_password", "id", getActivity().getPackageName())); 
		mButtonReturn = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_return_binduser_phone_password", "id", getActivity().getPackageName())); 
		mMainLayout = (LinearLayout)rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_phone_password", "id", getActivity().getPackageName()));
		mParentLayout= (RelativeLayout)rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_phone_password", "id", getActivity().getPackageName()));
		
	    //返回按钮监听
		mButtonReturn.setOnClickListener(new returnListener());
		
		//点击空白处隐藏软键盘，监听
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent("boundpassword_enter_click", true);
				
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				// Trimming drops leading and trailing spaces before any check, so "  abc " matches
				// "abc" and an entry of only spaces counts as empty.
				String Password = mEditPassword.getText().toString().trim();
				String PasswordConfirm = mEditPasswordConfirm.getText().toString().trim();
				if (Password.isEmpty()||PasswordConfirm.isEmpty()) {//检测密码框是否为空
					String message = getActivity().getString(getActivity().getResources().getIdentifier("need_password", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(), message,
							Toast.LENGTH_SHORT).show();
					return ;
				}
				else if(!Password.equals(PasswordConfirm)){//检测密码框和密码确认框内容是否一致
					String errorMessage = getActivity().getResources().getString(
							getActivity().getResources().getIdentifier("password_twice_different", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(),errorMessage, Toast.LENGTH_SHORT).show();
					return ;
				}
				
				// Only the first field is checked for format, because the two fields are already
				// known to be equal here.
				Verification iVerification = new Verification();
				Boolean verificationPassword = iVerification.verificationPassword(Password);
				if (!verificationPassword) {//检测密码类型
					String message = getActivity().getString(getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName()));
					Toast.makeText(getActivity(),message, Toast.LENGTH_LONG).show();
					RecordEventUtil.ledoSdkRecordEvent("boundpassword_hint", true);
					return ;	
				}

			    // Read now and held in finals so the async callbacks and any retry send the same
			    // URL and type.
			    final String PhoneUrl = getActivity().getResources().getString(
			    		getActivity().getResources().getIdentifier("Binduser_password_phone_url", "string", getActivity().getPackageName()));
				final String Type = getActivity().getResources().getString(getActivity().getResources().getIdentifier("registByPhone", "string", getActivity().getPackageName()));

				
				// Same test as the button-label test near the end of onCreateView. Example:
				// IsRealName true with level "2" opens the ID-card screen; level "1" or null sends
				// directly, since "3".equals(null) is false.
				if(DataManager.GetDataManager().IsRealName() && ("3".equals(DataBean.GetDataBean().getmReallevel())||"2".equals(DataBean.GetDataBean().getmReallevel()))){//实名认证
					// The phone number, password, "phone" and 2 go to the certification screen; no
					// bind request is sent until its listener's getResult runs.
					IDcardCertification idCardCertification = new IDcardCertification(mPhoneNumber, Password, "phone", 2, 
							new IDverifyListener(){
								@Override
								public String getResult(String response) {
									// The progress dialog opened here is closed first in both
									// callbacks, before the response is handled or the retry
									// dialog is shown.
									showProgressDialog(null);//显示加载小圆盘
									NetTaskManager.GetNetManager().RequestBindByPhoneStep3(PhoneUrl, mPhoneNumber, Password, Type, new INetTaskListener(){
										@Override
										public String getResult(String response) {
											closeDialog();
											NetTaskManager.GetNetManager().ResponseBindByPhoneStep3(response,mPhoneNumber); 				
											return null;
										}
										@Override
										public void onNetInterrupt() {//网络中断 或请求错误
											closeDialog();
											// Holding this listener lets the retry reuse the same
											// callbacks, so each further failure shows a new
											// dialog and the user can retry for as long as the
											// network fails.
											final INetTaskListener listener=this;
											showConfirmDialog(new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													NetTaskManager.GetNetManager().RequestBindByPhoneStep3(PhoneUrl, mPhoneNumber, Password, Type, listener);
												}
											});
										}});
									RecordEventUtil.ledoSdkRecordEvent("realname_ledobind_not_auth_click", true);
									return null;
								}	
					});
					idCardCertification.setIsNewBindPhone(true);
					// Passes null to the page timer before leaving for the certification screen,
					// the same call onDestroy makes.
					StatisticPageTime.getStatisticPageTime().statisticTime(null);
					// add rather than replace, with a back-stack entry, keeps this fragment
					// underneath so back returns to the password form; the container id is
					// resolved against MainActivity's package.
					getActivity().getFragmentManager()
					.beginTransaction()
					.add(getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()), idCardCertification)
					.addToBackStack(null)
					.commit();									
				}
				else{
				
					showProgressDialog(null);//显示加载小圆盘
					NetTaskManager.GetNetManager().RequestBindByPhoneStep3(PhoneUrl, mPhoneNumber, Password, Type, new INetTaskListener(){
						@Override
						public String getResult(String response) {
							closeDialog();
							NetTaskManager.GetNetManager().ResponseBindByPhoneStep3(response,mPhoneNumber); 				
							return null;
						}
						@Override
						public void onNetInterrupt() {//网络中断 或请求错误
							closeDialog();
							final INetTaskListener listener=this;
							showConfirmDialog(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									NetTaskManager.GetNetManager().RequestBindByPhoneStep3(PhoneUrl, mPhoneNumber, Password, Type, listener);
								}
							});
						}
					}); 
				}

				  				
		   }
		});
		
		// Repeats the click handler's real-name test so the button reads "下一步" (next step) when an
		// ID-card step will follow; the text is a literal, not a resource.
		if(DataManager.GetDataManager().IsRealName() && ("3".equals(DataBean.GetDataBean().getmReallevel())||"2".equals(DataBean.GetDataBean().getmReallevel()))){
			mButtonConfirm.setText("下一步");
		}		
		RecordEventUtil.ledoSdkRecordEvent("boundpassowrd_page", true);	
		// Starts timing under "boundpassword_time"; the null call in onDestroy pairs with it.
		StatisticPageTime.getStatisticPageTime().statisticTime("boundpassword_time");
		LedoSdkLog.i(TAG, "onCreate", true, true);
			
		return rootView;
	}

	@Override
	public void onDestroy(){
		// The back-click event is recorded on every destroy, whatever caused it.
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		RecordEventUtil.ledoSdkRecordEvent("boundpassword_back_click", true);		
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

}
