package com.dorrolin.androidClient.manager;
import android.os.AsyncTask;
import android.widget.Toast;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.fragments.PayCheckoutCounter;
import com.dorrolin.androidClient.fragments.RegisterPhoneRegisterPassword;
import com.dorrolin.androidClient.helper.AsyncHttpsGetTask;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.GetChannel;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.MD5;
import com.dorrolin.androidClient.helper.RandomValue;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTaskManager {
    public MainActivity mRoot;

    String jsonKeyUserName;               ///<josn解析的key
    String jsonKeyPassword;               ///<josn解析的key
    String jsonKeyGameID;               ///<josn解析的key
    String jsonKeyRegistType;               ///<josn解析的key
    String jsonKeyDevice;               ///<josn解析的key
    String jsonKeyVerifyCode;
    String jsonKeyDeviceInfo;               ///<josn解析的key
    String jsonKeyDeviceOS;               ///<josn解析的key
    String jsonKeyIdfa;               ///<josn解析的key
    String jsonKeyChannel;
    static String jsonValueCurrentGameId;       ///< josn解析的value(游戏id)
    String jsonValueRegisterByPhone;
    int jsonResContainerMain;
    private static String TAG = "NetTaskManager";
    String jsonKeyAppid;
    String jsonResultKeyToken;
    String jsonResultKeyUserID;
    String jsonResultKeyReturnCode;
    String jsonResultKeyUserType;
    String jsonResultKeyRealName;
    String jsonResultKeyAge;
    String ValueBindSuccessFront;
    String ValueBindSuccessPosterior;
    String UserTypeMail;
    String UserTypePhone;
    String jsonResultKeyOpenID;
    String userValueChannel;
    public void RegistByPhoneStep3(String mUsername,String verfcode,String URL,INetTaskListener mINetTaskListener)
    {
        JSONObject param = new JSONObject();
        try {
            param.put(jsonKeyUserName, mUsername);
            param.put(jsonKeyVerifyCode,verfcode);
            AsyncHttpsPostTask task = new AsyncHttpsPostTask(URL, param.toString(), mINetTaskListener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG,"[RegistByPhoneStep3]::RegistByPhoneStep3",true,false);
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RegistByPhoneStep3::"+e.toString(), true, true);
            }
        }
    }

    public void RegistByPhoneStep4(String result,String mUsername)
    {
        LedoSdkLog.i(TAG, "[RegistByPhoneStep4]::RegistByPhoneStep4", true, false);
        try {
            JSONObject ResultJSONObject = new JSONObject(result);
            String ret = ResultJSONObject.getString(jsonResultKeyReturnCode);
            XmlManager.GetXmlManager().handleResult(ret);
            if(Integer.parseInt(ret)>0)
            {
                RegisterPhoneRegisterPassword mFramgment = new RegisterPhoneRegisterPassword();
                mFramgment.setPhoneNumber(mUsername);
                mRoot.getFragmentManager().beginTransaction().add(jsonResContainerMain,mFramgment).addToBackStack(null).commit();
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
                RecordEventUtil.ledoSdkRecordEvent("enrollcode_verifyPhoneCode_success", true);
            }
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RegistByPhoneStep4::"+e.toString(), true, true);
            }
        }
    }

    public void RegistByPhoneStep5(String mUsername,String mPassword,String URL,INetTaskListener mINetTaskListener)
    {
        JSONObject param = new JSONObject();
        JSONObject deviceInfo = new JSONObject();
        String MD5Password = MD5.GetMD5Code(mPassword);
        try {
            deviceInfo.put(jsonKeyDeviceOS,SystemInfoHelper.getSystemVersion());
            deviceInfo.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            deviceInfo.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

            param.put(jsonKeyUserName, mUsername);
            param.put(jsonKeyPassword, MD5Password);
            param.put(jsonKeyGameID, jsonValueCurrentGameId);
            param.put(jsonKeyRegistType, jsonValueRegisterByPhone);
            param.put(jsonKeyDevice, deviceInfo);
            param.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));
            AsyncHttpsPostTask task = new AsyncHttpsPostTask(URL, param.toString(), mINetTaskListener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG,"[RegistByPhoneStep5]::RegistByPhoneStep5",true,false);
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RegistByPhoneStep5::"+e.toString(), true, true);
            }
        }
    }


    public void RegistRealName(String mPassword,String mUsername,String mRegistType,String mUserRealName,String mUserIdCard,String URL,INetTaskListener mINetTaskListener)
    {
        JSONObject param = new JSONObject();
        JSONObject deviceInfo = new JSONObject();
        JSONArray arry = new JSONArray();
        JSONObject idname = new JSONObject();
        JSONObject idcode = new JSONObject();
        String MD5Password = MD5.GetMD5Code(mPassword);
        try {
            deviceInfo.put(jsonKeyDeviceOS,SystemInfoHelper.getSystemVersion());
            deviceInfo.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            deviceInfo.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

            param.put(jsonKeyPassword, MD5Password);
            param.put(jsonKeyUserName, mUsername);
            param.put(jsonKeyRegistType, mRegistType);
            param.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));
            param.put(jsonKeyAppid, LedoCore.gameID_);
            param.put(jsonKeyDevice, deviceInfo);
            idname.put("type",101);
            idname.put("userInfo",mUserIdCard);
            arry.put(idname);
            idcode.put("type",102);
            idcode.put("userInfo",mUserRealName);
            arry.put(idcode);
            param.put("userinfo",arry);
            AsyncHttpsPostTask task = new AsyncHttpsPostTask(URL, param.toString(), mINetTaskListener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "[RegistRealName]::RegistRealName",true,false);
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RegistRealName::"+e.toString(), true, true);
            }
        }
    }

    public void BindRealName(String mPassword,String mUserName,String mRegistType,String mRealName,String mUserIdCard,String URL,INetTaskListener mINetTaskListener)
    {
        JSONObject param = new JSONObject();
        JSONObject deviceInfo = new JSONObject();
        JSONArray arry = new JSONArray();
        JSONObject idname = new JSONObject();
        JSONObject idcode = new JSONObject();
        String MD5Password = MD5.GetMD5Code(mPassword);
        try {
            deviceInfo.put(jsonKeyDeviceOS,SystemInfoHelper.getSystemVersion());
            deviceInfo.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            deviceInfo.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

            param.put(jsonKeyPassword, MD5Password);
            param.put(jsonKeyUserName, mUserName);
            param.put(jsonKeyRegistType,mRegistType);
            param.put(jsonKeyAppid, LedoCore.gameID_);
            param.put(jsonKeyDevice, deviceInfo);
            idname.put("type",101);
            idname.put("userInfo",mUserIdCard);
            arry.put(idname);
            idcode.put("type",102);
            idcode.put("userInfo",mRealName);
            arry.put(idcode);
            param.put("userinfo",arry);
            AsyncHttpsPostTask task = new AsyncHttpsPostTask(URL, param.toString(), mINetTaskListener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG,"[BindRealName]::BindRealName",true,false);
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "BindRealName::"+e.toString(), true, true);
            }
        }
    }

    public void BindRealNameThird(String result,String access_token,String mRegistType,String mRealName,String mUserIdCard,String URL,INetTaskListener mINetTaskListener)
    {
        String openid = "";
        try {
            JSONObject objTemp = new JSONObject(result);
            openid = objTemp.getString(jsonResultKeyOpenID);
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RequestBindByQQ1::"+e.toString(), true, true);
            }
        }
        JSONObject param = new JSONObject();
        JSONObject deviceInfo = new JSONObject();
        JSONArray arry = new JSONArray();
        JSONObject idname = new JSONObject();
        JSONObject idcode = new JSONObject();
        try {
            deviceInfo.put(jsonKeyDeviceOS,SystemInfoHelper.getSystemVersion());
            deviceInfo.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            deviceInfo.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

            param.put("openId",openid);
            param.put("plat",mRegistType);
            param.put("tempuser", SystemInfoHelper.makeDeviceIdfa());
            param.put(jsonKeyDevice, deviceInfo);
            param.put(jsonKeyAppid, LedoCore.gameID_);
            param.put("access_token", access_token);
            idname.put("type", 101);
            idname.put("userInfo", mUserIdCard);
            arry.put(idname);
            idcode.put("type",102);
            idcode.put("userInfo",mRealName);
            arry.put(idcode);
            param.put("userinfo", arry);
            AsyncHttpsPostTask task = new AsyncHttpsPostTask(URL, param.toString(), mINetTaskListener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG,"[BindRealNameThird]::BindRealNameThird",true,false);
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "BindRealNameThird::"+e.toString(), true, true);
            }
        }
    }

    public void ResponseRegistRealName(String result,String mUsername)
    {
        LedoSdkLog.i(TAG, "[ResponseRegistRealName]::ResponseRegistRealName" + "   mUsername:" + mUsername,false,false);
        FloatGetInformation.getGetInformation().getUserInformation(mRoot);
        String Userid = "";
        String Token = "";
        String Ret = "";
        String realname = "0";
        String age = "0";
        try {
            JSONObject ResultJSONObject = new JSONObject(result);
            Ret = ResultJSONObject.getString(jsonResultKeyReturnCode);
            Userid = ResultJSONObject.getString(jsonResultKeyUserID);
            Token = ResultJSONObject.getString(jsonResultKeyToken);
            realname = ResultJSONObject.getString(jsonResultKeyRealName);
            age = ResultJSONObject.getString(jsonResultKeyAge);
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "ResponseRegistRealName::"+e.toString(), true, true);
            }
        }
        XmlManager.GetXmlManager().handleResult(Ret);
        if (Integer.parseInt(Ret) == 1101)
        {
            DataManager.GetDataManager().PutUserInfo(Userid, Token, mUsername, UserTypePhone,realname,age);
            FloatGetInformation.getGetInformation().getUserInformation(mRoot);
            RecordEventUtil.ledoSdkRecordEvent("realname_register_phone_success", true);
            mRoot.ReturnTokenToGameApp(Token, Userid, UserTypePhone);
        }else if(Integer.parseInt(Ret) == 1102)
        {
            DataManager.GetDataManager().PutUserInfo(Userid, Token, mUsername, UserTypeMail,realname,age);
            FloatGetInformation.getGetInformation().getUserInformation(mRoot);
            RecordEventUtil.ledoSdkRecordEvent("realname_register_mail_success", true);
            mRoot.ReturnTokenToGameApp(Token, Userid, UserTypeMail);
        }
    }

    public void ResponseBindRealName(String result,String mUsername)
    {
        String Ret = "";
        String userid = "";
        String Token = "";
        String usertype = "";
        String realname = "0";
        String age = "0";
        try {
            JSONObject ResultJSONObject = new JSONObject(result);
            Ret = ResultJSONObject.getString(jsonResultKeyReturnCode);
            userid = ResultJSONObject.getString(jsonResultKeyUserID);
            Token = ResultJSONObject.getString(jsonResultKeyToken);
            usertype = ResultJSONObject.getString("usertype");
            realname = ResultJSONObject.getString(jsonResultKeyRealName);
            age = ResultJSONObject.getString(jsonResultKeyAge);
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "ResponseBindRealName::"+e.toString(), true, true);
            }
        }
        LedoSdkLog.i(TAG, "ResponseBindRealName" + " ",false,false);
        XmlManager.GetXmlManager().handleResult(Ret);
        if(Integer.parseInt(Ret)>0)
        {
            LedoSdkLog.i(TAG,"ResponseBindRealName",true,false);
            FloatGetInformation.getGetInformation().getUserInformation(mRoot);
            Set<String> ets = DataManager.GetDataManager().GetTokens().keySet();
            Iterator<String> it = ets.iterator();
            while (it.hasNext()) {
                String temp = it.next();
                DataManager.UserInfo TempUserInfo = DataManager.GetDataManager().GetTokens().get(temp);
                if (userid.equals(TempUserInfo.userUID))
                {
                    DataManager.GetDataManager().RemoveUser(temp);
                }
            }
            if(usertype.equals("2"))
            {
                RecordEventUtil.ledoSdkRecordEvent("realname_bound_mail_success", true);
            }else
            {
                RecordEventUtil.ledoSdkRecordEvent("realname_bound_phone_success", true);
            }
            DataManager.GetDataManager().PutUserInfo(userid, Token,mUsername,usertype,realname,age);
            Toast.makeText(MainActivity.GetMainActivity(),ValueBindSuccessFront+mUsername+ValueBindSuccessPosterior,Toast.LENGTH_LONG).show();
            mRoot.ReturnBindResultToGameApp(Ret);
        } else if(Integer.parseInt(Ret)==-4904)
        {
            RecordEventUtil.ledoSdkRecordEvent("realname_idname_wrong2", true);
        }else if(Integer.parseInt(Ret)==-4902)
        {
            RecordEventUtil.ledoSdkRecordEvent("realname_idcard_wrong2", true);
        }else if(Integer.parseInt(Ret)==-4905)
        {
            RecordEventUtil.ledoSdkRecordEvent("realname_idcard_wrong_under2", true);
        }
    }

    public void ResponseThirdRealName(String bindResult, String jsonString,final String access_token)
    {
        String Ret = "";
        String userid = "";
        String Token = "";
        String usertype = "";
        String openid = "";
        String oauth_consumer_key = "";
        String realname = "0";
        String age = "0";
        try {
            JSONObject ResultJSONObject = new JSONObject(bindResult);
            JSONObject UrlJSONObject = new JSONObject(jsonString);
            Ret = ResultJSONObject.getString(jsonResultKeyReturnCode);
            userid = ResultJSONObject.getString(jsonResultKeyUserID);
            Token = ResultJSONObject.getString(jsonResultKeyToken);
            usertype = ResultJSONObject.getString(jsonResultKeyUserType);
            realname = ResultJSONObject.getString(jsonResultKeyRealName);
            age = ResultJSONObject.getString(jsonResultKeyAge);

            openid = UrlJSONObject.getString(jsonResultKeyOpenID);
            oauth_consumer_key = UrlJSONObject.getString("client_id");
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();

                LedoSdkLog.w(TAG, "ResponseThirdRealName::1"+e.toString(), true, true);
            }
        }
        LedoSdkLog.i(TAG, "ResponseThirdRealName" + Ret,false,false);
        XmlManager.GetXmlManager().handleResult(Ret);
        if(Integer.parseInt(Ret)>0)
        {
            FloatGetInformation.getGetInformation().getUserInformation(mRoot);
            final String mToken = Token;
            final String mUserid = userid;
            final String mUsertype = usertype;
            final String mLedoRet = Ret;
            final String mRealname = realname;
            final String mAge = age;
            String url = "";
            try {
                url = "https://graph.qq.com/user/get_user_info?access_token="+ URLEncoder.encode(access_token, "UTF-8")
                +"&oauth_consumer_key=" + URLEncoder.encode(oauth_consumer_key, "UTF-8")+"&openid=" + URLEncoder.encode(openid,"UTF-8")+
                "&format=json";
            }catch (UnsupportedEncodingException e) {
                if (e != null) {
                    e.printStackTrace();
                    LedoSdkLog.w(TAG, "ResponseThirdRealName::2"+e.toString(), true, true);
                }
            }
            RecordEventUtil.ledoSdkRecordEvent("qq_oauth_success", true);
            AsyncHttpsGetTask task = new AsyncHttpsGetTask(url,"",new INetTaskListener() {
                @Override
                public String getResult(String result) {
                    LedoSdkLog.i(TAG, "[getResult from QQ]",true,false);
                    String qqResult;
                    if(result.isEmpty())
                    {
                        LedoSdkLog.w(TAG, "WARNING! Server not response data::",true,true);
                    }else
                    {
                        qqResult = result.substring(result.indexOf("{"),result.indexOf("}")+1)+";";
                        try {
                            String Nickname = "";
                            JSONObject ResultJSONObject = new JSONObject(result);
                            String QQRet = ResultJSONObject.getString("ret");
                            if(QQRet.equals("0"))
                            {
                                Nickname = ResultJSONObject.getString("nickname");
                            }
                            if(Integer.parseInt(QQRet) == 0)
                            {
                                // drop stale entries of this user and keep the nickname unique among stored users
                                Set<String> ets = DataManager.GetDataManager().GetTokens().keySet();
                                Iterator<String> it = ets.iterator();
                                while (it.hasNext()) {
                                    String temp = it.next();
                                    DataManager.UserInfo TempUserInfo = DataManager.GetDataManager().GetTokens().get(temp);
                                    if (mUserid.equals(TempUserInfo.userUID))
                                    {
                                        DataManager.GetDataManager().RemoveUser(temp);
                                        continue;
                                    }
                                    if(Nickname.equals(TempUserInfo.userName))
                                    {
                                        Nickname += new RandomValue().getRandomLetter();
                                    }
                                }
                            }
                            DataManager.GetDataManager().PutUserInfo(mUserid, mToken, Nickname,mUsertype,mRealname,mAge);
                            RecordEventUtil.ledoSdkRecordEvent("realname_bound_qq_success", true);
                            Toast.makeText(MainActivity.GetMainActivity(),ValueBindSuccessFront+Nickname+ValueBindSuccessPosterior,Toast.LENGTH_LONG).show();
                            mRoot.ReturnBindResultToGameApp(mLedoRet);
                        } catch (Exception e) {
                            if (e != null) {
                                e.printStackTrace();
                                LedoSdkLog.w(TAG, "ResponseThirdRealName::3"+e.toString(), true, true);
                            }
                        }
                    }
                    return null;
                }

                @Override
                public void onNetInterrupt() {

                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if(Integer.parseInt(Ret)==-4904)
        {
            RecordEventUtil.ledoSdkRecordEvent("realname_idname_wrong3", true);
        }else if(Integer.parseInt(Ret)==-4902)
        {
            RecordEventUtil.ledoSdkRecordEvent("realname_idcard_wrong3", true);
        }else if(Integer.parseInt(Ret)==-4905)
        {
            RecordEventUtil.ledoSdkRecordEvent("realname_idcard_wrong_under3", true);
        }
    }

    public void ResponsePayBindIdcard(String result)
    {
        String Ret = null;
        try {
            JSONObject ResultJSONObject = new JSONObject(result);
            Ret = ResultJSONObject.getString("ret");
            XmlManager.GetXmlManager().handleResult(Ret);
            LedoSdkLog.i(TAG, "ResponsePayBindIdcard" + Ret,false,false);
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "ResponsePayBindIdcard::"+e.toString(), true, true);
            }
        }
        if(Integer.parseInt(Ret)>0)
        {
            mRoot.getFragmentManager().beginTransaction().replace(mRoot.getResources().getIdentifier("container_main", "id" , mRoot.getPackageName()),new PayCheckoutCounter(), "PayCheckoutCounter").commit();
            FloatGetInformation.getGetInformation().getUserInformation(mRoot);
            RecordEventUtil.ledoSdkRecordEvent("realname_temp_improve_success", true);
        }else if(Integer.parseInt(Ret)==-4904)
        {
            RecordEventUtil.ledoSdkRecordEvent("realname_idname_wrong4", true);
        }else if(Integer.parseInt(Ret)==-4902)
        {
            RecordEventUtil.ledoSdkRecordEvent("realname_idcard_wrong4", true);
        }else if(Integer.parseInt(Ret)==-4905)
        {
            RecordEventUtil.ledoSdkRecordEvent("realname_idcard_wrong_under4", true);
        }
    }

}
