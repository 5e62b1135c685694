/*
 * Fetches and clears the floating window's red-dot reminder state over HTTPS POST requests.
 * getFloatRedInfo resolves the fetch URL and the temp-user type name from the string resources of
 * MainActivity or FloatService's game activity on first use. It sets the temp-user flag from the
 * last user type, then posts the user id and app id, and the reply goes to the caller's listener.
 * handleResultGetInfo turns such a reply into the message fields and the DataBean red-dot flags.
 * cleanFloatRedInfo posts one remind type to a separate clean URL and only logs the reply.
 */
package com.dorrolin.androidClient.floatwindow;

import android.content.Context;
import android.os.AsyncTask;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.DataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatShowRedUtil {
    /**
     * Shared instance: CreatInstence builds it once, and getInstence returns null before that or
     * after removeInstence.
     */
    private static FloatShowRedUtil mfFloatShowRedUtil;

    /**
     * Overwritten on every CreatInstence call, even when the instance already exists.
     */
    private static Context mContext;

    /**
     * Reminder type strings from the last parsed reply's all_remind array, or null when that reply
     * had none.
     */
    private JSONArray mReminds;

    private String mMsgContent;

    private String currentRed;

    private String TAG = "FloatShowRedUtil";

    /**
     * Static, so a resolved URL outlives removeInstence; null or empty makes the next call look it
     * up again from resources.
     */
    public static String url = null;
    public static String clean_url = null;

    /**
     * Assigned only while url is being resolved, in the same branch.
     */
    private String userTypeTemp;

    /**
     * A repeated call keeps the existing instance but still replaces the stored context.
     */
    public static void CreatInstence(Context context) {
        if (mfFloatShowRedUtil == null) {
            mfFloatShowRedUtil = new FloatShowRedUtil();
        }
        mContext = context;
    }

    public static void removeInstence() {
        if (mfFloatShowRedUtil != null) {
            mfFloatShowRedUtil = null;
        }
    }

    public static FloatShowRedUtil getInstence() {
        return mfFloatShowRedUtil;
    }

    public String getmMsgContent() {
        return mMsgContent;
    }

    public void setmMsgContent(String mMsgContent) {
        this.mMsgContent = mMsgContent;
    }

    public JSONArray getmReminds() {
        return mReminds;
    }

    public void setmReminds(JSONArray mReminds) {
        this.mReminds = mReminds;
    }

    public String getCurrentRed() {
        return currentRed;
    }

    public void setCurrentRed(String currentRed) {
        this.currentRed = currentRed;
    }

    /**
     * Needs an Activity to read resources from and does nothing without one; the HTTP result is
     * delivered only through the given listener.
     */
    public void getFloatRedInfo(final INetTaskListener mINetTaskListener) {
        /*
         *获取浮窗红点url参数
         */
        if (url == null || url.equals("")) {
            if (MainActivity.GetMainActivity() != null) {
                try {
                    // getIdentifier finds the resource by name in the running package; a missing
                    // name gives 0, getString then throws, and the catch returns before any
                    // request is sent.
                    url = MainActivity.GetMainActivity().getString(MainActivity.GetMainActivity().getResources().getIdentifier("float_getred_info_url", "string", MainActivity.GetMainActivity().getPackageName()));
                    userTypeTemp = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("usertype_temp", "string", MainActivity.GetMainActivity().getPackageName()));

                } catch (Exception e) {
                    LedoSdkLog.w(TAG, "getFloatRedInfo::" + e.toString(), true, true);
                    return;
                }
            } else if (FloatService.mGameActivity != null) {

                // Unlike the MainActivity branch, a lookup failure here is not caught and reaches
                // the caller.
                url = FloatService.mGameActivity.getString(FloatService.mGameActivity.getResources().getIdentifier("float_getred_info_url", "string", FloatService.mGameActivity.getPackageName()));
                userTypeTemp = FloatService.mGameActivity.getResources().getString(FloatService.mGameActivity.getResources().getIdentifier("usertype_temp", "string", FloatService.mGameActivity.getPackageName()));

            } else {
                // With neither activity available, no request is made and the listener is never
                // called.
                return;
            }
        }

        try {
            // Any failure here, such as a null user type, is swallowed and leaves the temp-user
            // flag as it was.
            String userType = DataManager.GetDataManager().GetLastUserType();

            if (userType.equals(userTypeTemp)) {
                DataBean.GetDataBean().setmIsTempUser(true);
            } else {
                DataBean.GetDataBean().setmIsTempUser(false);
            }
        } catch (Exception e) {

        }

        // Body sent is {"userid": ..., "appid": ...}.
        JSONObject data = new JSONObject();
        try {
            data.put("userid", DataManager.GetDataManager().GetLastUserid());
            data.put("appid", LedoCore.gameID_);
            final AsyncHttpsPostTask getRedInfoTask = new AsyncHttpsPostTask(url, data.toString(), mINetTaskListener);
            // Runs on the shared thread pool rather than the default serial executor, so it does
            // not queue behind other AsyncTasks.
            getRedInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "getFloatRedInfo", true, false);
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "getFloatRedInfo::" + e.toString(), true, true);
            }
        }
    }

    /**
     * All six flags are cleared first so nothing from an earlier reply lingers; each listed type
     * then switches its flag back on. Example: all_remind ["bbs_message","new_voucher"] leaves
     * only the reply flag and the cash-coupon flag true.
     */
    public void handleResultGetInfo(String result) {
        JSONObject resultJson = null;
        try {
            DataBean.GetDataBean().setmIsTempUser(false);
            DataBean.CreateInstance().setmIsErrorLogin(false);
            DataBean.GetDataBean().setmIsShowReply(false);
            DataBean.GetDataBean().setmOldCashCouponRedDot(false);

            DataBean.GetDataBean().setmCashCouponRedDot(false);

            DataBean.GetDataBean().setmIsKefuMessage(false);
        } catch (Exception e) {

        }

        mReminds = null;
        try {

            // A null or non-JSON result throws here, leaving resultJson null so the early return
            // below runs.
            resultJson = new JSONObject(result);
            LedoSdkLog.i(TAG, "getFloatRedInf o::result" + result, true, false);
            // This throws when "ret" is absent, which skips the all_remind read, so mReminds stays
            // null.
            resultJson.getString("ret");
            mReminds = resultJson.getJSONArray("all_remind");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // 返回内容无法解析时不再继续处理
        if (resultJson == null) {
            setmMsgContent("");
            setCurrentRed("");
            return;
        }
        try {
            // A reply without "msg" stores an empty string instead of the previous content.
            String content = resultJson.getString("msg");
            setmMsgContent(content);
        } catch (JSONException e1) {
            setmMsgContent("");
        }
        try {
            String currentRed = resultJson.getString("msg_remind");
            setCurrentRed(currentRed);
        } catch (JSONException e1) {
            e1.printStackTrace();
            setCurrentRed("");
        }
        // mReminds is null when this response did not carry a readable all_remind array.
        if (mReminds == null) {
            return;
        }

        /*
         *根据未读内容设置各红点状态
         */
        for (int i = 0; i < mReminds.length(); i++) {
            try {
                mReminds.getString(i);

                if (mReminds.getString(i).equals("temp_user")) {
                    DataBean.GetDataBean().setmIsTempUser(true);
                }
            } catch (JSONException e1) {
                // Every catch in this loop sets its flag false, so an unreadable element can clear
                // a flag that an earlier element had set.
                e1.printStackTrace();
                DataBean.GetDataBean().setmIsTempUser(false);
            }
            try {

                if (mReminds.getString(i).equals("error_login")) {
                    DataBean.CreateInstance().setmIsErrorLogin(true);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                DataBean.CreateInstance().setmIsErrorLogin(false);
            }
            try {

                if (mReminds.getString(i).equals("bbs_message")) {
                    DataBean.GetDataBean().setmIsShowReply(true);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                DataBean.GetDataBean().setmIsShowReply(false);
            }

            try {

                if (mReminds.getString(i).equals("old_voucher")) {
                    DataBean.GetDataBean().setmOldCashCouponRedDot(true);
                }
            } catch (JSONException e1) {

                DataBean.GetDataBean().setmOldCashCouponRedDot(false);
                e1.printStackTrace();
            }

            try {
                if (mReminds.getString(i).equals("new_voucher")) {

                    DataBean.GetDataBean().setmCashCouponRedDot(true);

                }


            } catch (JSONException e1) {

                e1.printStackTrace();
                DataBean.GetDataBean().setmCashCouponRedDot(false);
            }

            try {
                if (mReminds.getString(i).equals("kefu_message")) {

                    DataBean.GetDataBean().setmIsKefuMessage(true);

                }
            } catch (JSONException e1) {

                DataBean.GetDataBean().setmIsKefuMessage(false);
                LedoSdkLog.i(TAG, "getFloatRedInfo::result+kefu_message", true, false);
                e1.printStackTrace();
            }

        }
    }

    /**
     * Sends the single given type as a one-element array: {"userid": ..., "appid": ...,
     * "remind_types": [type]}.
     */
    public void cleanFloatRedInfo(String remind_types) {
        /*
         *清除浮窗红点url参数
         */
        if (clean_url == null || clean_url.equals("")) {
            if (MainActivity.GetMainActivity() != null) {
                try {
                    // Lookup failures in this branch are ignored and execution continues to the
                    // request.
                    clean_url = MainActivity.GetMainActivity().getString(MainActivity.GetMainActivity().getResources().getIdentifier("float_cleanred_info_url", "string", MainActivity.GetMainActivity().getPackageName()));
                } catch (Exception e) {

                }
            } else if (FloatService.mGameActivity != null) {
                // No catch here, so a missing resource on the game activity propagates to the
                // caller.
                clean_url = FloatService.mGameActivity.getString(FloatService.mGameActivity.getResources().getIdentifier("float_cleanred_info_url", "string", FloatService.mGameActivity.getPackageName()));
            } else {
                return;
            }
        }

        JSONObject data = new JSONObject();
        JSONArray remindTypes = new JSONArray();
        remindTypes.put(remind_types);

        try {
            data.put("userid", DataManager.GetDataManager().GetLastUserid());
            data.put("appid", LedoCore.gameID_);
            data.put("remind_types", remindTypes);
            // The listener only logs the outcome; nothing in local or DataBean state is updated
            // from the reply.
            final AsyncHttpsPostTask cleanRedInfoTask = new AsyncHttpsPostTask(clean_url, data.toString(), new INetTaskListener() {

                @Override
                public void onNetInterrupt() {
                    LedoSdkLog.w(TAG, "remind_types::err", true, false);
                }

                @Override
                public String getResult(String content) {
                    LedoSdkLog.i(TAG, "remind_types" + content, true, false);
                    return null;
                }
            });
            cleanRedInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LedoSdkLog.i(TAG, "cleanFloatRedInfo", true, false);
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "cleanFloatRedInfo::" + e.toString(), true, true);
            }

        }
    }
}
