/*
 * Builds the float-window account page where the user binds mail or phone, sets a password or
 * completes real-name ID verification. onCreateView picks one of two layouts, finds every view by
 * resource name, and wires each option so that a tap on its text, its icon or its whole row opens
 * the matching child fragment over container_main with a back-stack entry. changePage reads
 * DataBean and DataManager and disables the rows that are already bound; it needs all view fields
 * to be set first. Page timing gets this page's key in onCreateView and null on destroy and
 * whenever a child page opens.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

public class FloatWindowImproveInformation extends IFragment{

	/// ===============================================
	
	private static String TAG = FloatWindowImproveInformation.class.getSimpleName();
	
	private Button mButtonReturn;
	private TextView mtextviewmail;
	private TextView mtextviewphone;
	private TextView mtextviewlock;
	private TextView mTextviewIdcard;
	private ImageView mimageviewmail;
	private ImageView mimageviewphone;
	private ImageView mimageviewlock;
	private ImageView mImageviewIdcard;
	/**
	 * Looked up only when the destruction layout is inflated, so these two stay null with the
	 * plain layout.
	 */
	private TextView mTextviewDestruction;
	private ImageView mImageviewDestruction;
	
	private RelativeLayout mRelativeLayout;
	
	/**
	 * Whole-row containers; changePage makes them unclickable together with their text and icon
	 * once the item is bound.
	 */
	private RelativeLayout relativeLayoutmail;
	private RelativeLayout relativeLayoutphone;
	private RelativeLayout relativeLayouIdcard;
	private RelativeLayout relativeLayoulock;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		             Bundle savedInstanceState) {
	
		
		// Assigned in both branches below, so it is never null by the time views are looked up.
		View view =null;
		
		// The last user type is compared with the "usertype_temp" string resource to choose the
		// layout.
		String userType = DataManager.GetDataManager().GetLastUserType();
		String userTypeTemp = MainActivity.GetMainActivity().getResources().getString(
				MainActivity.GetMainActivity().getResources().getIdentifier("usertype_temp", "string", MainActivity.GetMainActivity().getPackageName()));
		
		boolean des_lock = DataBean.GetDataBean().getmUserDestructionLock();
		
		//是否加载自毁布局
		if ( ! userTypeTemp.equals(userType) && des_lock )
		{
		
			
			// The destruction layout is used only when the user is not of the temp type and the
			// destruction lock flag is set. A temp user with the flag set, or any user without it,
			// gets the plain layout.
			view = inflater.inflate(
					getActivity().getResources().getIdentifier("ledo_float_improve_information_dec", "layout", getActivity().getPackageName()), container, false);
			
			/**自毁view初始化**/
			mTextviewDestruction = (TextView) view.findViewById(getActivity().getResources().getIdentifier("TextView_option_destruction_improve_information", "id",
					getActivity().getPackageName()));
			mImageviewDestruction = (ImageView) view.findViewById(getActivity().getResources().getIdentifier("Image_option_destruction_improve_information2", "id",
					getActivity().getPackageName()));
			
			/**自毁view点击事件监听**/
			mTextviewDestruction.setOnClickListener(new DestructionListener());
			// Text and icon each get their own DestructionListener instance, and both lead to the
			// same handler.
			mImageviewDestruction.setOnClickListener(new DestructionListener());
			
		}else{
			
			
			
			view = inflater.inflate(
				getActivity().getResources().getIdentifier("ledo_float_improve_information", "layout", getActivity().getPackageName()), container, false);
			
			
		}
		
		
		// Both layouts must contain this id and every id looked up below, because the code after
		// the if/else is shared.
		mRelativeLayout = (RelativeLayout) view.findViewById(
				getActivity().getResources().getIdentifier("Relativelayout_Parent_ledo_float_improve_information", "id", getActivity().getPackageName()));
		
		// Sizing is left to the IFragment base class, applied to the parent layout before the
		// children are wired.
		floatWindowFragmentSize(mRelativeLayout);
		
		/** view初始化*/

		mtextviewphone = (TextView) view.findViewById(getActivity().getResources().getIdentifier("TextView_option_phone_improve_information", "id",
				getActivity().getPackageName()));
		// Names passed to getIdentifier must match the layout's ids exactly; a name missing from
		// the layout leaves the field null, and the setOnClickListener calls below then throw.
		mtextviewmail = (TextView) view.findViewById(getActivity().getResources().getIdentifier("TextView_option_mail_improve_informationr", "id",
				getActivity().getPackageName()));
		mtextviewlock = (TextView) view.findViewById(getActivity().getResources().getIdentifier("TextView_option_lock_improve_information", "id",
				getActivity().getPackageName()));
		mTextviewIdcard = (TextView) view.findViewById(getActivity().getResources().getIdentifier("TextView_option_idcard_improve_informationr", "id",
				getActivity().getPackageName()));
	
		
		mimageviewphone = (ImageView) view.findViewById(getActivity().getResources().getIdentifier("Image_option_phone_improve_information", "id",
				getActivity().getPackageName()));
		mimageviewmail = (ImageView) view.findViewById(getActivity().getResources().getIdentifier("Image_option_mail_improve_information", "id",
				getActivity().getPackageName()));
		mimageviewlock = (ImageView) view.findViewById(getActivity().getResources().getIdentifier("Image_option_lock_improve_information", "id",
				getActivity().getPackageName()));
		mImageviewIdcard = (ImageView) view.findViewById(getActivity().getResources().getIdentifier("Image_option_idcard_improve_information", "id",
				getActivity().getPackageName()));
		

		
		mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier("button_return_improve_information", "id", getActivity().getPackageName()));
		
		
		relativeLayoutphone = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_option_phone_improve_information", "id", getActivity().getPackageName()));
		relativeLayoutmail  = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_option_mail_improve_information", "id", getActivity().getPackageName()));
		relativeLayouIdcard = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_option_idcard_improve_information", "id", getActivity().getPackageName()));
		// This row is found under the id name ending in idcard_improve_information2 and is wired
		// to LockListener below, which makes it the password row.
		relativeLayoulock   = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("RelativeLayout_option_idcard_improve_information2", "id", getActivity().getPackageName()));
		/** view初始化*/
		
		mtextviewphone.setOnClickListener(new PhoneListener());
		// Each option has three tap targets (text, icon and row), each with its own instance of
		// the same listener class, so a tap anywhere on the row does the same thing.
		mtextviewmail.setOnClickListener(new MailListener());
		mtextviewlock.setOnClickListener(new LockListener());
		mTextviewIdcard.setOnClickListener(new IDcardListener());
		
		mimageviewphone.setOnClickListener(new PhoneListener());
		mimageviewmail.setOnClickListener(new MailListener());
		mimageviewlock.setOnClickListener(new LockListener());
		mImageviewIdcard.setOnClickListener(new IDcardListener());
		
		
		relativeLayoutphone.setOnClickListener(new PhoneListener());
		relativeLayoutmail.setOnClickListener(new MailListener());
		relativeLayoulock.setOnClickListener(new LockListener());
		relativeLayouIdcard.setOnClickListener(new IDcardListener());
		
		mButtonReturn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				// Pops the top entry of the activity's back stack, which removes this page when it
				// was added with addToBackStack.
				getActivity().getFragmentManager().popBackStack();
				
			}
		});
		
		
		getActivity().getString(
				getActivity().getResources().getIdentifier("improve_getuserinfo_url", "string", getActivity().getPackageName()));
		
		// Runs only after every view field above is assigned, because changePage dereferences them
		// without checks.
		changePage();
		LedoSdkLog.i(TAG, "onCreateView", true, false);
	
		RecordEventUtil.ledoSdkRecordEvent("sus_improve_page", true);
		
		//页面时长统计
		StatisticPageTime.getStatisticPageTime().statisticTime("sus_accountSafety_time");
		return view;
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Rerun on resume so the rows follow the current bound state in DataBean and DataManager.
		changePage();
		
	}
	
	//判断是否已绑定，条目是否灰色
	public void changePage(){

		// A value counts as bound only when it is non-null and non-empty: null or "" leaves the
		// row as it is. changePage never turns clickability back on, so a row disabled here stays
		// disabled until the view is recreated.
		if(DataBean.GetDataBean().getmUserMailAddress() != null && !"".equals(DataBean.GetDataBean().getmUserMailAddress())){
			//绑定了邮箱
			mtextviewmail.setText(DataBean.GetDataBean().getmUserMailAddress());
			mtextviewmail.setClickable(false);
			mimageviewmail.setClickable(false);
			relativeLayoutmail.setClickable(false);
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
			mimageviewmail.setVisibility(View.INVISIBLE);
		}
		
		if(DataBean.GetDataBean().getmUserPhoneNumber() != null && !"".equals(DataBean.GetDataBean().getmUserPhoneNumber())){
			//绑定了手机
			mtextviewphone.setText(DataBean.GetDataBean().getmUserPhoneNumber());
			mtextviewphone.setClickable(false);
			mimageviewphone.setClickable(false);
			relativeLayoutphone.setClickable(false);
			mimageviewphone.setVisibility(View.INVISIBLE);

		}
		
		// Unlike mail and phone, the ID row shows a fixed "third_binduser_ok" string instead of
		// the user's data.
		if(DataManager.GetDataManager().IsRealName()){
			//已实名认证
			String blind_ok = getResources().getString(getResources().getIdentifier("third_binduser_ok", "string", MainActivity.GetMainActivity().getPackageName()));
			mTextviewIdcard.setText(blind_ok);
			mTextviewIdcard.setClickable(false);
			mImageviewIdcard.setClickable(false);
			relativeLayouIdcard.setClickable(false);
			mImageviewIdcard.setVisibility(View.INVISIBLE);

		}
		
	}
	

	//SDK事件
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes null for this page's timing when the fragment is destroyed.
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		
	}
	
	
	
	
	///===============================================
	/** 改绑或更改邮箱手机号监听 */
	/** 更改邮箱手机号监听 */ 
	class MailListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// add keeps this page underneath the child; addToBackStack(null) lets a back-stack pop
			// return here.
			getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main",
					"id", getActivity().getPackageName()), new FloatWindowImproveInformationMail()).addToBackStack(null)
					.commit();
			
			LedoSdkLog.i(TAG, "MailListener", true, false);
			RecordEventUtil.ledoSdkRecordEvent("sus_improve_mail_click", true);
			
			// Timing is passed null as soon as a child page is opened.
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
			
		}
		
	}
	
	/** 更改邮箱手机号监听 */ 
	class PhoneListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main",
					"id", getActivity().getPackageName()), new FloatWindowImproveInformationPhone()).addToBackStack(null)
					.commit();
			LedoSdkLog.i(TAG, "PhoneListener", true, false);
			
			RecordEventUtil.ledoSdkRecordEvent("sus_improve_phone_click", true);
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
			
		}
		
	}
	
	
	/**修改昵称，暂未使用*/
	class ChangeNick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
	
			try{
				// Any exception from the transaction is logged inside this try and not rethrown,
				// so a tap never crashes the page.
				getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), 
						new FloatWindowChangeNickName(), null).addToBackStack(null).commit();
				
				LedoSdkLog.i(TAG, "mChangeNickNameButton", true, true);
			}catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
					LedoSdkLog.w(TAG, "ChangeNickNameListener::"
							+ e.toString(), true, true);
				}
			}
			
		}
		
	}
	
	/**实名认证*/
	class IDcardListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main",
					"id", getActivity().getPackageName()), new FloatWindowImproveInformationIDcard()).addToBackStack(null)
					.commit();
			LedoSdkLog.i(TAG, "IDcardListener", true, false);
			RecordEventUtil.ledoSdkRecordEvent("sus_improve_idCard_page", true);
			
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
		}

	}

	/**修改密码
	 * 实为修改密码或设置密码
	 * */
	
	class LockListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			try{

				// A null user type makes equals throw; the catch below logs it, and the lines
				// after the catch still run.
				String userType = DataManager.GetDataManager().GetLastUserType();

				String userPhone = getResources().getString(
						getResources().getIdentifier("usertype_phone", "string", getActivity().getPackageName()));
				String userMail = getResources().getString(
						getResources().getIdentifier("usertype_mail", "string", getActivity().getPackageName()));
				String message = getResources().getString(
						getResources().getIdentifier("modify_password_now_not_ledo_user", "string", getActivity().getPackageName()));
				
				// Only users whose type equals the "usertype_mail" or "usertype_phone" string get
				// the password page; any other type, for example the temp type, gets the long
				// toast instead.
				if(userType.equals(userMail)||userType.equals(userPhone)){
					//当前用户类型为手机 / 邮箱
					getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main",
							"id", getActivity().getPackageName()), new FloatWindowModifyPassword(), "FloatWindowImproveInformationIDcard")
							.addToBackStack(null).commit();
				}else {
					//其他用户类型
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				}
				
				RecordEventUtil.ledoSdkRecordEvent("suspend_accountView_changePwdBtn_click", true);
				
				LedoSdkLog.i(TAG, "mForgetPassWordButton", true, true);
			}catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
					LedoSdkLog.w(TAG, "ForgetpassWordListener::"
							+ e.toString(), true, true);
				}
			}
			// Outside the try, so logging and the timing call happen even when the block above
			// threw.
			LedoSdkLog.i(TAG, "LockListener", true, false);
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
		}
		
		
	}
	
	
	/**
	 * Attached only in the destruction layout, where it hands control to MainActivity's
	 * destruction handler.
	 */
	class DestructionListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			//自毁处理
			MainActivity.GetMainActivity().HandleCommandDestruction();
		}
		
	}
	
}
