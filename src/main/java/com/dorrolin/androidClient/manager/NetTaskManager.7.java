package com.dorrolin.androidClient.manager;
import android.os.AsyncTask;
import android.widget.Toast;
import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.MD5;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTaskManager {
    private static String TAG = "NetTaskManager";
    public MainActivity mRoot; // 主线程句柄
    String jsonKeyDeviceOS;
    String jsonKeyDeviceInfo;
    String jsonKeyIdfa;
    String jsonKeyDevice;
    String jsonKeyPlat;
    String jsonValuePlatfromWeibo;
    String jsonValueNotBackCardPayP8Url;
    String jsonValueNotBackCardPayUrl;
    String jsonValueModifyPassWordUrl;
    String jsonValueScancodeFrontNotifyUrl;
    String jsonValueScancodeNotifyUrl;
    String jsonValueScancodeAliNotifyUrl;
    String jsonResultKeyReturnCode;
    String jsonResultKeyUserID;
    String jsonResultKeyToken;
    String jsonResultKeyCmd;
    String jsonResultKeyCode;
    String jsonResultKeyOrder;
    String jsonResultret;
    String jsonResultReturnMsg;
    String jsonResultKeyRealName;
    String jsonResultKeyAge;
    String jsonKeyAppid;
    String jsonKeyUserId;
    String ValueModifySuccess;

    /*
     * 完善邮箱信息：提交验证码
     */
    public void RequestUserInformationMail2(String mailVerifyUrl, String username, String userCode,
            INetTaskListener iNetTaskListener) {
        JSONObject kPostData = new JSONObject();
        JSONObject kDevice = new JSONObject();
        try {
            String deidfa = SystemInfoHelper.onlyDeviceIdfa();
            kPostData.put("username", username);
            kPostData.put("gameid", LedoCore.gameID_);
            kPostData.put("userid", DataManager.GetDataManager().GetLastUserid());
            kPostData.put("code", userCode);
            kPostData.put("token", MD5.GetMD5Code(DataManager.GetDataManager().GetLastToken()));
            kDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            kDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            kDevice.put(jsonKeyIdfa, deidfa);
            kPostData.put(jsonKeyDevice, kDevice);
            new AsyncHttpsPostTask(mailVerifyUrl, kPostData.toString(), iNetTaskListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "[RequestUserInformationMail2]::RequestUserInformationMail2", true, false);
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RequestUserInformationMail2::" + e.toString(), true, true);
            }
        }
    }

    public void ResponseUserInformationMail2(String respone) {
        JSONObject kReponeData = null;
        String ret = null;
        boolean is_first = false;
        try {
            kReponeData = new JSONObject(respone);
            ret = kReponeData.getString("ret");
            if (!ret.equals("-3251")) {
                XmlManager.GetXmlManager().handleResult(ret);
            }
            LedoSdkLog.i(TAG, "ResponseUserInformationMail2" + respone, true, false);
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "ResponseUserInformationMail2::1" + e.toString(), true, true);
            }
        }
        try {
            is_first = kReponeData.getBoolean("is_first");
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "ResponseUserInformationMail2::2" + e.toString(), true, true);
            }
        }
        if (Integer.parseInt(ret) > 0) {
            RecordEventUtil.ledoSdkRecordEvent("sus_improve_mail_getreward_success", true);
            mRoot.finish();
            FloatWindowManager.GetInstance().retractFloatTabWindow();
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
        }
    }

    /*
     * 完善邮箱信息：发送验证请求
     */
    public void RequestUserInformationMail(String url, String RequsetData, INetTaskListener listener) {
        JSONObject kPostData = new JSONObject();
        try {
            kPostData.put("username", RequsetData);
            kPostData.put(jsonKeyAppid, LedoCore.gameID_);
            new AsyncHttpsPostTask(url, kPostData.toString(), listener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "RequestUserInformationMail", true, false);
        } catch (Exception e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RequestUserInformationMail::" + e.toString(), true, true);
            }
        }

    }

    /*
     * 完善手机信息：提交验证码
     */
    public void RequestUserInformationPhone2(String phoneVerifyUrl, String username, String userCode,
            INetTaskListener iNetTaskListener) {
        JSONObject kPostData = new JSONObject();
        JSONObject kDevice = new JSONObject();
        try {
            String deidfa = SystemInfoHelper.onlyDeviceIdfa();
            kPostData.put("username", username);
            kPostData.put("gameid", LedoCore.gameID_);
            kPostData.put("userid", DataManager.GetDataManager().GetLastUserid());
            kPostData.put("code", userCode);
            kPostData.put("token", MD5.GetMD5Code(DataManager.GetDataManager().GetLastToken()));
            kDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            kDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            kDevice.put(jsonKeyIdfa, deidfa);
            kPostData.put(jsonKeyDevice, kDevice);
            new AsyncHttpsPostTask(phoneVerifyUrl, kPostData.toString(), iNetTaskListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "[RequestUserInformationPhone2]::RequestUserInformationPhone2", true, false);
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RequestUserInformationPhone2::" + e.toString(), true, true);
            }
        }

    }

    public void ResponseUserInformationPhone2(String respone) {
        JSONObject kReponeData = null;
        String ret = null;
        boolean is_first = false;
        try {
            kReponeData = new JSONObject(respone);
            ret = kReponeData.getString("ret");
            if (!ret.equals("-3251")) {
                XmlManager.GetXmlManager().handleResult(ret);
            }
            LedoSdkLog.i(TAG, "ResponseUserInformationPhone2" + respone, true, false);
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "mButtonRewards::" + e.toString(), true, true);
            }
        }
        try {
            is_first = kReponeData.getBoolean("is_first");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Integer.parseInt(ret) > 0) {
            RecordEventUtil.ledoSdkRecordEvent("sus_improve_phone_getreward_success", true);
            mRoot.finish();
            FloatWindowManager.GetInstance().retractFloatTabWindow();
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
        }

    }

    /*
     * 完善手机信息：发送验证请求
     */
    public void RequestUserInformationPhone(String url, String RequsetData, INetTaskListener listener) {
        JSONObject kPostData = new JSONObject();
        try {
            kPostData.put("username", RequsetData);
            kPostData.put(jsonKeyAppid, LedoCore.gameID_);
            new AsyncHttpsPostTask(url, kPostData.toString(), listener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "RequestUserInformationPhone", true, false);
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RequestUserInformationPhone::" + e.toString(), true, true);
            }
        }

    }

    /**
     * Description: 发送角色奖励请求
     */
    public void requestSendWard(String url, String cruid) {
        JSONObject kPostData = new JSONObject();
        JSONObject kDevice = new JSONObject();
        try {
            kDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            kDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            kDevice.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
            kPostData.put(jsonKeyDevice, kDevice);
            kPostData.put(jsonKeyUserId, DataManager.GetDataManager().GetLastUserid());
            kPostData.put("roleid", cruid);
            kPostData.put(jsonKeyAppid, LedoCore.gameID_);
            LedoSdkLog.i(TAG, "requestSendWard" + cruid, true, false);
        } catch (Exception e) {
            if (null != e) {
                LedoSdkLog.w(TAG, "requestSendWard", true, true);
            }
        }

        new AsyncHttpsPostTask(url, kPostData.toString(), new INetTaskListener() {

            @Override
            public void onNetInterrupt() {

            }

            @Override
            public String getResult(String respone) {
                return null;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     * 非银行卡接口
     */
    public void RequsetNotBankCardPay(String p2_Order_, String exOrderNo, String pa7_cardAmt, String cardNo,
            String cardPwd, String FrpId, double p3_Amt_, INetTaskListener listener) {
        String p0_Cmd = "ChargeCardDirect";
        String p1_MerId = "YOUR_MERCHANT_ID"; // 商户标记号
        String p2_Order = p2_Order_; // 订单关联号
        double p3_Amt = p3_Amt_; // 实际支付金额
        String p4_verifyAmt = "true"; // 合法性
        String p8_Url = jsonValueNotBackCardPayP8Url; // 支付回调
        String pa7_cardAmt_ = pa7_cardAmt; // 面值
        String pa8_cardNo = cardNo; // 卡号
        String pa9_cardPwd = cardPwd; // 密码
        String pd_FrpId = FrpId;
        String pr_NeedResponse = "1"; // 是否需要返回
        String url = jsonValueNotBackCardPayUrl;
        try {
            JSONObject kPostData = new JSONObject();
            kPostData.put("p0_Cmd", p0_Cmd);
            kPostData.put("p1_MerId", p1_MerId);
            kPostData.put("p2_Order", p2_Order);
            kPostData.put("p3_Amt", p3_Amt);
            kPostData.put("p4_verifyAmt", p4_verifyAmt);
            kPostData.put("p8_Url", p8_Url);
            kPostData.put("pa7_cardAmt", pa7_cardAmt_);
            kPostData.put("pa8_cardNo", pa8_cardNo);
            kPostData.put("pa9_cardPwd", pa9_cardPwd);
            kPostData.put("pd_FrpId", pd_FrpId);
            kPostData.put("pr_NeedResponse", pr_NeedResponse);

            new AsyncHttpsPostTask(url, kPostData.toString().replace("\\/", "/"), listener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "RequsetNotBankCardPay", true, false);
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RequsetNotBankCardPay::" + e.toString(), true, true);
            }
        }

    }

    public void ResponseNotBankCardPay(String respone) {

        JSONObject kReponeData;
        try {
            kReponeData = new JSONObject(respone);
            String p0_Cmd = kReponeData.getString(jsonResultKeyCmd);
            String r1_Code = kReponeData.getString(jsonResultKeyCode);
            String r6_Order = kReponeData.getString(jsonResultKeyOrder);
            String ret = kReponeData.getString(jsonResultret);
            String msg = kReponeData.getString(jsonResultReturnMsg);
            LedoSdkLog.i(TAG, "NotBackPayResult:" + r1_Code, true, true);
            mRoot.ReturnPayResultToGameApp(r1_Code);

        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "ResponseNotBankCardPay::" + e.toString(), true, true);
            }
        }
    }

    /*
     * 请求手机微信支付
     */
    public void RequestWechatPay(IFragment ifragment, String RequsetData, String url, INetTaskListener listener) {
        JSONObject kPostData = new JSONObject();
        try {
            kPostData.put("paydata", RequsetData);
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RequestWechatPay::" + e.toString(), true, true);
            }
        }
        new AsyncHttpsPostTask(url, kPostData.toString(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        LedoSdkLog.i(TAG, "RequestWechatPay", true, false);
    }

    /*
     * 手机微信支付响应
     */
    public void ResponseWechatPay(String respone) {

    }

    /*
     * 请求游戏角色列表
     */
    public void requesetGameRoles(String url, INetTaskListener listener) {
        JSONObject kPostData = new JSONObject();
        try {
            kPostData.put(jsonKeyAppid, LedoCore.gameID_);
            kPostData.put(jsonKeyUserId, DataManager.GetDataManager().GetLastUserid());
            String RequsetData = kPostData.toString();
            new AsyncHttpsPostTask(url, RequsetData, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "requesetGameRoles", true, false);
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "requesetGameRoles::" + e.toString(), true, true);
            }
        }
    }

    /*
     * 请求修改自己的密码
     */
    public void requestModifytPasswordByOld(String oldPassWord_, String newPassWord_, INetTaskListener listener) {
        JSONObject kPostData = new JSONObject();
        JSONObject kDevice = new JSONObject();
        long time = System.currentTimeMillis();
        try {
            String deidfa = SystemInfoHelper.onlyDeviceIdfa();
            kDevice.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            kDevice.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            kDevice.put(jsonKeyIdfa, deidfa);
            kPostData.put(jsonKeyDevice, kDevice);
            String oldPwd = MD5.GetMD5Code(MD5.GetMD5Code(oldPassWord_) + time);

            kPostData.put("oldpass", oldPwd);
            kPostData.put("t", time);
            kPostData.put("newpass", MD5.GetMD5Code(newPassWord_));
            kPostData.put("username", DataManager.GetDataManager().GetLastUserName());
            kPostData.put("appid", LedoCore.gameID_);
            kPostData.put(jsonKeyDevice, kDevice);

            new AsyncHttpsPostTask(jsonValueModifyPassWordUrl, kPostData.toString(), listener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "[requestModifytPasswordByOld]::requestModifytPasswordByOld", true, false);
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "requestModifytPasswordByOld::" + e.toString(), true, true);
            }
        }
    }

    /*
     * 请求修改自己的密码的 响应
     */
    public void ResponseModifytPasswordByOld(String response, String UserName, String userType) {
        JSONObject kReponeData = null;
        String ret = "";
        String uid = "";
        String token = "";
        String realname = "0";
        String age = "0";
        try {
            kReponeData = new JSONObject(response);
            ret = kReponeData.getString(jsonResultKeyReturnCode);
            uid = kReponeData.getString(jsonResultKeyUserID);
            token = kReponeData.getString(jsonResultKeyToken);
            realname = kReponeData.getString(jsonResultKeyRealName);
            age = kReponeData.getString(jsonResultKeyAge);
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "ResponseModifytPasswordByOld::" + e.toString(), true, true);
            }
        }

        LedoSdkLog.i(TAG, "ResponseModifytPasswordByOld", true, false);
        XmlManager.GetXmlManager().handleResult(ret);
        if (Integer.parseInt(ret) > 0) {
            DataManager.GetDataManager().PutUserInfo(uid, token, UserName, userType, realname, age);

            Toast.makeText(mRoot, ValueModifySuccess, Toast.LENGTH_LONG).show();
            // 把新的登录信息返回给游戏
            mRoot.ReturnTokenToGameApp(token, uid, userType);
            FloatWindowManager.GetInstance().retractFloatTabWindow();
            LedoSdkLog.i(TAG, "ResponseModifytPasswordByOld::ret", true, false);
        }

    }

    /**
     * 扫码支付请求
     */
    public void getTwoDimensionCodeFromService(String url, String mhtOrderAmt, String mhtOrderDetail, String mhtOrderName,
            String mhtOrderNo, INetTaskListener listene, int currentPage) {
        JSONObject kPostData = new JSONObject();
        
        if (currentPage == 5) {
            try {
                kPostData.put("platorder", mhtOrderNo);
                kPostData.put("amount", mhtOrderAmt);
                kPostData.put("subject", mhtOrderName);
                kPostData.put("notifyUrl", (LedoCore.
                        GetNewHttpAddress(jsonValueScancodeAliNotifyUrl)));
                new AsyncHttpsPostTask(url, kPostData.toString(), listene).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                LedoSdkLog.i(TAG, "[getTwoDimensionCodeFromService]::getTwoDimensionCodeFromService", true, false);
                
            } catch (JSONException e) {
                if (null != e) {
                    e.printStackTrace();
                    LedoSdkLog.w(TAG, "getTwoDimensionCodeFromService::" + e.toString(), true, true);
                }
            }
        } else {
            try {
                kPostData.put("frontNotifyUrl", (LedoCore.
                        GetNewHttpAddress(jsonValueScancodeFrontNotifyUrl)));
                kPostData.put("notifyUrl", (LedoCore.
                        GetNewHttpAddress(jsonValueScancodeNotifyUrl)));
                kPostData.put("mhtOrderAmt", mhtOrderAmt);
                kPostData.put("mhtOrderDetail", mhtOrderDetail);
                kPostData.put("mhtOrderName", mhtOrderName);
                kPostData.put("mhtOrderNo", mhtOrderNo);
                kPostData.put("mhtOrderTimeOut", "3600");
                new AsyncHttpsPostTask(url, kPostData.toString(), listene).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                LedoSdkLog.i(TAG, "[getTwoDimensionCodeFromService]::getTwoDimensionCodeFromService", true, false);
            } catch (JSONException e) {
                if (null != e) {
                    e.printStackTrace();
                    LedoSdkLog.w(TAG, "getTwoDimensionCodeFromService::" + e.toString(), true, true);
                }
            }
        }

    }

    /*
     * 请求微博登录授权
     */
    public void RequestWeiBoThirdlogingrant(String code) {

        INetTaskListener listener = new INetTaskListener() {
            @Override
            public void onNetInterrupt() {

            }

            @Override
            public String getResult(String response) {
                NetTaskManager.GetNetManager().ResponseWeiBoThirdlogingrant(response);
                return null;
            }
        };

        String url = mRoot.getResources().getString(
                mRoot.getResources().getIdentifier("newBind_weibo_thirdlogingrant", "string", mRoot.getPackageName()));
        JSONObject date = new JSONObject();
        JSONObject device = new JSONObject();
        try {
            device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
            device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
            date.put("code", code);
            date.put(jsonKeyPlat, jsonValuePlatfromWeibo);
            date.put(jsonKeyAppid, LedoCore.gameID_);
            date.put(jsonKeyDevice, device);
            new AsyncHttpsPostTask(url, date.toString(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "[RequestWeiBoThirdlogingrant]::RequestWeiBoThirdlogingrant", true, false);
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "RequestWeiBoThirdlogingrant::" + e.toString(), true, true);
            }
        }

    }

}
