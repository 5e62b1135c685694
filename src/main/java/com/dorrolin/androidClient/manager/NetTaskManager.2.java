package com.dorrolin.androidClient.manager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.BindUserPhone;
import com.dorrolin.androidClient.fragments.NewBindWeibo;
import com.dorrolin.androidClient.fragments.PlaceholderFragment;
import com.dorrolin.androidClient.fragments.RegisterPhoneRegister;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.GetChannel;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.MD5;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         封装网络请求
 * 
 */
public class NetTaskManager {
	private static String TAG = "NetTaskManager";
	// 静态变量保存当前游戏Id
	static String jsonValueCurrentGameId;

	public MainActivity mRoot;

	// 保存快速登录成功后的userid，token，类型
	// 因为快速登录成功后需要弹框，等待用户操作确认登录后才向gameapp返回userid token
	String Quserid = "";
	String Qtoken = "";
	String QuserType = "";
	// 快速登录的realname和age待确认登录后保存
	String QrealName = "0";
	String Qage = "0";

	// 请求数据的Json键
	String jsonKeyDeviceOS, jsonKeyDeviceInfo, jsonKeyIdfa, jsonKeyUserName,
			jsonKeyPassword, jsonKeyGameID, jsonKeyRegistType, jsonKeyDevice,
			jsonKeyChannel;
	String jsonValueLoginUrl;

	// 根据手机号码注册
	String jsonValueRegisterByPhone;

	int jsonResContainerMain;

	// 服务器返回结果的Json键
	String jsonResultKeyChallenge, jsonResultKeyReturnCode,
			jsonResultKeyUserID, jsonResultKeyToken, jsonResultKeyUserType,
			jsonResultKeyRealName, jsonResultKeyAge;
	String jsonKeyToken, jsonKeyAppid, jsonKeyRealName, jsonKeyAge;
	String userValueChannel;

	// 用户类型及欢迎语
	String UserTypeTemp, UserTypeWeibo, UserTypeNormal, ValueWelcome;

