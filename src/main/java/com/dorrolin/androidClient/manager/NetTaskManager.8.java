package com.dorrolin.androidClient.manager;
import android.os.AsyncTask;
import android.widget.Toast;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.NewBindWeibo;
import com.dorrolin.androidClient.fragments.NewBindWeiboPassword;
import com.dorrolin.androidClient.fragments.PlaceholderFragment;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.AsyncHttpsShortPostTask;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.MD5;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTaskManager
{
	private static String TAG = "NetTaskManager";
	
	public MainActivity mRoot;
	
	//大部分json字串的key:
	String jsonKeyDeviceOS;
	String jsonKeyDeviceInfo;
	String jsonKeyIdfa;
	String jsonKeyUserName;
	String jsonKeyPassword;
	String jsonKeyRegistType;
	String jsonKeyDevice;
	
	//以下几个url目前放置在此处.
	String jsonValueCashCouponUrl;
	String jsonValueCashCouponPayUrl;
	String jsonValueAccountCouponUrl;
	String jsonValueLastPayChannelUrl;
	String jsonValueCancelRedtipUrl;
	
	//服务器返回结果的key
	String jsonResultKeyReturnCode;
	String jsonResultKeyUserID;
	String jsonResultKeyToken;
	String jsonResultKeyRealName;
	String jsonResultKeyAge;
	
	String jsonKeyToken;
	String jsonKeyAppid;
	
	String UserTypePhone;
	String ValueIdVerifyFail;
	String NewBinduser_Dialog_Back;
	String NewBinduser_Dialog_Back_add;
	
	
	  //--------------------------------------------------------
	//处理第三方新浪微博数据接口返回的结果.
	public void ResponseWeiBoThirdlogingrant (String result)
	{
		try {
			String ret =""; 
			String userid = "";
			String binduser = "";
			JSONObject object = new JSONObject(result);
			
			try
			{
				ret = object.getString("ret");
			}
			catch (Exception e)
			{
				if (e == null)
					;
				else
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "ResponseWeiBoThirdlogingrant::ret" + e.toString(), true, false);
				}
			}
			
			try
			{
				 binduser = object.getString("binduser");
			}
			catch (Exception e)
			{
				if (e == null)
					;
				else
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "ResponseWeiBoThirdlogingrant::binduser" + e.toString(), true, false);
				}
			}
			
			try
			{
				 userid = object.getString("userid");
			}
			catch (Exception e)
			{
				if (e == null)
					;
				else
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "ResponseWeiBoThirdlogingrant::userid" + e.toString(), true, false);
				}
			}
			
			LedoSdkLog.i(TAG, "ResponseWeiBoThirdlogingrant::getResult" + result, true, false);
			
			if (Integer.parseInt(ret) > 0)
			{
				 mRoot.getFragmentManager().beginTransaction().replace(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), new NewBindWeibo(userid)).commit();
			}
			else if (Integer.parseInt(ret) == -4501)
			{
				
				try
				{
					Toast.makeText(mRoot, 
							mRoot.getResources().getIdentifier("newBinduser_new_Message", "string", mRoot.getPackageName()), 
							Toast.LENGTH_LONG).show();
				}
				catch (Exception e)
				{
					if (e == null)
						;
					else
					{
						e.printStackTrace();
						LedoSdkLog.w(TAG, "ResponseWeiBoThirdlogingrant::4501" + e.toString(), true, true);
					}
				}
				
			}
			else if (Integer.parseInt(ret) == -4502)
			{
				// 登录页面打开失败时不再指定用户名
				boolean loginShown = true;
				
				try
				{
					Toast.makeText(mRoot, 
							mRoot.getResources().getIdentifier("newBinduser_Dialog_oldbinder", "string", mRoot.getPackageName()), 
							Toast.LENGTH_LONG).show();
					LoginCommon ledologin = new LoginCommon();
					  mRoot.getFragmentManager().beginTransaction().add(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), ledologin , "LoginCommon").addToBackStack(null).commit();
				}
				catch (Exception e)
				{
					if (e == null)
						;
					else
					{
						e.printStackTrace();
						LedoSdkLog.w(TAG, "ResponseWeiBoThirdlogingrant::4502" + e.toString(), true, true);
					}
					loginShown = false;
				}
				
				if (loginShown)
				{
					try
					{
						LoginCommon.mSpecifieUserName = binduser;
					}
					catch (Exception e)
					{
					}
				}
			}
			
			LedoSdkLog.i(TAG, "[ResponseWeiBoThirdlogingrant]::result" + result, true, false);
		} catch (JSONException e) {
			if (e == null)
				;
			else
			{
	            e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseWeiBoThirdlogingrant::" + e.toString(), true, true);
			}
		}
	}
	
	//
	//第三方新浪微博等绑定时，请求验证码. 
	//输入参数：1.RequestCodeUrl url, 2.String name 用户名或者邮件地址或者手机号, 3.String mBinduser 作为userid发送.
	//===================================
	public void RequestBindCodeMailOrPhone(String RequestCodeUrl, String name, String mBinduser, final INetTaskListener listener)
	{
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		
		try
		{
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion()); 
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

			data.put("userid", mBinduser);
			data.put(jsonKeyAppid, LedoCore.gameID_);
			data.put(jsonKeyDevice, device); 
			data.put("username", name);
			
			new AsyncHttpsPostTask(RequestCodeUrl, data.toString(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestBindCodeMailOrPhone", true, false);
		}
		catch (Exception e)
		{
			if (e == null)
				;
			else
			{
	            e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindCodeMailOrPhone::" + e.toString(), true, true);
			}
		}
	}
	//===================================
	
	//
	//第三方新浪微博等绑定时，提交验证码. 
	//输入参数：name 用户名或者邮件地址或者手机号, url 请求的url, code 验证码.
	//===================================
	
	public void RequestBindCodeMailOrPhone2(String name, String url, String code, final INetTaskListener listener)
	{
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		
		try
		{
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion()); 
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

			data.put("code", code);
			data.put(jsonKeyAppid, LedoCore.gameID_);
			data.put(jsonKeyDevice, device); 
			data.put("username", name);
			
			new AsyncHttpsPostTask(url, data.toString(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestBindCodeMailOrPhone2", true, false);
		}
		catch (Exception e)
		{
			if (e == null)
				;
			else
			{
	            e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindCodeMailOrPhone2::" + e.toString(), true, true);
			}
		}
	}
	//===================================
	
	
	//处理第三方新浪微博等绑定时，提交验证码的返回. 
	//===================================
	public void ResponsetBindCodeMailOrPhone2(String result, 
			   							String mUserName,
			   							String binduser)
	{
		try {
			JSONObject object = new JSONObject(result);
			
			try
			{
				String ret = object.getString("ret");
				XmlManager.GetXmlManager().handleResult(ret);

				LedoSdkLog.i(TAG, "ResponsetBindCodeMailOrPhone2::getResult" + result, true, false);
				
				if (Integer.parseInt(ret) > 0)
				{
					
					 mRoot.getFragmentManager().beginTransaction().replace(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), new NewBindWeiboPassword(mUserName, binduser)).commit();
				}
					
			}
			catch (Exception e)
			{
				if (e == null)
					;
				else
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "ResponsetBindCodeMailOrPhone2::" + e.toString(), true, true);
				}
			}
	
			RecordEventUtil.ledoSdkRecordEvent("ResponsetBindCodeMailOrPhone2", true);

			LedoSdkLog.i(TAG, "[ResponsetBindCodeMailOrPhone2]::", true, false);
			
		} catch (JSONException e) {
			if (e == null)
				;
			else
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponsetBindCodeMailOrPhone2::" + e.toString(), true, true);
			}
		}
	}
	//===================================
	
	
	//
	//第三方登陆邮箱或者密码后.
	//===================================
	public void RequestNewBindMailOrPhone3(String mUserName,
											 String mPassWord,
											 String BindVerifyCode,
											 String RegisId,
											 final INetTaskListener listener)
	{
		JSONObject object = new JSONObject();
		JSONObject device = new JSONObject();
		
		String MD5Password = MD5.GetMD5Code(mPassWord);
		
		try
		{
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion()); 
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
			object.put(jsonKeyUserName, mUserName);
			object.put(jsonKeyPassword, MD5Password);
			object.put(jsonKeyRegistType,RegisId);
			object.put(jsonKeyAppid, LedoCore.gameID_);
			object.put(jsonKeyDevice, device); 
			

			new AsyncHttpsPostTask(BindVerifyCode, object.toString(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "[RequestNewBindMailOrPhone3]::RequestNewBindMailOrPhone3", true, false);
		} catch (JSONException e) {
			if (e == null)
				;
			else
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestNewBindMailOrPhone3::" + e.toString(), true, true);
			}
		}
	}
	
	//处理第三方登陆邮箱或者密码后.
	//===================================
	  public void ResponseNewBindMailOrPhone3(String result, String RegisId)
	    {
	    	LedoSdkLog.i(TAG, "[ResponseNewBindMailOrPhone3]::in", true, false);
	    	String userid = "";
	    	String token = "";
	    	String ret = "";
	    	String isrealname = "0";
	    	String age = "0";
	    	String username = "";
			
			try
			{
				JSONObject object = new JSONObject(result);
				userid = object.getString(jsonResultKeyUserID);
				token = object.getString(jsonResultKeyToken);
				ret = object.getString(jsonResultKeyReturnCode);
				isrealname = object.getString(jsonResultKeyRealName);
				age = object.getString(jsonResultKeyAge);
				username = object.getString("username"); //接受服务器返回的用户名数据
			}
			catch (JSONException e)
			{
				if (e == null)
					;
				else
				{
		            e.printStackTrace();
					LedoSdkLog.w(TAG, "ResponseNewBindMailOrPhone3::JSONObject" + e.toString(), true, true);
				}
				
			}
	    	
			LedoSdkLog.i(TAG, "ResponseNewBindMailOrPhone3::getResult" + result, true, false);
			XmlManager.GetXmlManager().handleResult(ret);
			
			try
			{
				if (Integer.parseInt(ret) > 0)
				{
					// 绑定成功后需要保存
	        		DataManager.GetDataManager().PutUserInfo(userid, token, username, RegisId, isrealname, age);
	        		
					Toast.makeText(mRoot, NewBinduser_Dialog_Back + username + NewBinduser_Dialog_Back_add, Toast.LENGTH_LONG).show();
					
					mRoot.ReturnTokenToGameApp(token, userid, UserTypePhone);
					RecordEventUtil.ledoSdkRecordEvent("bind_success", true);

				}
				else
				{
					 mRoot.getFragmentManager().beginTransaction().replace(mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName()), new PlaceholderFragment(), "PlaceholderFragment").commit();
				}
			}
			catch (Exception e)
			{
				if (e == null)
					;
				else
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "ResponseNewBindMailOrPhone3::22" + e.toString(), true, true);
				}
			}
	    }
	  //------------------------------------
		
		//===================================
	    //获取渠道分享接口.
	    //===================================
	    public void RequestGetPayShareConfig(String RequtestUrl, final INetTaskListener listener)
	    {
	    	JSONObject object = new JSONObject();
	    	try
	    	{
	    		object.put("appid", LedoCore.GetInstance().gameID_);
	    		object.put("switch_type", "12");
	    		
	    	}
	    	catch (Exception e)
	    	{
	    		if (e == null)
	    			;
	    		else
	    		{
	                e.printStackTrace();
	    			LedoSdkLog.w(TAG, "RequestGetPayShareConfig::" + e.toString(), true, true);
	    		}
	    	}
	    	
	    	new AsyncHttpsPostTask(RequtestUrl, object.toString(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	    	LedoSdkLog.i(TAG, "[RequestGetPayShareConfig]::RequestGetPayShareConfig", true, false);
	    }
	    //--------------------------------------
	
	//补充资料的url请求.
	//=====================================
	public void RequestUserInformationBindIDcard(String phoneVerifyUrl,
										    String username,
										    String userCode,
										    final INetTaskListener iNetTaskListener)
	{
		JSONObject object = new JSONObject();
		JSONObject device = new JSONObject();
		
		try
		{
			String idfa = SystemInfoHelper.onlyDeviceIdfa();
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, idfa);
			
			object.put("userinfo", userCode);
			object.put("real_name", username);
			object.put("userid", DataManager.GetDataManager().GetLastUserid()); // 1.补充资料要带userid
			object.put("infoType", "101"); // 2.101.身份证
			object.put(jsonKeyDevice, device);
			object.put("appid", LedoCore.gameID_);
			object.put(jsonKeyToken, MD5.GetMD5Code(DataManager.GetDataManager().GetLastToken()));
			
			new AsyncHttpsPostTask(phoneVerifyUrl, object.toString(), iNetTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "[RequestUserInformationBindIDcard]::RequestUserInformationBindIDcard", true, false);
		}   catch (JSONException e) {
			if (e == null)
				;
			else
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestUserInformationBindIDcard::" + e.toString(), true, true);
			}
		}
	}
	
	//补充个人资料服务器返回处理.
	//=====================================
	public void ResponseUserInformationBindIdcard(String result)
	{

		String ret = null; 
		try {

			JSONObject object = new JSONObject(result);
			ret = object.getString("ret");
			LedoSdkLog.i(TAG, "ResponseUserInformationBindIdcard::getResult" + result, true, false);
			XmlManager.GetXmlManager().handleResult(ret);
			
		} catch (JSONException e) {
			if (e == null)
				;
			else
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseUserInformationBindIdcard::1" + e.toString(), true, true);
			}
		}
		
		if (Integer.parseInt(ret) > 0)
		{
			GetNetManager().ResponseRealName(result);
			
			// 完善信息后的回调.
			MainActivity.GetMainActivity().ReturnRealNameToGameApp(result);
			mRoot.getFragmentManager().popBackStack(); // pop出当前页面
			FloatGetInformation.getGetInformation().getUserInformation(mRoot);
			RecordEventUtil.ledoSdkRecordEvent("sus_improve_idCard_success", true);

			StatisticPageTime.getStatisticPageTime().statisticTime(null);

		} 
		else if (Integer.parseInt(ret) == -1)
			Toast.makeText(mRoot, ValueIdVerifyFail, Toast.LENGTH_LONG).show(); // 无效的身份证提示
	}
	
	
	//
	//论坛交互.
	//======================================
	
	//发帖,空实现.
	public void RequestBbsSend(String fid, String typeid, String subject, String message, String file, String aids, INetTaskListener iNetTaskListener) throws JSONException
	{
	}
	
	//回复发帖内容,空实现.
	public void RequestBbsReplySend(String fid, String tid, int mpid, String message, String file, String aids, INetTaskListener iNetTaskListener) throws JSONException
	{
	}
	
	//
	//现金券接口.
	//======================================
	
	// 1.请求现金券列表
	public void requestCashCoupon(String amount, String level, INetTaskListener listener)
	{
		JSONObject object = new JSONObject();
		try {
			object.put("uid", DataManager.GetDataManager().GetLastUserid());
			object.put("amount", amount);
			object.put("user_level", level);
			object.put("appid", LedoCore.gameID_);
			
			new AsyncHttpsPostTask(jsonValueCashCouponUrl , object.toString(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
		} catch (JSONException e) {
			if (e == null)
				;
			else
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "requestCashoupon::" + e.toString(), true, true);
			}
		}
	}
	
	//现金券列表服务器返回数据在此处理.
		public void responseCashCoupon(String result)
		{
			
			LedoSdkLog.i(TAG, "[responseCashCoupon]::", true, false);
			ArrayList<String> usable = new ArrayList<String>();
			ArrayList<String> unusable = new ArrayList<String>();
			try
			{
				JSONObject object = new JSONObject(result);
				
				if (Integer.parseInt(object.getString("ret_code")) == 0) // 若获取现金券成功了
				{
					JSONArray jsonArray = object.getJSONArray("result_data");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						String tempValue = jsonArray.getString(i);
						String status = new JSONObject(tempValue).getString("voucher_status");
						
						if (Integer.parseInt(status) == 1) // 可用
						{
							usable.add(tempValue);
						}
						else if (Integer.parseInt(status) == 0) // 不可用
						{
							unusable.add(tempValue);
						}
					}
					
					DataBean.GetDataBean().setmUsAbleCashCoupon(usable);
					DataBean.GetDataBean().setmUnUsAbleCashCoupon(unusable);
					
				}
				
			} catch (Exception e) {
				if (e == null)
					;
				else
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "responseCashCoupon::JSONObject" + e.toString(), true, true);
				}
			}
		}
		
		// 2.使用现金券支付
		public void requestVoucherPay(String voucher_plat_order, String voucher_no, INetTaskListener listener)
		{
			JSONObject object = new JSONObject();
			try {
				object.put("voucher_plat_order", voucher_plat_order);
				object.put("voucher_no", voucher_no);
				
				new AsyncHttpsPostTask(jsonValueCashCouponPayUrl , object.toString(), listener)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
			} catch (JSONException e) {
				if (e == null)
					;
				else
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "requesetVoucherPay::" + e.toString(), true, true);
				}
			}
		}
		
		
		// 3. 获取账户信息
		public void requestAccountVoucherInfo(INetTaskListener listener)
		{
			JSONObject object = new JSONObject();
			try {
				object.put("uid", DataManager.GetDataManager().GetLastUserid());
				object.put("appid", LedoCore.gameID_);
				
				new AsyncHttpsPostTask(jsonValueAccountCouponUrl , object.toString(), listener)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
			} catch (JSONException e) {
				if (e == null)
					;
				else
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "requestAccountVoucherInfo::" + e.toString(), true, true);
				}
			}
		}
		
		//4.请求上次支付方式
		public void requestLastPayChannel()
		{
			JSONObject object = new JSONObject();
			try {
				object.put("uid", DataManager.GetDataManager().GetLastUserid());
				
				new AsyncHttpsPostTask(jsonValueLastPayChannelUrl , object.toString(), new INetTaskListener() {
					
					@Override
					public String getResult(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String retCode = object.getString("ret_code");
							
							if (Integer.parseInt(retCode) == 0)
							{
								String payChannel = object.getString("pay_channel");
								
								DataBean.GetDataBean().setmUserPayChannel(payChannel);
							}
						} catch (Exception e) {
						}
						
						return null;
					}
					
					@Override
					public void onNetInterrupt() {
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
			} catch (Exception e) {
			}
		}
		
		//5.请求去除活动红点
		public void requestCancelRedTip()
		{
			LedoSdkLog.i(TAG, "requestCancelRedTip", true, false);
			JSONObject object = new JSONObject();
			try {
				object.put("uid", DataManager.GetDataManager().GetLastUserid());
				
				
				new AsyncHttpsPostTask(jsonValueCancelRedtipUrl , object.toString(), new INetTaskListener() {
					
					@Override
					public String getResult(String result) {
						LedoSdkLog.i(TAG, "requestCancelRedTip::getResult", true, false);
						
						return null;
					}
					
					@Override
					public void onNetInterrupt() {
						LedoSdkLog.i(TAG, "requestCancelRedTip::onNetInterrupt", true, false);
						
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
			} catch (Exception e) {
				LedoSdkLog.i(TAG, "requestCancelRedTip::Exception", true, false);
			}
		}
	
	//获取消息通知页面接口信息.
	public void RequestNoticeItem(int mpage, String doUrl, INetTaskListener iNetTaskListener) throws JSONException
	{
		String pid = String.valueOf(mpage);
		
		JSONObject data = new JSONObject();
		data.put("userid", DataManager.GetDataManager().GetLastUserid());
		data.put("appid", LedoCore.gameID_);
		data.put("page", pid);
		
		new AsyncHttpsPostTask(doUrl, data.toString(), iNetTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		LedoSdkLog.i(TAG, "RequestNoticeItem", false, false);
	}
	
	//获取消息通知弹窗,超时3000ms.
	public void RequestNoticePop(String doUrl, INetTaskListener iNetTaskListener) throws JSONException
	{
		JSONObject data = new JSONObject();
		
		data.put("userid", DataManager.GetDataManager().GetLastUserid());
		data.put("appid", LedoCore.gameID_);
		
		new AsyncHttpsShortPostTask(doUrl, data.toString(), 3000, iNetTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		LedoSdkLog.i(TAG, "RequestNoticePop", false, false);
	}
}
