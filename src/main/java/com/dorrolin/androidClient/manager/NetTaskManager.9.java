package com.dorrolin.androidClient.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.IDcardCertification;
import com.dorrolin.androidClient.fragments.PhoneAccountLoginVerifyCode;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.GetChannel;
import com.dorrolin.androidClient.helper.IDverifyListener;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.MD5;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON request bodies for login, notice, support and message calls, posts each one
 * asynchronously and parses the matching responses. The key, value and URL fields get no value in
 * this class and must be assigned before use. A null key makes JSONObject.put throw, so the
 * request is only logged and never sent.
 */
public class NetTaskManager {
	private static String TAG = "NetTaskManager";

	public MainActivity mRoot;

	/**
	 * Filled for the quick login dialog. Real name and age default to "0", the same as in the
	 * parsed responses.
	 */
	String Quserid = "";
	String Qtoken = "";
	String QrealName = "0";
	String Qage = "0";
	private String imagelinkurl;

	// user type
	String UserTypeTemp;
	String UserTypeNormal;
	String UserTypePhone;

	/**
	 * Only hands the return code to handleResult. A parse failure is logged and nothing else
	 * happens.
	 */
	public void ResponsePhoneVerifycode(String re){
        try {
            //解码
            String ret = "";
            JSONObject object = new JSONObject(re);
            ret = object.getString(jsonResultKeyReturnCode);
            XmlManager.GetXmlManager().handleResult(ret);
            LedoSdkLog.i(TAG, "ResponsePhoneVerifycode", true, false);
        } catch (JSONException ex) {
        	if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "ResponsePhoneVerifycode::" + ex.toString(), true, true);
            }
        }
    }

	String jsonResultKeyReturnCode;
    String jsonResultKeyUserID;
    String jsonResultKeyToken;
    String jsonResultKeyRealName;// 实名认证标识
    String jsonResultKeyAge;// 年龄
	
	public void ResponsePhoneLoginToken(String res, String phoneNumber) {
		LedoSdkLog.i(TAG, "[ResponsePhoneLoginToken]", true, false);
		
		String userid = "";
        String token = "";
        String ret = "";
        String realname = "0";
        String age = "0";
		try {
			// Keys are read in order and the first missing one stops parsing, so the fields after
			// it keep their defaults. A response without the age key still stores age "0".
			JSONObject object = new JSONObject(res);
			ret = object.getString(jsonResultKeyReturnCode);
			userid = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);
            realname = object.getString(jsonResultKeyRealName);
            age = object.getString(jsonResultKeyAge);
        } catch (JSONException e) {
        	if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponsePhoneLoginToken1::" + e.toString(), true, true);
            }
        }

        // handleResult runs for every return code. Only 5400 finishes the login and only 5401
        // opens the ID card page; any other code does nothing more here.
        XmlManager.GetXmlManager().handleResult(ret);
        if (Integer.parseInt(ret) == 5400) {
            DataManager.GetDataManager().PutUserInfo(userid, token, phoneNumber, UserTypePhone, realname, age);
            mRoot.ReturnTokenToGameApp(token, userid, UserTypePhone);
            RecordEventUtil.ledoSdkRecordEvent("phone_login_final_success",true);
        }else if (Integer.parseInt(ret) == 5401) {  // 带出实名认证界面
            RecordEventUtil.ledoSdkRecordEvent("phone_login_idcard_page", true);

            // Mode 5 and the two empty strings go straight to the fragment, and whatever the
            // listener receives is dropped.
            IDcardCertification nextFragment = new IDcardCertification(phoneNumber, "", "", 5, new IDverifyListener() {
                @Override
                public String getResult(String result) {
                    return null;
                }
            });
            // The container view is looked up by resource name at run time, while
            // ResponsePhoneLoginVerifyCode uses the stored jsonResContainerMain id.
            mRoot.getFragmentManager().beginTransaction().add(mRoot.getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()), nextFragment).addToBackStack(null).commit();
        }
	}

	public void RequestIsUsePassword(INetTaskListener actionListener) {
		JSONObject object = new JSONObject();

		try {
			object.put(jsonKeyUserId, DataManager.GetDataManager().GetLastUserid());
			
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(jsonValueIsUsePassword, object.toString(), actionListener);
			// THREAD_POOL_EXECUTOR lets requests run in parallel instead of queueing behind other
			// AsyncTasks on the default serial executor. The task takes no parameters, hence the
			// empty array.
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
			LedoSdkLog.i(TAG, "RequestIsUsePassword", true, false);
		} catch (JSONException ex) {
        	if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "RequestIsUsePassword::" + ex.toString(), true, true);
            }
        }
	}
	
    String jsonKeyDevice;
    String jsonKeyDeviceInfo;
    String jsonKeyDeviceOS;
    String jsonKeyAppid;
	String jsonKeyCode;
    String jsonKeyUserName;
    String jsonKeyRegistType;
    String jsonKeyChannel;
    String jsonKeyIdfa;
	
	public void ResponsePhoneLoginIdCard(String Quname, String re){
		String ret = null;
        String userid = null;
        String token = null;
        String usertype = null;
        String realname = "0";
        String age = "0";
		
        try {
        	//解码
            JSONObject object = new JSONObject(re);
            ret = object.getString("ret");
            userid = object.getString("userid");
            token = object.getString("token");
            usertype =object.getString("usertype");
            realname = object.getString(jsonResultKeyRealName);
            age = object.getString(jsonResultKeyAge);

            LedoSdkLog.i(TAG, "ResponsePhoneLoginIdCard" + ret, false, false);
        } catch (JSONException ex) {
        	if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "ResponsePhoneLoginIdCard::" + ex.toString(), true, true);
            }
        }
        XmlManager.GetXmlManager().handleResult(ret);
        // Any positive code counts as success. The stored user type is always UserTypeNormal,
        // while the game receives the usertype sent by the server.
        if (Integer.parseInt(ret) > 0) { // 返回码正常返回
    		DataManager.GetDataManager().PutUserInfo(userid, token, Quname, UserTypeNormal,realname,age);
    	    mRoot.ReturnTokenToGameApp(token, userid, usertype);
    	    RecordEventUtil.ledoSdkRecordEvent("phone_login_idcard_success", true);
        }
	}

	String variableValueLEDO;
    String userValueChannel;

	String jsonValuephoneLoginIdCard;
    String jsonValuePhoneLoginUrl;
	public void RequestPhoneLoginIdCard(String username, String idusername, String idcard,
                                        INetTaskListener handler) {
		JSONObject object = new JSONObject();
		JSONObject device = new JSONObject();
		JSONArray jarry = new JSONArray();
		JSONObject jname = new JSONObject();
		JSONObject jidcode = new JSONObject();
		
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
			object.put(jsonKeyAppid, LedoCore.gameID_);
			object.put(jsonKeyUserName, username);//登录账号
			// The channel comes from the app's metadata under the key held in userValueChannel.
			object.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));
			object.put(jsonKeyDevice, device);
			// The server tells the entries apart by type: 101 carries idcard and 102 carries
			// idusername.
			jname.put("type", 101);
			jname.put("userInfo", idcard);
			jarry.put(jname);
			jidcode.put("type", 102);
			jidcode.put("userInfo", idusername);
			jarry.put(jidcode);
			object.put("userinfo", jarry);
			
            AsyncHttpsPostTask http = new AsyncHttpsPostTask(jsonValuephoneLoginIdCard, object.toString(), handler);
            http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});

            LedoSdkLog.i(TAG, "RequestPhoneLoginIdCard", true, false);
		} catch (JSONException ex) {
        	if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "RequestPhoneLoginIdCard::" + ex.toString(), true, true);
            }
        }
	}
	
	public void ResponsePopNotice(String re) {
		try {
			String ret = "";
			String id = "";
			String title = "";
			String content = "";
			String imageurl = "";
			JSONObject object = new JSONObject(re);
			LedoSdkLog.i(TAG, "RequestNoticePop" + ret, true, true);

			try {
				ret = object.getString("ret");
			} catch (JSONException el) {
				el.printStackTrace();
			}
			// A missing popNoticeInfo object or an unparsable response ends in the outer catch and
			// falls back to loginNormal. A missing field inside the object only stays empty, so
			// the dialog still shows whatever was read.
			if (Integer.parseInt(ret) > 0) {
				JSONObject popobject = (JSONObject) object.get("popNoticeInfo");
				try {
					id = popobject.getString("noticeId");
				} catch (JSONException el) {
					el.printStackTrace();
				}

				try {
					title = popobject.getString("title");
				} catch (JSONException el) {
					el.printStackTrace();
				}

				try {
					content = popobject.getString("content");
				} catch (JSONException el) {
					el.printStackTrace();
				}

				try {
					imageurl = popobject.getString("image");
				} catch (JSONException el) {
					el.printStackTrace();
				}

				try {
					imagelinkurl = popobject.getString("imageLink");
				} catch (JSONException el) {
					el.printStackTrace();
				}

				// imagelinkurl is a field, not a local, because it is assigned inside try blocks
				// and the click listener can only capture effectively final locals. A later notice
				// response overwrites it, so a dialog that is already open then opens the newer
				// link.
				DialogInvoke.Notice(MainActivity.GetMainActivity(), id, title, content, imageurl, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty link and "#" both mean no link, and the click then does
						// nothing.
						if (imagelinkurl != null && !"".equals(imagelinkurl) && !"#"
								.equals(imagelinkurl)) {
							RecordEventUtil.ledoSdkRecordEvent("announcement_hint_imglink_click", true);
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content = Uri.parse(imagelinkurl);
							intent.setData(content);
							intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
							MainActivity.GetMainActivity().startActivity(intent);
						}
					}
				});
			}
		} catch (JSONException er) {
			MainActivity.GetMainActivity().loginNormal();
		}
	}
	
	/**
	 * Unlike the login requests, the support, pay and message requests pass JSONException on to
	 * the caller, and nothing is posted when it is thrown.
	 */
	public void RequestKeFuInterfaceItem(String doUrl, INetTaskListener callback)
			throws JSONException {
		JSONObject data = new JSONObject();
		data.put("appid", LedoCore.gameID_);
		
		AsyncHttpsPostTask http = new AsyncHttpsPostTask(doUrl, data.toString(), callback);
		http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
		
		LedoSdkLog.i(TAG, "RequestKeFuInterfaceItem", false, false);
	}

	public void RequestKeFulistItem(String interfaceid, int mpage, String doUrl, INetTaskListener callback)
			throws JSONException {

		// The page number goes out as a string, e.g. page 2 is sent as "2".
		String pid = String.valueOf(mpage);

		JSONObject data = new JSONObject();
		data.put("appid", LedoCore.gameID_);
		data.put("interface_id", interfaceid);
		data.put("page", pid);
		
		AsyncHttpsPostTask http = new AsyncHttpsPostTask(doUrl, data.toString(), callback);
		http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});

		LedoSdkLog.i(TAG, "RequestKeFulistItem", false, false);
	}

	public void RequestKeFulistinfo(String faqid, String doUrl, INetTaskListener callback)
			throws JSONException {

		JSONObject data = new JSONObject();
		data.put("faqid", faqid);
		
		AsyncHttpsPostTask http = new AsyncHttpsPostTask(doUrl, data.toString(), callback);
		http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});

		LedoSdkLog.i(TAG, "RequestKeFulistinfo", false, false);
	}

	public void RequestKeFuinfo(String doUrl, INetTaskListener callback)
			throws JSONException {
		JSONObject data = new JSONObject();
		data.put("appid", LedoCore.gameID_);
		
		AsyncHttpsPostTask http = new AsyncHttpsPostTask(doUrl, data.toString(), callback);
		http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});

		LedoSdkLog.i(TAG, "RequestKeFuinfo", false, false);
	}

	public void RequestPayResultState(String doUrl, String platorder, INetTaskListener callback)
			throws JSONException {
		
		JSONObject data = new JSONObject();
		data.put("platorder", platorder);

		AsyncHttpsPostTask http = new AsyncHttpsPostTask(doUrl, data.toString(), callback);
		http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
		
		LedoSdkLog.i(TAG, "RequestPayResultState", false, false);
	}

	public void RequestMyMsgItem(int mpage, String doUrl, INetTaskListener callback)
			throws JSONException {

		String pid = String.valueOf(mpage);

		JSONObject data = new JSONObject();
		data.put("userid", DataManager.GetDataManager().GetLastUserid());
		data.put("appid", LedoCore.gameID_);
		data.put("page", pid);
		// 获取本地保存的token进行MD5后再立即给其赋值
		String MD5Token = MD5.GetMD5Code(DataManager.GetDataManager().GetLastToken());
		data.put("token", MD5Token);

		AsyncHttpsPostTask http = new AsyncHttpsPostTask(doUrl, data.toString(), callback);
		http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});

		LedoSdkLog.i(TAG, "RequestMyMsgItem", false, false);
	}

	public void RequestCleanMsg(String doUrl, INetTaskListener callback)
			throws JSONException {

		JSONObject data = new JSONObject();
		data.put("userid", DataManager.GetDataManager().GetLastUserid());
		data.put("appid", LedoCore.gameID_);
		// 获取本地保存的token进行MD5后再立即给其赋值
		String MD5Token = MD5.GetMD5Code(DataManager.GetDataManager().GetLastToken());
		data.put("token", MD5Token);

		AsyncHttpsPostTask http = new AsyncHttpsPostTask(doUrl, data.toString(), callback);
		http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});

		LedoSdkLog.i(TAG, "RequestCleanMsg", false, false);
	}

	/**
	 * 实名认证信息
	 * @param idcard                      身份证号码
     * @param realName                    姓名
     * @param callback                    回调
     *
     */

	public void RequestRealAuthInfo(String realauthurl,String token, String userid,String idcard, String realName, INetTaskListener callback) {
		String url = realauthurl;
		try {
			JSONObject object = new JSONObject();
            object.put("token", token);
			object.put("userid", userid);
			object.put("appid", LedoCore.gameID_);
			object.put("idcard", idcard);
			object.put("realName", realName);

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					object.toString(), callback);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Integer[] {});

			LedoSdkLog.i(TAG, "[RequestRealAuthInfo]::RequestRealAuthInfo", true, false);
		} catch (JSONException ex) {
			if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "RequestRealAuthInfo::" + ex.toString(), true, true);
			}
		}

	}

	/**
	 * 获取手机验证码
	 * @param phonecodeurl                 请求地址
	 * @param token                        用户登录token
	 * @param userid                       用户id
	 * @param vertifytype                  验证短信类型
	 * @param callback                     回调
	 */

	public void RequestGetPhoneAuthCodeo(String phonecodeurl,String token, String userid, String vertifytype, INetTaskListener callback) {
		String url = phonecodeurl;
		try {
			JSONObject object = new JSONObject();
			object.put("token", token);
			object.put("userid", userid);
			object.put("appid", LedoCore.gameID_);
			object.put("type", vertifytype);

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					object.toString(), callback);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Integer[] {});

			LedoSdkLog.i(TAG, "[RequestGetPhoneAuthCodeo]::RequestGetPhoneAuthCodeo", true, false);
		} catch (JSONException ex) {
			if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "RequestGetPhoneAuthCodeo::" + ex.toString(), true, true);
			}
		}

	}

	public void RequestPhoneAuthInfo(String phoneauthurl, String token, String userid, String vertifytype, String vertifycode, INetTaskListener callback) {
		String url = phoneauthurl;
		try {
			JSONObject object = new JSONObject();
			object.put("token", token);
			object.put("userid", userid);
			object.put("appid", LedoCore.gameID_);
			object.put("type", vertifytype);
			object.put("code", vertifycode);

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					object.toString(), callback);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Integer[] {});

			LedoSdkLog.i(TAG, "[RequestPhoneAuthInfo]::RequestPhoneAuthInfo", true, false);
		} catch (JSONException ex) {
			if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "RequestPhoneAuthInfo::" + ex.toString(), true, true);
			}
		}

	}


	String jsonKeyUserId;
	/**
	 * Completes a quick login from the Q fields, so they must be filled before the dialog is
	 * clicked. The stored account name is variableValueLEDO followed by the user id, e.g. userid
	 * "123" gives variableValueLEDO + "123".
	 */
	class mDialogListener implements android.content.DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
				DataManager.GetDataManager().PutUserInfo(Quserid, Qtoken, variableValueLEDO+Quserid, UserTypeTemp,QrealName,Qage);
				RecordEventUtil.ledoSdkRecordEvent("home_quicklogin_hint_quick", true);
				mRoot.ReturnTokenToGameApp(Qtoken, Quserid, UserTypeTemp);
			
		}
	}
	String jsonValueRegisterByPhone;
    String jsonValueIsUsePassword;
	public void RequestPhoneLoginVerifyCode(String phone, String verifyCodeUrl, INetTaskListener actionListener) {
		JSONObject object = new JSONObject();
		
        try {
            object.put(jsonKeyUserName, phone);
            object.put(jsonKeyRegistType, jsonValueRegisterByPhone);
            object.put(jsonKeyAppid, LedoCore.gameID_);
			
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(verifyCodeUrl, object.toString(), actionListener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
			LedoSdkLog.i(TAG, "RequestPhoneLoginVerifyCode", true, false);
		} catch (JSONException ex) {
        	if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "RequestPhoneLoginVerifyCode::" + ex.toString(), true, true);
            }
        }
	}

	int jsonResContainerMain;
	public void ResponsePhoneLoginVerifyCode(String response, String phoneNumber) {

		LedoSdkLog.i(TAG, "ResponsePhoneLoginVerifyCode::phoneNumber=" + phoneNumber, true, false);
		
		try {
            //解码
            JSONObject object = new JSONObject(response);
            String returnCode = object.getString(jsonResultKeyReturnCode);
            // Positive codes and -1252 both open the verify code page. handleResult is called only
            // for the remaining codes, unlike the other responses.
            if (Integer.parseInt(returnCode) > 0 || -1252 == Integer.parseInt(returnCode)) {//跳入验证码登录页面
                PhoneAccountLoginVerifyCode nextFragment = new PhoneAccountLoginVerifyCode();
                nextFragment.setPhoneNUmber(phoneNumber);//这个方法起一个将手机号传入到另外一个界面中可供使用
                //动态添加fragment
                mRoot.getFragmentManager().beginTransaction().add(jsonResContainerMain, nextFragment).addToBackStack(null).commit();
            } else {
                XmlManager.GetXmlManager().handleResult(returnCode);
            }
        } catch (JSONException ex) {
        	if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "ResponsePhoneLoginVerifyCode::" + ex.toString(), true, true);
            }
        }
	}

	public void RequesPhoneLoginToken(String phoneid, String phoneverify, INetTaskListener actionListener) {
		JSONObject object = new JSONObject();
		JSONObject device = new JSONObject();
		
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

			object.put(jsonKeyAppid, LedoCore.gameID_);
			object.put(jsonKeyUserName, phoneid);//登录账号
			object.put(jsonKeyCode, phoneverify);//验证码
			
			object.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));
			object.put(jsonKeyDevice, device);
			
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(jsonValuePhoneLoginUrl, object.toString(), actionListener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
			LedoSdkLog.i(TAG, "RequestPhoneLoginVerifyCode", true, false);
		} catch (JSONException ex) {
        	if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "RequestPhoneLoginVerifyCode::" + ex.toString(), true, true);
            }
        }
	}

	/**
	 * Same token, userid and appid body as the other account requests, plus a device object built
	 * from the same keys as the login requests.
	 */
	public void RequestDestructionConfirm(String destructionurl, String token,String userid, INetTaskListener callback) {
		String url = destructionurl;
		try {

			JSONObject device = new JSONObject();
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

			JSONObject object = new JSONObject();
			object.put("token", token);
			object.put("userid", userid);
			object.put("appid", LedoCore.gameID_);
			object.put("device", device);

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					object.toString(), callback);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Integer[] {});

			LedoSdkLog.i(TAG, "[RequestDestructionConfirm]::RequestDestructionConfirm", true, false);
		} catch (JSONException ex) {
			if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "RequestDestructionConfirm::" + ex.toString(), true, true);
			}
		}

	}
}
