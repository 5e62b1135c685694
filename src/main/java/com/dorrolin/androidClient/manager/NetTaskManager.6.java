package com.dorrolin.androidClient.manager;

import android.os.AsyncTask;
import android.widget.Toast;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.AsyncHttpsGetTask;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.MD5;
import com.dorrolin.androidClient.helper.RandomValue;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.pay.PayThirdPlatFromYeePay;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTaskManager {

	private static String TAG = "NetTaskManager";

	String jsonKeyDeviceOS;
	String jsonKeyDeviceInfo;    
	String jsonKeyIdfa;
	String jsonKeyUserName;
	String jsonKeyPassword;
	String jsonKeyGameID;
	String jsonKeyRegistType;
	String jsonKeyDevice; 
	String jsonKeyTempuser;
	String jsonKeyCode;
	String jsonKeyPlat;
	String jsonKeyOpenID;

	String jsonValueYeepayCallbackUrl;
	String jsonValueFcallbackUrl;
	String jsonValueYeePayUrl;

	int jsonResContainerMain;

	String jsonResultKeyReturnCode;
	String jsonResultKeyUserID;
	String jsonResultKeyToken;

	String jsonResultKeyUserType;
	String jsonResultKeyOpenID;
	
	String jsonResultKeyEncryptkey;
	String jsonResultKeyData;

	
	String jsonResultKeyRealName;
	String jsonResultKeyAge;

	String UserTypeMail;
	String UserTypePhone;

	String ValueBindSuccessFront;
	String ValueBindSuccessPosterior;
	
	public MainActivity mRoot;
	static String jsonValueCurrentGameId;
	
	public void RequestYeePayEncrypt(String platorder, String gameorder,
			String Amount, String CommodityBody, INetTaskListener listener) {

		String merchantaccount="YOUR_YEEPAY_MERCHANT_ACCOUNT";
		long transtime=System.currentTimeMillis()/1000;
		String amount=Amount;
		String productcatalog="1";
		String productname=CommodityBody;
		String identityid=DataManager.GetDataManager().GetLastUserid();
		String identitytype="2";
		String terminaltype="3";
		String terminalid=SystemInfoHelper.makeDeviceIdfa();
		String userip=SystemInfoHelper.getLocalIpAddress();
		String userua=SystemInfoHelper.getUserAgent();
		String callbackurl=jsonValueYeepayCallbackUrl;
		String fcallbackurl=jsonValueFcallbackUrl;
		
		String url = jsonValueYeePayUrl;
		
		try {
			JSONObject data = new JSONObject();
			data.put("merchantaccount", merchantaccount);
			data.put("orderid", platorder);
			data.put("transtime", transtime);
			data.put("amount", amount);
			data.put("productcatalog", productcatalog);
			data.put("productname", productname);
			data.put("identityid", identityid);
			data.put("identitytype", identitytype);
			data.put("terminaltype", terminaltype);
			data.put("terminalid", terminalid);
			data.put("userip", userip);
			data.put("userua", userua);
			data.put("callbackurl", callbackurl);
			data.put("fcallbackurl", fcallbackurl);
			AsyncHttpsPostTask yeepay = new AsyncHttpsPostTask(url, data.toString().replace("\\/","/"),listener);
			yeepay.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestYeePayEncrypt", true, false);
		}catch (Exception e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestYeePayEncrypt::" + e.toString(), true, true);
			}
		}
		
	}
	
	public void ResponseYeePay(String result) {
		String data = "";
		String encryptkey = "";
		try {
			JSONObject object = new JSONObject(result);
			data = object.getString(jsonResultKeyData);
			encryptkey = object.getString(jsonResultKeyEncryptkey);
		} catch (JSONException e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseYeePay::" + e.toString(), true, true);
			}
		}
		PayThirdPlatFromYeePay nextFragment = new PayThirdPlatFromYeePay();
		nextFragment.setData(data, encryptkey);
		mRoot.getFragmentManager().beginTransaction()
				.add(jsonResContainerMain, nextFragment).commit();		
	}
	
	public void RequestBindByPhoneStep3(String url, String username, String password, String registtype, INetTaskListener requester) {
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		
		String MD5Password = MD5.GetMD5Code(password);

		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
			
			data.put(jsonKeyUserName, username);
			data.put(jsonKeyPassword, MD5Password);
			data.put(jsonKeyGameID, jsonValueCurrentGameId);
			data.put(jsonKeyRegistType, registtype);
			data.put(jsonKeyDevice, device);
			AsyncHttpsPostTask RegistByGuestTask = new AsyncHttpsPostTask(url, data.toString(), requester);
			RegistByGuestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "[RequstBindByPhoneStep3]::RequstBindByPhoneStep3", true, false);
		} catch (JSONException e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByPhoneStep3::" + e.toString(), true, true);
			}
		}		
	}	

	public void ResponseBindByPhoneStep3(String result, String username) {
		String ret = "";
		String userid = "";
		String token = "";
		String realname = "0";
		String age = "0";
		try {
			JSONObject object = new JSONObject(result);
			ret = object.getString(jsonResultKeyReturnCode);
			userid = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);
			realname = object.getString(jsonResultKeyRealName);
			age = object.getString(jsonResultKeyAge);
		} catch (JSONException e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByPhoneStep3::" + e.toString(), true, true);
			}
		}		
		XmlManager.GetXmlManager().handleResult(ret);
		if (Integer.parseInt(ret) > 0) {
			
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
			RecordEventUtil.ledoSdkRecordEvent("boundpassword_success", true);
			RecordEventUtil.ledoSdkRecordEvent("boundpassword_phone_success", true);
			
			LedoSdkLog.i(TAG, "ResponseBindByPhoneStep3", true, false);
			
			// Drop any stored account that already has this user id
			Set tokens = (Set) DataManager.GetDataManager().GetTokens().keySet();
			Iterator it = tokens.iterator();
			while (it.hasNext()) {
				String temp = (String) it.next();
				DataManager.UserInfo TempUserInfo = (DataManager.UserInfo) DataManager.GetDataManager().GetTokens().get(temp);
				if (userid.equals(TempUserInfo.userUID)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}
			}

			DataManager.GetDataManager().PutUserInfo(userid, token, username, UserTypePhone, realname, age);
			
			Toast.makeText(MainActivity.GetMainActivity(),
					ValueBindSuccessFront + username + ValueBindSuccessPosterior,
					Toast.LENGTH_LONG).show();
			mRoot.ReturnBindResultToGameApp(ret);
		}
	}
	
	public void RequestBindByMailStep3(String url, String username, String password, String registtype, INetTaskListener requester) {
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		String MD5Password;
		try {
			MD5Password = MD5.GetMD5Code(password);
			
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
			
			data.put(jsonKeyUserName, username);
			data.put(jsonKeyPassword, MD5Password);
			data.put(jsonKeyGameID, jsonValueCurrentGameId);
			data.put(jsonKeyRegistType, registtype);
			data.put(jsonKeyDevice, device);
			AsyncHttpsPostTask RegistByGuestTask = new AsyncHttpsPostTask(url, data.toString(), requester);
			RegistByGuestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "[RequestBindByMailStep3]::RequestBindByMailStep3", true, false);
		} catch (JSONException e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByMailStep3::" + e.toString(), true, true);
			}
		}
	}
	
	public void ResponseBindByMailStep3(String result, String username) {
		String ret = "";
		String userid = "";
		String token = "";
		String realname = "0";
		String age = "0";
		try {
			JSONObject object = new JSONObject(result);
			ret = object.getString(jsonResultKeyReturnCode);
			userid = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);
			realname = object.getString(jsonResultKeyRealName);
			age = object.getString(jsonResultKeyAge);
		} catch (JSONException e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByMailStep3::" + e.toString(), true, true);
			}
		}
		XmlManager.GetXmlManager().handleResult(ret);
		if (Integer.parseInt(ret) > 0) {
			
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
			RecordEventUtil.ledoSdkRecordEvent("boundpassword_success", true);
			RecordEventUtil.ledoSdkRecordEvent("boundpassword_mail_success", true);
			LedoSdkLog.i(TAG, "ResponseBindByMailStep3", true, false);
			
			Set tokens = (Set) DataManager.GetDataManager().GetTokens().keySet();
			Iterator it = tokens.iterator();
			while (it.hasNext()) {
				String temp = (String) it.next();
				DataManager.UserInfo TempUserInfo = (DataManager.UserInfo) DataManager.GetDataManager().GetTokens().get(temp);
				if (userid.equals(TempUserInfo.userUID)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}
			}

			DataManager.GetDataManager().PutUserInfo(userid, token, username, UserTypeMail, realname, age);
			
			Toast.makeText(MainActivity.GetMainActivity(),
					ValueBindSuccessFront + username + ValueBindSuccessPosterior,
					Toast.LENGTH_LONG).show();
			mRoot.ReturnBindResultToGameApp(ret);
		}
	}

	public void RequestBindByWeibo(String url, String code, String plat, String tempuser, INetTaskListener requester) {
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		try {
			
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
			data.put(jsonKeyCode, code);
			data.put(jsonKeyGameID, jsonValueCurrentGameId);
			data.put(jsonKeyPlat, plat);
			data.put(jsonKeyTempuser, tempuser);
			data.put(jsonKeyDevice, device);
			AsyncHttpsPostTask RegistByGuestTask = new AsyncHttpsPostTask(url, data.toString(), requester);
			RegistByGuestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "[RequestBindByMailStep3]::RequestBindByMailStep3", true, false);
		} catch (JSONException e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByWeibo::" + e.toString(), true, true);
			}
		}
	}
	
	public void ResponseBindByWeibo(String result) {
		String ret = "";
		String userid = "";
		String token = "";
		String usertype = "";
		String screen_name = "";
		String realname = "0";
		String age = "0";
		try {
			JSONObject object = new JSONObject(result);
			ret = object.getString(jsonResultKeyReturnCode);
			userid = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);
			usertype = object.getString(jsonResultKeyUserType);
			realname = object.getString(jsonResultKeyRealName);
			age = object.getString(jsonResultKeyAge);
			screen_name = object.getString("screen_name");
		} catch (JSONException e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestRegistByWeibo::" + e.toString(), true, true);
			}
		}
		XmlManager.GetXmlManager().handleResult(ret);
		if (Integer.parseInt(ret) > 0) {
			
			// Remove the old entry of this user and make the shown name unique
			Set tokens = (Set) DataManager.GetDataManager().GetTokens().keySet();
			Iterator it = tokens.iterator();
			while (it.hasNext()) {
				String temp = (String) it.next();
				DataManager.UserInfo TempUserInfo = (DataManager.UserInfo) DataManager.GetDataManager().GetTokens().get(temp);
				if (userid.equals(TempUserInfo.userUID)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}
				else if(screen_name.equals(TempUserInfo.userName)){
					RandomValue mRandom=new RandomValue();
					screen_name = screen_name + mRandom.getRandomLetter();
				}
			}
			
			DataManager.GetDataManager().PutUserInfo(userid, token, screen_name, usertype,
					realname, age);
			
			Toast.makeText(MainActivity.GetMainActivity(),
					ValueBindSuccessFront + screen_name + ValueBindSuccessPosterior,
					Toast.LENGTH_LONG).show();
			mRoot.ReturnBindResultToGameApp(ret);
		}
	}
	
	public void RequestBindByQQ(String url, String result, String plat, String tempuser, INetTaskListener requester) {
		String openid = "";
		try {
			JSONObject object = new JSONObject(result);
			openid = object.getString(jsonResultKeyOpenID);
		} catch (JSONException e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByQQ1::" + e.toString(), true, true);
			}
		}
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
			data.put(jsonKeyOpenID, openid);
			data.put(jsonKeyGameID, jsonValueCurrentGameId);
			data.put(jsonKeyPlat, plat);
			data.put(jsonKeyTempuser, tempuser);
			data.put(jsonKeyDevice, device);
			AsyncHttpsPostTask RegistByGuestTask = new AsyncHttpsPostTask(url, data.toString(), requester);
			RegistByGuestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestBindByQQ", true, false);
		}catch (JSONException e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByQQ2::" + e.toString(), true, true);
			}
		}
	}
	
	public void ResponseBindByQQ(String bindResult, String access_token, String jsonString) {
		String ret = "";
		String openid = "";
		String userid = "";
		String token = "";
		String usertype = "";
		String realname = "0";
		String age = "0";
		String oauth_consumer_key = "";
		try {
			JSONObject object = new JSONObject(bindResult);
			JSONObject UrlObject = new JSONObject(jsonString);
			ret = object.getString(jsonResultKeyReturnCode);
			userid = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);
			usertype = object.getString(jsonResultKeyUserType);
			realname = object.getString(jsonResultKeyRealName);
			age = object.getString(jsonResultKeyAge);
			openid = UrlObject.getString(jsonResultKeyOpenID);
			oauth_consumer_key = UrlObject.getString("client_id");
			LedoSdkLog.i(TAG, "ResponseBindByQQ", true, false);
		} catch (JSONException e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByQQ::" + e.toString(), true, true);
			}
		}
		XmlManager.GetXmlManager().handleResult(ret);
		if (Integer.parseInt(ret) > 0) {
			if (Integer.parseInt(ret) > 0) {
				final String mToken = token;
				final String mUserid = userid;
				final String mUsertype = usertype;
				final String mRealname = realname;
				final String mAge = age;
				final String mLedoRet = ret;
				String url ="";
				try {
					url =   "https://graph.qq.com/user/get_user_info?access_token="
							+ URLEncoder.encode(access_token, "UTF-8")
							+ "&oauth_consumer_key="
							+ URLEncoder.encode(oauth_consumer_key,
									"UTF-8")
							+ "&openid="
							+ URLEncoder.encode(openid, "UTF-8")
							+ "&format=json";
				} catch (UnsupportedEncodingException e1) {
					if (null != e1) {
						e1.printStackTrace();
						LedoSdkLog.w(TAG, "ResponseBindByQQ2::" + e1.toString(), true, true);
					}
				}
				// Fetch the QQ nickname to store as the bound account's name
				AsyncHttpsGetTask getUserInfo = new AsyncHttpsGetTask(url, "", new INetTaskListener(){

					public String getResult(String result) {
						LedoSdkLog.i(TAG, "[getResult from QQ]", true, false);
						if (result.isEmpty()) {
							LedoSdkLog.w(TAG, "WARNING! Server not response data::", true, true);
						} else {
							String response = result.substring(
									result.indexOf("{"), result.indexOf("}") + 1) + ";";
							try {
								String nickName = "";
								JSONObject object = new JSONObject(result);
								String ret = object.getString("ret");
								if (ret.equals("0")) {
									nickName = object.getString("nickname");
								}
								if (Integer.parseInt(ret) == 0) {
									Set tokens = (Set) DataManager
											.GetDataManager().GetTokens()
											.keySet();
									Iterator it = tokens.iterator();
									while (it.hasNext()) {
										String temp = (String) it.next();
										DataManager.UserInfo TempUserInfo = (DataManager.UserInfo) DataManager
												.GetDataManager().GetTokens()
												.get(temp);
										if (mUserid
												.equals(TempUserInfo.userUID)) {
											DataManager.GetDataManager()
													.RemoveUser(temp);
										} else if (nickName
												.equals(TempUserInfo.userName)) {
											RandomValue mRandom = new RandomValue();
											nickName = nickName + mRandom.getRandomLetter();
										}
									}
								}
								DataManager.GetDataManager().PutUserInfo(
										mUserid, mToken, nickName,
										mUsertype, mRealname,
										mAge);

								Toast.makeText(
										MainActivity.GetMainActivity(),
										ValueBindSuccessFront
												+ nickName
												+ ValueBindSuccessPosterior,
										Toast.LENGTH_LONG).show();
								mRoot.ReturnBindResultToGameApp(mLedoRet);
								RecordEventUtil.ledoSdkRecordEvent("bound_qqbind_success", true);
							} catch (Exception e) {
								if (null != e) {
									e.printStackTrace();
									LedoSdkLog.w(TAG, "ResponseBindByQQ4::" + e.toString(), true, true);
								}
							}
							
						}
						return null;
					}

					public void onNetInterrupt() {
					}
				});
				getUserInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
			}
		}
	}
}
