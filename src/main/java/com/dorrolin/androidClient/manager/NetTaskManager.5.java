package com.dorrolin.androidClient.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.BindUserMailPassword;
import com.dorrolin.androidClient.fragments.BindUserPhonePassword;
import com.dorrolin.androidClient.fragments.BindUserVerifyMail;
import com.dorrolin.androidClient.fragments.BindUserVerifyPhone;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.GetChannel;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.pay.PayResult;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import com.dorrolin.androidClient.sdkevent.UserDefinedMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTaskManager
{
	private static String TAG = "NetTaskManager";

	static String jsonValueCurrentGameId;
	String userValueChannel;
	public MainActivity mRoot;

	String jsonKeyIp;
	String jsonKeyTimesTamp;
	String jsonKeyAmount;
	String jsonKeyAppid;
	String jsonKeyToken;
	String jsonKeyUid;
	String jsonKeyGameorder;
	String jsonKeyCurrency;
	String jsonKeyExt;
	String jsonKeyDevice;
	String jsonKeyDeviceOS;
	String jsonKeyDeviceInfo;
	String jsonKeyChannel;
	String jsonKeyIdfa;
	String jsonKeyAliPayInfo;
	String jsonKeyTempuser;
	String jsonKeyBinduser;
	String jsonKeyType;
	String jsonKeyGameid;
	String jsonKeyUserLevel;
	String jsonKeyVoucher;
	String jsonKeyProductAmount;
	String jsonKeyCode;
	String jsonKeyUserName;

	int jsonResContainerMain;

	String jsonResultKeyReturnCode;

	String jsonValueAlipayNotifyUrl;
	String jsonValueAlipaySignUrl;

	public void RequestBalancePay(String url,String Gameorder, String Ext,String Amount,INetTaskListener requester)
	{
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
			data.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
			data.put(jsonKeyAppid, "10002");
			data.put(jsonKeyGameorder, Gameorder);
			data.put(jsonKeyExt, Ext);
			data.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
			data.put(jsonKeyTimesTamp, System.currentTimeMillis());
			data.put(jsonKeyAmount, Amount);
			data.put(jsonKeyCurrency, "0");
			data.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
			data.put(jsonKeyDevice, device);

			AsyncHttpsPostTask request = new AsyncHttpsPostTask(url, data.toString(), requester);
			request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestBalancePay",true, false);
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBalancePay::"+e.toString(),true, true);
			}
		}
	}

	public void ResponseBalancePay(String result)
	{
		String ret = "";
		try {
			JSONObject object = new JSONObject(result);
			ret = object.getString("ret");
			LedoSdkLog.i(TAG, "ResponseBalancePay",true, false);
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBalancePay::"+e.toString(),true, true);
			}
		}
		mRoot.ReturnPayResultToGameApp(ret);
	}

	public void RequestPay(String url,String Gameorder, String Ext,String Amount,INetTaskListener requester)
	{
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
			data.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
			data.put(jsonKeyAppid, jsonValueCurrentGameId);
			data.put(jsonKeyGameorder, Gameorder);
			data.put(jsonKeyExt, Ext);
			data.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
			data.put(jsonKeyTimesTamp, System.currentTimeMillis());
			data.put(jsonKeyAmount, Amount);
			data.put(jsonKeyCurrency, "0");
			data.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
			data.put(jsonKeyChannel, GetChannel.getMetaData(mRoot,userValueChannel));
			data.put("version_realname", "1");
			data.put(jsonKeyDevice, device);

			//通过http 发送 封装好的数据到 服务器对象
			AsyncHttpsPostTask request = new AsyncHttpsPostTask(url, data.toString(), requester);
			request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestPay",true, false);
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestPay::"+e.toString(),true, true);
			}
		}
	}

	public void RequestCashCouponPay(String url, String Gameorder, String Ext, String actualPayAmount, String userLevel, String voucher, String productAmount, INetTaskListener requester){
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
			data.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
			data.put(jsonKeyAppid, jsonValueCurrentGameId);
			data.put(jsonKeyGameorder, Gameorder);
			data.put(jsonKeyExt, Ext);
			data.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
			data.put(jsonKeyTimesTamp, System.currentTimeMillis());
			data.put(jsonKeyAmount, actualPayAmount);
			data.put(jsonKeyCurrency, "0");
			data.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
			data.put(jsonKeyChannel, GetChannel.getMetaData(mRoot,userValueChannel));
			data.put(jsonKeyUserLevel, userLevel);
			data.put(jsonKeyVoucher, voucher);
			data.put(jsonKeyProductAmount, productAmount);
			data.put(jsonKeyDevice, device);

			AsyncHttpsPostTask request = new AsyncHttpsPostTask(url, data.toString(), requester);
			request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestCashCouponPay",true, false);
		} catch (JSONException e) {
			if(e != null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestCashCouponPay::"+e.toString(),true, true);
			}
		}
	}

	public void ResponsePay(String platorder,String gameorder,final Activity theActivity_, String subject, String body, double amount)
	{
		SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date   curDate   =   new   Date(System.currentTimeMillis());
		String TIMESTAMP   =   formatter.format(curDate);

		String notify_url = LedoCore.GetNewHttpAddress(jsonValueAlipayNotifyUrl);

		//biz_content
		JSONObject contant_json = new JSONObject();
		try
		{
			contant_json.put("out_trade_no", platorder);
			contant_json.put("total_amount", "" + amount);
			contant_json.put("subject", subject);

		}
		catch (Exception e)
		{
			Log.i("ResponsePay","--------exception on contant json " );
			e.printStackTrace();
		}
		String biz_content = contant_json.toString();
		Log.i("ResponsePay","--------biz_content == " +biz_content );


		HashMap<String, String> reqParams1 =  new  HashMap<String, String>();
		reqParams1.put("app_id", "YOUR_ALIPAY_APP_ID");
		reqParams1.put("method", "alipay.trade.app.pay");
		reqParams1.put("charset","utf-8");
		reqParams1.put("sign_type","RSA2");
		reqParams1.put("timestamp", TIMESTAMP);
		reqParams1.put("version","1.0");
		reqParams1.put("notify_url",notify_url);
		reqParams1.put("biz_content", biz_content);

		String PayParser = createFormString(reqParams1, true, false);
		final String urlPayParser = PayParser.toString();
		Log.i("ResponsePay","--------urlPayParser == " +urlPayParser );

		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1: {

						PayResult payResult = new PayResult((Map<String, String>) msg.obj);
						payResult.getResult();// 同步返回需要验证的信息
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) { //支付成功

							mRoot.ReturnPayResultToGameAppTempUser(resultStatus);
							UserDefinedMessage.getUserDefinedMessage().sendSdkVersion("order_success", "3.3.5");
						} else {
							mRoot.ReturnPayResultToGameApp(resultStatus);
							UserDefinedMessage.getUserDefinedMessage().sendSdkVersion("order_success", "3.3.5");
						}
						LedoSdkLog.i(TAG, "AlipayResult:SDK_PAY_FLAG::resultStatus="+resultStatus,true, true);
						break;
					}
					case 2: {
						LedoSdkLog.i(TAG, "AlipayResult:SDK_AUTH_FLAG::resultStatus="+msg.obj,true, true);
						break;
					}
					default:
						break;
				}
			}
		};
		INetTaskListener requester = new INetTaskListener() {
			@Override
			public String getResult(String signPayInfo) {

				String payInfo = urlPayParser + "&sign=" + signPayInfo;
				Log.i("PayDemoActivity","--------urlPayParser == " +urlPayParser);
				Log.i("PayDemoActivity","--------signPayInfo == " + signPayInfo);
				Log.i("PayDemoActivity","--------payInfo == " + payInfo);
				final String orderInfo = payInfo;// 订单信息
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(theActivity_);
						Map<String, String> result = alipay.payV2(orderInfo, true);
						Log.i("msp", result.toString());

						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};

				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				LedoSdkLog.i(TAG, "RequestAlipaySign::getResult",true, true);
				return null;

			}

			@Override
			public void onNetInterrupt() {

			}

		};
		//get the sign:
		RequestAlipaySign(urlPayParser,requester);

	}


	private static String createFormString(Map<String, String> para, boolean IsSortParams, boolean IsEncodeParams)
	{
		List<String> keys = new ArrayList<String>(para.keySet());
		if (IsSortParams)
		{
			Collections.sort(keys);
		}
		StringBuilder sb = new StringBuilder();

		for (int i=0;i<keys.size();i++)
		{
			String key = keys.get(i);
			String value = para.get(key);

			if (i == keys.size()-1)//拼接时，不包括最后一个&字符
			{
				sb.append(key).append("=").append(value);
			}
			else
			{
				sb.append(key).append("=").append(value).append("&");
			}
		}
		return sb.toString();

	}

	public void RequestAlipaySign(String payInfo,INetTaskListener listener)
	{
		String sendData = null;
		JSONObject data = new JSONObject();
		try {
			data.put(jsonKeyAliPayInfo,payInfo);
			LedoSdkLog.i(TAG, "RequestAlipaySign",true, false);
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestAlipaySign::"+e.toString(),true, true);
			}
		}

		try {
			sendData = URLEncoder.encode(data.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		//通过http 发送 封装好的数据到 服务器对象
		AsyncHttpsPostTask request = new AsyncHttpsPostTask(jsonValueAlipaySignUrl, sendData, listener);
		request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void RequestBindByPhoneStep1(String url,String tempuser,String binduser,String type,INetTaskListener requester)
	{
		JSONObject data = new JSONObject();
		try {
			data.put(jsonKeyTempuser,tempuser);
			data.put(jsonKeyBinduser,binduser);
			data.put(jsonKeyType,type);
			data.put(jsonKeyGameid,jsonValueCurrentGameId);
			AsyncHttpsPostTask request = new AsyncHttpsPostTask(url, data.toString(), requester);
			request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestBindByPhoneStep1",true, false);
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByPhoneStep1::"+e.toString(),true, true);
			}
		}
	}

	public void RequestBindByMailStep1(String url,String tempuser,String binduser,String type,INetTaskListener requester)
	{
		JSONObject data = new JSONObject();
		try {
			data.put(jsonKeyTempuser,tempuser);
			data.put(jsonKeyBinduser,binduser);
			data.put(jsonKeyType,type);
			data.put(jsonKeyGameid,jsonValueCurrentGameId);
			AsyncHttpsPostTask request = new AsyncHttpsPostTask(url, data.toString(), requester);
			request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestBindByMailStep1",true, false);
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByMailStep1::"+e.toString(),true, true);
			}
		}
	}

	public void ResponseBindByPhoneStep1(String result,String phoneNumber)
	{
		try {
			JSONObject object = new JSONObject(result);
			String ret = object.getString(jsonResultKeyReturnCode);
			XmlManager.GetXmlManager().handleResult(ret);
			if(Integer.parseInt(ret) > 0)
			{
				StatisticPageTime.getStatisticPageTime().statisticTime(null);

				LedoSdkLog.i(TAG, "ResponseBindByPhoneStep1",true, false);
				BindUserVerifyPhone nextFragment = new BindUserVerifyPhone();
				nextFragment.setPhoneNUmber(phoneNumber);
				mRoot.getFragmentManager().beginTransaction().add(jsonResContainerMain, nextFragment, "BindUserVerifyPhone").addToBackStack(null).commit();
				RecordEventUtil.ledoSdkRecordEvent("ledobind_phoneCode_send_success",true);
			}
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByPhoneStep1::"+e.toString(),true, true);
			}
		}
	}

	public void ResponseBindByMailStep1(String result,String mailAddress)
	{
		try {
			JSONObject object = new JSONObject(result);
			String ret = object.getString(jsonResultKeyReturnCode);
			XmlManager.GetXmlManager().handleResult(ret);
			if(Integer.parseInt(ret) > 0)
			{
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
				RecordEventUtil.ledoSdkRecordEvent("ledobind_mailCode_send_success",true);
				LedoSdkLog.i(TAG, "ResponseBindByMailStep1",true, false);
				BindUserVerifyMail nextFragment = new BindUserVerifyMail();
				nextFragment.setMailAddress(mailAddress);
				mRoot.getFragmentManager().beginTransaction().add(jsonResContainerMain, nextFragment, "BindUserVerifyMail").addToBackStack(null).commit();
			}
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByMailStep1::"+e.toString(),true, true);
			}
		}
	}

	public void RequestBindByPhoneStep2(String url,String username,String code,INetTaskListener requester)
	{
		JSONObject data = new JSONObject();
		try {
			data.put(jsonKeyUserName,username);
			data.put(jsonKeyCode,code);
			AsyncHttpsPostTask request = new AsyncHttpsPostTask(url, data.toString(), requester);
			request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestBindByPhoneStep2",true, false);
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByPhoneStep2::"+e.toString(),true, true);
			}
		}
	}

	public void RequestBindByMailStep2(String url,String username,String code,INetTaskListener requester)
	{
		JSONObject data = new JSONObject();
		try {
			data.put(jsonKeyUserName,username);
			data.put(jsonKeyCode,code);
			AsyncHttpsPostTask request = new AsyncHttpsPostTask(url, data.toString(), requester);
			request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestBindByMailStep2",true, false);
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByMailStep2::"+e.toString(),true, true);
			}
		}
	}

	public void ResponseBindByPhoneStep2(String result,String phoneNumber)
	{
		try {
			JSONObject object = new JSONObject(result);
			String ret = object.getString(jsonResultKeyReturnCode);
			XmlManager.GetXmlManager().handleResult(ret);
			if(Integer.parseInt(ret) > 0)
			{
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
				RecordEventUtil.ledoSdkRecordEvent("ldbind_verifycode_phone_success",true);
				LedoSdkLog.i(TAG, "ResponseBindByPhoneStep2",true, false);
				BindUserPhonePassword nextFragment = new BindUserPhonePassword();
				nextFragment.setPhoneNUmber(phoneNumber,jsonValueCurrentGameId);
				mRoot.getFragmentManager().beginTransaction().add(jsonResContainerMain, nextFragment).addToBackStack(null).commit();
			}
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByPhoneStep2::"+e.toString(),true, true);
			}
		}
	}

	public void ResponseResendByPhoneBindcode(String result)
	{
		try {
			JSONObject object = new JSONObject(result);
			String ret = object.getString(jsonResultKeyReturnCode);
			XmlManager.GetXmlManager().handleResult(ret);
			LedoSdkLog.i(TAG, "ResponseResendByPhoneBindcode",true, false);
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseResendByPhoneBindcode::"+e.toString(),true, true);
			}
		}
	}

	public void ResponseBindByMailStep2(String result,String phoneNumber)
	{
		try {
			JSONObject object = new JSONObject(result);
			String ret = object.getString(jsonResultKeyReturnCode);
			XmlManager.GetXmlManager().handleResult(ret);
			if(Integer.parseInt(ret) > 0)
			{
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
				RecordEventUtil.ledoSdkRecordEvent("ldbind_verifycode_mail_success",true);
				LedoSdkLog.i(TAG, "ResponseBindByMailStep2",true, false);
				BindUserMailPassword nextFragment = new BindUserMailPassword();
				nextFragment.setMailAddress(phoneNumber);
				mRoot.getFragmentManager().beginTransaction().add(jsonResContainerMain, nextFragment).addToBackStack(null).commit();
			}
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByMailStep2::"+e.toString(),true, true);
			}
		}
	}

	public void ResponseResendByMailBindcode(String result)
	{
		try {
			JSONObject object = new JSONObject(result);
			String ret = object.getString(jsonResultKeyReturnCode);
			LedoSdkLog.i(TAG, "ResponseResendByMailBindcode",true, false);
			XmlManager.GetXmlManager().handleResult(ret);
		} catch (JSONException e) {
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseResendByMailBindcode::"+e.toString(),true, true);
			}
		}
	}

}