	// 快速登录后的弹框按钮：直接登录
	class mDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 将快速登录成功后的userid成为last
			DataManager.GetDataManager().PutUserInfo(Quserid, Qtoken,
					variableValueLEDO + Quserid, UserTypeTemp, QrealName, Qage);
			RecordEventUtil.ledoSdkRecordEvent("home_quicklogin_hint_quick", true);
			// 向gameapp返回
			mRoot.ReturnTokenToGameApp(Qtoken, Quserid, UserTypeTemp);
		}
	}

	// 自动登录：向服务器校验本地保存的token
	public void RequestVerifytoken(String userid, String token, String url,
			String userType, String realName, String age,
			INetTaskListener taskListener) {
		JSONObject obj = new JSONObject();
		JSONObject objInner = new JSONObject();

		final String MD5Token = MD5.GetMD5Code(token);
		LedoSdkLog.i(TAG, "RequestVerifytoken1", true, false);
		try {
			objInner.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			objInner.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			objInner.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

			obj.put(jsonResultKeyUserID, userid);
			obj.put(jsonKeyToken, MD5Token);
			obj.put(jsonKeyRealName, realName);
			obj.put(jsonKeyAge, age);

			obj.put(jsonKeyGameID, NetTaskManager.jsonValueCurrentGameId);

			obj.put(jsonKeyDevice, objInner);

			obj.put(jsonKeyChannel,
					GetChannel.getMetaData(mRoot, userValueChannel));

			if (Integer.valueOf(userType) == 21){
				try {
					SharedPreferences sp = mRoot.getSharedPreferences("QQ_token",
							Context.MODE_PRIVATE);
					String QQ_Token = sp.getString(userid, "");
					if(QQ_Token != null && (!"".equals(QQ_Token))){
						obj.put("access_token", QQ_Token);
					}
				} catch (JSONException e) {
					if(e != null){
						e.printStackTrace();
						LedoSdkLog.w(TAG, "QQ.RequestVerifytoken::" + e.toString(), true, true);
					}
				}
			}
			new AsyncHttpsPostTask(url, obj.toString(), taskListener)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			RecordEventUtil.ledoSdkRecordEvent("sdk_autologin", true);
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "4.RequestVerifytoken::" + e.toString(),
						true, true);
			}
		}
	}

	// 在activity开始时自动登录需要的function
	public void ResponseVerifytoken(String result, String userid, String token,
			String username, String usertype) {
		String ret = "";
		String realname = "0";
		String age = "0";

		try {
			JSONObject jsonResult = new JSONObject(result);
			ret = jsonResult.getString(jsonResultKeyReturnCode);
			realname = jsonResult.getString(jsonResultKeyRealName);
			age = jsonResult.getString(jsonResultKeyAge);
			LedoSdkLog.i(TAG, "RequestVerifytoken2", true, false);

		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "5.RequestVerifytoken::" + e.toString(),
						true, true);
			}
		}

		if (usertype.equals("") && usertype != null) {
		}
		XmlManager.mUsertype = usertype;
		XmlManager.mLoginCommonUserName = username;
		XmlManager.GetXmlManager().handleResult(ret);
		if (Integer.parseInt(ret) > 0) {
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
			RecordEventUtil.ledoSdkRecordEvent("sdk_autologin_success", true);
			DataManager.GetDataManager().PutUserInfo(userid, token, username,
					usertype, realname, age);
			if(usertype.equals(UserTypeWeibo)) {
				// 微博用户需要补全信息直接跳转到绑定用户名页面
				mRoot.getFragmentManager()
						.beginTransaction()
						.replace(
								mRoot.getResources().getIdentifier(
										"container_main", "id",
										mRoot.getPackageName()),
								new NewBindWeibo(DataManager.GetDataManager()
										.GetLastUserid())).commit();
				try{
					Toast.makeText(mRoot,
							mRoot.getResources().getIdentifier("newBinduser_Toast_Before", "string", mRoot.getPackageName()),
							Toast.LENGTH_LONG).show();
				}catch(Exception e){}
			}else{
				// 通过弹框让用户选择登录接着玩还是使用其他帐号登录
				Toast.makeText(mRoot, ValueWelcome + username,
						Toast.LENGTH_LONG).show();
				Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							mRoot.ReturnTokenToGameApp(token, userid,
									usertype);
							PlaceholderFragment.isOnClick = true;
							break;
						default:
							break;
						}
					}
				};
				if (usertype.equals(UserTypeTemp))
					DialogInvoke.cunstomLoginConfirmTemp(mHandler, username);
				else
					DialogInvoke.cunstomLoginConfirm(mHandler, username);
			}
		} else {
			// 校验失败后让用户还可以点击登录按钮
			PlaceholderFragment.isOnClick = true;
		}
	}

	// 响应快速登录的请求function
	public void ResponseQuickly(String result) {
		LedoSdkLog.i(TAG, "ResponseQuickly", true, false);
		String ret = "";
		try {
			JSONObject jsonResult = new JSONObject(result);
			ret = jsonResult.getString(jsonResultKeyReturnCode);
			this.Quserid = jsonResult.getString(jsonResultKeyUserID);
			this.Qtoken = jsonResult.getString(jsonResultKeyToken);
			this.QuserType = jsonResult.getString(jsonResultKeyUserType);
			this.QrealName = jsonResult.getString(jsonResultKeyRealName);
			this.Qage = jsonResult.getString(jsonResultKeyAge);
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseQuickly::" + e.toString(), true,
						true);
			}
		}

		if (Integer.parseInt(ret) > 0) {
			RecordEventUtil.ledoSdkRecordEvent(
					"home_quicklogin_success", true);
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
			RecordEventUtil.ledoSdkRecordEvent(
					"home_quicklogin_hint", true);
			DialogInvoke.loginBinduserDialog(mRoot,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 打开手机绑定页面
							BindUserPhone newFragment = new BindUserPhone();
							BindUserPhone.isFloatBind = false;
							MainActivity.GetMainActivity()
									.getFragmentManager()
									.beginTransaction()
									.add(MainActivity
											.GetMainActivity()
											.getResources()
											.getIdentifier("container_main",
													"id",
													MainActivity
															.GetMainActivity()
															.getPackageName()),
											newFragment, "MainFragment")
									.commit();
							RecordEventUtil.ledoSdkRecordEvent(
									"home_quicklogin_hint_bind", true);
						}
					}, new mDialogListener());
		}

		// 无论快速登录成功与否都记录type
		XmlManager.mUsertype = QuserType;
		XmlManager.GetXmlManager().handleResult(ret);
	}

	// *********************** 开始登录请求 ***********************//
	// 第一步：请求Challenge
	public void RequestChallenge(String jsonName, String url,
			INetTaskListener taskListener) {
		LedoSdkLog.i(TAG, "[RequestChallenge]::Enter RequestChallenge", true,
				false);
		JSONObject obj = new JSONObject();
		try {
			obj.put(jsonKeyUserName, jsonName);
			AsyncHttpsPostTask task = new AsyncHttpsPostTask(url,
					obj.toString(), taskListener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "[RequestChallenge]::Send Data,", true, false);
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestChallenge::" + e.toString(), true,
						true);
			}
		}
	}

	// 获取游戏支持url;
	public void RequestGuideUrl(String url, INetTaskListener taskListener) {
		LedoSdkLog.i(TAG, "[RequestGuideUrl]::Enter RequestChallenge", true,
				false);
		JSONObject obj = new JSONObject();
		try {
			obj.put("appid", LedoCore.gameID_);
			obj.put("link_type", "GAME_HELP");
			obj.put("checkmark", "default_mark");
			AsyncHttpsPostTask task = new AsyncHttpsPostTask(url,
					obj.toString(), taskListener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "[RequestGuideUrl]::get url,", true, false);
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestGuideUrl::" + e.toString(), true,
						true);
			}
		}
	}

	// 获取token
	public void RequestToken(String username, String password, String url,
			INetTaskListener taskListener) {
		LedoSdkLog.i(TAG, "[RequestToken]::Enter Request Token", true, false);
		JSONObject obj = new JSONObject();
		JSONObject objInner = new JSONObject();
		try {
			objInner.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			objInner.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			objInner.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

			obj.put(jsonKeyUserName, username);
			if (password != null)
				obj.put(jsonKeyPassword, password);
			obj.put(jsonKeyGameID, NetTaskManager.jsonValueCurrentGameId);
			obj.put(jsonKeyDevice, objInner);
			obj.put(jsonKeyChannel,
					GetChannel.getMetaData(mRoot, userValueChannel));

			AsyncHttpsPostTask task = new AsyncHttpsPostTask(url,
					obj.toString(), taskListener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			LedoSdkLog.i(TAG, "[RequestToken]::Send Data", true, false);
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestToken::" + e.toString(), true, true);
			}
		}
	}

	// 解析服务器返回challenge
	public String ResponseChallenge(String result) {
		LedoSdkLog.i(TAG, "[ResponseChallenge]::Get token result", true, false);

		String ret = "";
		String challenge = "";
		try {
			JSONObject jsonResult = new JSONObject(result);
			ret = jsonResult.getString(jsonResultKeyReturnCode);
			XmlManager.GetXmlManager().handleResult(ret);
			if (Integer.parseInt(ret) > 0) {
				challenge = jsonResult.getString(jsonResultKeyChallenge);
			}
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseChallenge::" + e.toString(), true,
						true);
			}
		}
		return challenge;
	}

	// 获取完challenge直接请求token
	public void RequestTokenByChallenge(String username, String realPassword,
			INetTaskListener taskListener) {
		RequestToken(username, realPassword, jsonValueLoginUrl, taskListener);
	}

	// 解析服务器返回的token
	public void ResponseToken(String result, String username, String loginType) {
		LedoSdkLog.i(TAG, "[ResponseToken]::Get token result", true, false);
		String ret = "";
		String userid = "";
		String token = "";
		String usertype = "";

		String realname = "0";
		String age = "0";

		try {
			JSONObject jsonResult = new JSONObject(result);
			ret = jsonResult.getString(jsonResultKeyReturnCode);
			userid = jsonResult.getString(jsonResultKeyUserID);
			token = jsonResult.getString(jsonResultKeyToken);
			usertype = jsonResult.getString(jsonResultKeyUserType);

			realname = jsonResult.getString(jsonResultKeyRealName);
			age = jsonResult.getString(jsonResultKeyAge);
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseToken::" + e.toString(), true, true);
			}
		}

		XmlManager.GetXmlManager().handleResult(ret);
		if (Integer.parseInt(ret) > 0) {
			if (usertype.equals("1")) {
				// 需要更改DataManager中的last用户内容
				DataManager.GetDataManager().PutUserInfo(userid, token,
						username, usertype, realname, age);
				Toast.makeText(mRoot, ValueWelcome + username,
						Toast.LENGTH_LONG).show();
				mRoot.ReturnTokenToGameApp(token, userid, usertype);
			}
			if (usertype.equals("2")) {
				DataManager.GetDataManager().PutUserInfo(userid, token,
						username, usertype, realname, age);
				mRoot.ReturnTokenToGameApp(token, userid, usertype);
			}
			if (usertype.equals("3")) {
				// 需要更改DataManager中的last用户内容
				DataManager.GetDataManager().PutUserInfo(userid, token,
						username, usertype, realname, age);
				mRoot.ReturnTokenToGameApp(token, userid, usertype);
			}

			if ("phonePwdLogin".equals(loginType)) { // 手机号登陆成功
				RecordEventUtil.ledoSdkRecordEvent(
						"phoneLogin_withPwd_success", true);
			} else if ("mailLogin".equals(loginType)) {
				RecordEventUtil.ledoSdkRecordEvent("mail_login_success", true);
			} else if ("commonLogin".equals(loginType)) {
				RecordEventUtil.ledoSdkRecordEvent("realLogin_success", true);
			}
			// 登录成功,终止页面计时
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
		}
	}

	// 解析用户填写身份信息完毕后服务器返回的信息
	public void ResponseRealName(String result) {
		LedoSdkLog.i(TAG, "[ResponseRealName]::Get eRealName result", true,
				false);
		String userid = "";
		String token = "";
		String username = "";
		String usertype = "";
		String realname = "0";
		String age = "0";
		try {
			JSONObject jsonResult = new JSONObject(result);
			userid = jsonResult.getString(jsonResultKeyUserID);
			token = DataManager.GetDataManager().GetLastToken();

			realname = jsonResult.getString(jsonResultKeyRealName);
			age = jsonResult.getString(jsonResultKeyAge);

			username = DataManager.GetDataManager().GetLastUserName();
			usertype = DataManager.GetDataManager().GetLastUserType();
		} catch (JSONException e) {
			e.printStackTrace();
			LedoSdkLog.w(TAG, "ResponseRealName::" + e.toString(), true, true);
		}
		DataManager.GetDataManager().PutUserInfo(userid, token, username,
				usertype, realname, age);
		Toast.makeText(mRoot, ValueWelcome + username, Toast.LENGTH_LONG)
				.show();
	}

	// ******************** 注册请求 ******************//
	// 用户名或手机号+密码注册
	public void RequestRegister(String userName, String password, String url,
			String registType, INetTaskListener taskListener) {
		JSONObject reqData = new JSONObject();
		JSONObject devInfo = new JSONObject();
		final String MD5Password = MD5.GetMD5Code(password);
		try {
			String onlyIdfa = SystemInfoHelper.onlyDeviceIdfa();

			devInfo.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			devInfo.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			devInfo.put(jsonKeyIdfa, onlyIdfa);

			reqData.put(jsonKeyUserName, userName);
			reqData.put(jsonKeyPassword, MD5Password);
			reqData.put(jsonKeyGameID, NetTaskManager.jsonValueCurrentGameId);
			reqData.put(jsonKeyRegistType, registType);
			reqData.put(jsonKeyDevice, devInfo);
			reqData.put(jsonKeyChannel,
					GetChannel.getMetaData(mRoot, userValueChannel));

			AsyncHttpsPostTask task = new AsyncHttpsPostTask(url,
					reqData.toString(), taskListener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "[RequestRegister]::RequestRegister", true, false);
		} catch (JSONException e) {
			Toast.makeText(mRoot, "数据异常", Toast.LENGTH_LONG).show();
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestRegister::" + e.toString(), true,
						true);
			}
		}
	}

	// 用户名或手机号码注册后服务器返回
	public void ResponseRegister(String result, String username) {
		LedoSdkLog.i(TAG, "[ResponseRegister]::ResponseRegister is", true,
				false);

		String ret = "";
		String token = "";
		String userid = "";
		String realname = "0";
		String age = "0";

		try {
			JSONObject jsonResult = new JSONObject(result);
			userid = jsonResult.getString(jsonResultKeyUserID);
			token = jsonResult.getString(jsonResultKeyToken);
			ret = jsonResult.getString(jsonResultKeyReturnCode);
			realname = jsonResult.getString(jsonResultKeyRealName);
			age = jsonResult.getString(jsonResultKeyAge);
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseRegister::" + e.toString(), true,
						true);
			}
		}
		XmlManager.GetXmlManager().handleResult(ret);
		if (Integer.parseInt(ret) > 0) {
			DataManager.GetDataManager().PutUserInfo(userid, token, username,
					UserTypeNormal, realname, age);
			// 向游戏app返回token,userid,userType
			mRoot.ReturnTokenToGameApp(token, userid, UserTypeNormal);
		}
	}

	// *****************通过手机号注册************************
	// 第一步
	// 根据手机请求
	public void RequestRegistByPhone(String userName, String url,
			INetTaskListener taskListener) {
		JSONObject reqData = new JSONObject();
		try {
			reqData.put(jsonKeyUserName, userName);
			reqData.put(jsonKeyRegistType, jsonValueRegisterByPhone);
			reqData.put(jsonKeyAppid,LedoCore.gameID_);
			AsyncHttpsPostTask task = new AsyncHttpsPostTask(url,
					reqData.toString(), taskListener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "[RequestRegistByPhone]::RequestRegistByPhone",
					true, false);
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestRegistByPhone::" + e.toString(),
						true, true);
			}
			Toast.makeText(mRoot, "数据异常", Toast.LENGTH_LONG).show();
		}
	}

	// 发送邮箱
	public void RequestRegistByMail(String userName, String url,
			INetTaskListener taskListener) {
		JSONObject reqData = new JSONObject();
		try {
			reqData.put(jsonKeyUserName, userName);
			AsyncHttpsPostTask task = new AsyncHttpsPostTask(url,
					reqData.toString(), taskListener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "[RequestRegistByMail]::RequestRegistByMail",
					true, false);
		} catch (JSONException e) {
			Toast.makeText(mRoot, "数据异常", Toast.LENGTH_LONG).show();
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestRegistByMail::" + e.toString(), true,
						true);
			}
		}
	}

	// 第二步
	// 服务器返回成功后；
	// 新建fragment（RegisterPhoneRegister.java）进行密码的输入；
	public void RegistByPhoneStep2(String result, String phoneNumer) {
		LedoSdkLog.i(TAG, "[RegistByPhoneStep2]::RegistByPhoneStep2", true,
				false);
		String ret;
		try {
			JSONObject jsonResult = new JSONObject(result);
			ret = jsonResult.getString(jsonResultKeyReturnCode);
			XmlManager.GetXmlManager().handleResult(ret);
			if (Integer.parseInt(ret) > 0) {
				RegisterPhoneRegister newFragment = new RegisterPhoneRegister();
				newFragment.setPhoneNUmber(phoneNumer);
				mRoot.getFragmentManager()
						.beginTransaction()
						.add(NetTaskManager.this.jsonResContainerMain,
								newFragment).addToBackStack(null).commit();
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
				RecordEventUtil.ledoSdkRecordEvent(
						"ledoenroll_phonecheck_success", true);
			}
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RegistByPhoneStep2::" + e.toString(), true,
						true);
			}
		}
	}

}
