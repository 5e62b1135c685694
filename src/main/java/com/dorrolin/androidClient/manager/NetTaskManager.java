package com.dorrolin.androidClient.manager;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.LedoSdkVersion;
import com.dorrolin.androidClient.MainActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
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
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import org.json.JSONException;
import org.json.JSONObject;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.fragments.PayCheckoutCounter;
import com.dorrolin.androidClient.fragments.PayCheckoutCounterPaymentOptions;
import com.dorrolin.androidClient.fragments.RegisterPhoneRegisterPassword;
import com.dorrolin.androidClient.helper.AsyncHttpsGetTask;
import com.dorrolin.androidClient.helper.RandomValue;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;
import org.json.JSONArray;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.dorrolin.androidClient.fragments.RegisterMail;
import com.dorrolin.androidClient.fragments.RetrievePasswordVerifyCode;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import com.alipay.sdk.app.PayTask;
import com.dorrolin.androidClient.fragments.BindUserMailPassword;
import com.dorrolin.androidClient.fragments.BindUserPhonePassword;
import com.dorrolin.androidClient.fragments.BindUserVerifyMail;
import com.dorrolin.androidClient.fragments.BindUserVerifyPhone;
import com.dorrolin.androidClient.pay.PayResult;
import com.dorrolin.androidClient.sdkevent.UserDefinedMessage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.dorrolin.androidClient.pay.PayThirdPlatFromYeePay;
import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.NewBindWeiboPassword;
import com.dorrolin.androidClient.helper.AsyncHttpsShortPostTask;
import com.dorrolin.androidClient.helper.DataBean;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.dorrolin.androidClient.fragments.IDcardCertification;
import com.dorrolin.androidClient.fragments.PhoneAccountLoginVerifyCode;
import com.dorrolin.androidClient.helper.IDverifyListener;

/**
 * Holds the manager's configuration and JSON key/value strings, loaded from the
 * app's string resources, and provides the singleton accessors.
 */
public class NetTaskManager {


	/**
	 * 当前游戏id
	 */
	static String jsonValueCurrentGameId;

	private static String TAG = "NetTaskManager";

	/**
	 * Stays null until CreateInstance runs and again after RemoveInstance, so every GetNetManager
	 * caller, including the Weibo grant listener and ResponseUserInformationBindIdcard, receives
	 * null outside that span.
	 */
	private static NetTaskManager instance_ = null;

	/**
	 * Reads each value by resource name through getIdentifier, which returns 0 when no resource of
	 * that name exists; getString(0) then throws Resources.NotFoundException, so one missing name
	 * aborts construction and CreateInstance leaves instance_ null. mRoot has to be assigned first
	 * because every lookup goes through it.
	 */
	public NetTaskManager(MainActivity root) {

		this.mRoot = root;

		//使用string.xml方式初始化全局变量。
		//@formatter:off
		{
			jsonKeyDeviceOS = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_deviceOS", "string", mRoot.getPackageName()));
			jsonKeyDeviceInfo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_deviceInfo", "string", mRoot.getPackageName()));
			jsonKeyIdfa = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_idfa", "string", mRoot.getPackageName()));
			jsonKeyUserName = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_username", "string", mRoot.getPackageName()));
			jsonKeyPassword = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_password", "string", mRoot.getPackageName()));
			jsonKeyGameID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_gameid", "string", mRoot.getPackageName()));
			jsonKeyRegistType = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_registtype", "string", mRoot.getPackageName()));
			// jsonKeyDevice is assigned again further down from jsonkey_pay_device, and that later
			// value is the key under which the device blocks in this class are sent.
			jsonKeyDevice = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_device", "string", mRoot.getPackageName()));
			jsonKeyChannel = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_channel", "string", mRoot.getPackageName()));
			jsonKeyUserLevel = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_user_level", "string", mRoot.getPackageName()));
			jsonKeyVoucher = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_voucher_pay_no", "string", mRoot.getPackageName()));
			jsonKeyProductAmount = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_product_amount", "string", mRoot.getPackageName()));
			jsonKeyVerifyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_verifycode", "string", mRoot.getPackageName()));
			jsonKeyOpenID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_openid", "string", mRoot.getPackageName()));
			jsonKeyAccessToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_access_token", "string", mRoot.getPackageName()));
			jsonKeyPlatform = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_platform", "string", mRoot.getPackageName()));
			jsonKeyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_code", "string", mRoot.getPackageName()));
			jsonKeyNewpasswd = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_newpasswd", "string", mRoot.getPackageName()));
			jsonKeyPlat = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_plat", "string", mRoot.getPackageName()));

			// Copied once from LedoCore.gameID_ into a static field. Methods that send
			// jsonValueCurrentGameId use this snapshot, while methods that read LedoCore.gameID_
			// directly see its value at the time of the call.
			jsonValueCurrentGameId = LedoCore.gameID_;
			// Address used by RequestTokenByChallenge for password login.
			jsonValueLoginUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("login_url", "string", mRoot.getPackageName()));
			jsonValueRegisterByPhone = mRoot.getResources().getString(mRoot.getResources().getIdentifier("registByPhone", "string", mRoot.getPackageName()));
			jsonValueRegisterByMail = mRoot.getResources().getString(mRoot.getResources().getIdentifier("registByMail", "string", mRoot.getPackageName()));
			jsonValuePlatfromWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_weibo", "string", mRoot.getPackageName()));
			jsonValuePlatformQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_qq", "string", mRoot.getPackageName()));

			// Address that ResponseRegisterByQQ posts the openid and access token to.
			jsonValue3rdLoginUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("login_3rd_platfrom_url", "string", mRoot.getPackageName()));

			// Alipay notify address; ResponsePay passes it through LedoCore.GetNewHttpAddress
			// before putting it into the order string.
			jsonValueAlipayNotifyUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Alipay_notify_url", "string", mRoot.getPackageName()));
			jsonValueYeepayCallbackUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Yeepay_callback_url", "string", mRoot.getPackageName()));
			jsonValueFcallbackUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Fcallback_url", "string", mRoot.getPackageName()));
			jsonValueYeePayUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_YeePay_url", "string", mRoot.getPackageName()));
			jsonValueNotBackCardPayP8Url = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_notbackcardpay_P8_url", "string", mRoot.getPackageName()));
			jsonValueNotBackCardPayUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_notbackcardpay_url", "string", mRoot.getPackageName()));
            // Address RequestAlipaySign posts the unsigned order string to; its reply is used as
            // the signature.
            jsonValueAlipaySignUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Alipay_Sign_url", "string", mRoot.getPackageName()));

			// Address requestModifytPasswordByOld posts to; unlike most requests the caller cannot
			// choose it.
			jsonValueModifyPassWordUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("modify_password_url", "string", mRoot.getPackageName()));
			// The scan-code notify addresses are not sent as read; getTwoDimensionCodeFromService
			// passes each through LedoCore.GetNewHttpAddress first.
			jsonValueScancodeFrontNotifyUrl =  mRoot.getResources().getString(mRoot.getResources().getIdentifier("scancode_front_notify_url", "string", mRoot.getPackageName()));
			jsonValueScancodeNotifyUrl =  mRoot.getResources().getString(mRoot.getResources().getIdentifier("scancode_notify_url", "string", mRoot.getPackageName()));
			jsonValueScancodeAliNotifyUrl =  mRoot.getResources().getString(mRoot.getResources().getIdentifier("scancode_ali_notify_url", "string", mRoot.getPackageName()));
			// Fixed addresses for the coupon list, coupon payment and voucher account requests,
			// which take no URL argument.
			jsonValueCashCouponUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("query_pay_voucher_info", "string", mRoot.getPackageName()));
			jsonValueCashCouponPayUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("voucher_pay_url", "string", mRoot.getPackageName()));

			jsonValueAccountCouponUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("account_voucher_info_url", "string", mRoot.getPackageName()));

			jsonValueLastPayChannelUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("last_pay_channel_url", "string", mRoot.getPackageName())); 
			
			jsonValueCancelRedtipUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("cancel_red_tip_url", "string", mRoot.getPackageName()));
			
			// Address RequesPhoneLoginToken posts the number and code to.
			jsonValuePhoneLoginUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("phone_login_url", "string", mRoot.getPackageName()));
			
			// Address RequestIsUsePassword posts the last user id to.
			jsonValueIsUsePassword = mRoot.getResources().getString(mRoot.getResources().getIdentifier("is_use_password_url", "string", mRoot.getPackageName()));
			// Address RequestPhoneLoginIdCard posts the identity data to.
			jsonValuephoneLoginIdCard = mRoot.getResources().getString(mRoot.getResources().getIdentifier("phone_login_idcard", "string", mRoot.getPackageName()));
			// Base of the QQ user-info GET; the QQ login and bind handlers append access_token,
			// oauth_consumer_key, openid and format=json to it as a query string.
			jsonValueQQUserInfoUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("qq_get_user_info_url", "string", mRoot.getPackageName()));
			// Unlike the values around it this is a view id of the id resource type, not a string;
			// the next page of each multi-step flow is added into that container.
			jsonResContainerMain = mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName());

			// Names of the keys read from server replies; most Response methods read return code,
			// user id, token, real name and age through these.
			jsonResultKeyChallenge = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_challenge", "string", mRoot.getPackageName()));
			jsonResultKeyReturnCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_returncode", "string", mRoot.getPackageName()));
			jsonResultKeyUserID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_userid", "string", mRoot.getPackageName()));
			jsonResultKeyToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_token", "string", mRoot.getPackageName()));
			jsonResultKeyUserType = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_usertype", "string", mRoot.getPackageName()));
			jsonResultKeyOpenID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_openid", "string", mRoot.getPackageName()));
			jsonResultKeyErrorCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_error_code", "string", mRoot.getPackageName()));
			jsonResultKeyAccessToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_access_token", "string", mRoot.getPackageName()));
			jsonResultKeyUID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_uid", "string", mRoot.getPackageName()));
			jsonResultKeyData = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_data", "string", mRoot.getPackageName()));
			jsonResultKeyEncryptkey = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_encryptkey", "string", mRoot.getPackageName()));
			jsonResultKeyCmd = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Cmd", "string", mRoot.getPackageName()));
			jsonResultKeyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Code", "string", mRoot.getPackageName()));
			jsonResultKeyOrder = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Order", "string", mRoot.getPackageName()));
			// Keys read by ResponseNotBankCardPay; a reply that lacks any of them makes that
			// method skip the result hand-off to the game.
			jsonResultret = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Ret", "string", mRoot.getPackageName()));
			jsonResultReturnMsg = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_ReturnMsg", "string", mRoot.getPackageName()));
			jsonResultKeyRealName = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_realname", "string", mRoot.getPackageName()));
			jsonResultKeyAge = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_age", "string", mRoot.getPackageName()));

			// Keys for the payment and balance requests; jsonKeyUid and jsonKeyToken carry the
			// last user's id and raw token there.
			jsonKeyUid = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_uid", "string", mRoot.getPackageName()));
			jsonKeyToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_token", "string", mRoot.getPackageName()));
			jsonKeyAppid = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_appid", "string", mRoot.getPackageName()));
			jsonKeyGameorder = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_gameorder", "string", mRoot.getPackageName()));
			jsonKeyExt = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_ext", "string", mRoot.getPackageName()));
			jsonKeyIp = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_ip", "string", mRoot.getPackageName()));
			jsonKeyTimesTamp = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_timestamp", "string", mRoot.getPackageName()));
			jsonKeyAmount = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_amount", "string", mRoot.getPackageName()));
			jsonKeyCurrency = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_currency", "string", mRoot.getPackageName()));
			jsonKeyDevice = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_device", "string", mRoot.getPackageName()));
			// Key under which RequestAlipaySign wraps the unsigned order string.
			jsonKeyAliPayInfo =  mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_Alipay_Info", "string", mRoot.getPackageName()));
			jsonKeyRealName = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_realName", "string", mRoot.getPackageName()));
			jsonKeyAge = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_age", "string", mRoot.getPackageName()));

			// Keys for the account-binding requests; jsonKeyTempuser also labels the temporary
			// user in the Weibo and QQ bind requests.
			jsonKeyTempuser = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_tempuser", "string", mRoot.getPackageName()));
			jsonKeyBinduser = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_binduser", "string", mRoot.getPackageName()));
			jsonKeyType = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_type", "string", mRoot.getPackageName()));
			jsonKeyGameid = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_gameid", "string", mRoot.getPackageName()));
			jsonKeyUserId = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_userid", "string", mRoot.getPackageName()));

			// Prefix that mDialogListener puts before the quick-login user id to form the stored
			// user name.
			variableValueLEDO = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_ledo", "string", mRoot.getPackageName()));
			variableValueWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_weibo", "string", mRoot.getPackageName()));
			variableValueQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_qq", "string", mRoot.getPackageName()));
			// Meta-data name passed to GetChannel.getMetaData to read the channel sent with login,
			// registration and payment requests.
			userValueChannel = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_channel", "string", mRoot.getPackageName()));

			// Type strings stored with each account through PutUserInfo; ResponseVerifytoken
			// compares the type it is given against UserTypeWeibo and UserTypeTemp to choose its
			// next screen.
			UserTypeTemp = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_temp", "string", mRoot.getPackageName()));
			UserTypeWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_weibo", "string", mRoot.getPackageName()));
			UserTypeQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_QQ", "string", mRoot.getPackageName()));
			UserTypeNormal = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_Normal", "string", mRoot.getPackageName()));
			UserTypeMail = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_mail", "string", mRoot.getPackageName()));
			UserTypePhone = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_phone", "string", mRoot.getPackageName()));

			// Toasts show this text followed directly by the user name.
			ValueWelcome = mRoot.getResources().getString(mRoot.getResources().getIdentifier("value_welcome", "string", mRoot.getPackageName()));
			ValueModifySuccess = mRoot.getResources().getString(mRoot.getResources().getIdentifier("ledo_float_modify_password_success", "string", mRoot.getPackageName()));
			ValueIdVerifyFail = mRoot.getResources().getString(mRoot.getResources().getIdentifier("value_id_card_verify_fail", "string", mRoot.getPackageName()));
			ValueBindSuccessFront = mRoot.getResources().getString(mRoot.getResources().getIdentifier("bind_success_front", "string", mRoot.getPackageName()));
			ValueBindSuccessPosterior = mRoot.getResources().getString(mRoot.getResources().getIdentifier("bind_success_posterior", "string", mRoot.getPackageName()));
			
			// Prefix and suffix around the user name in the toast that ResponseNewBindMailOrPhone3
			// shows after a successful bind.
			NewBinduser_Dialog_Back = mRoot.getResources().getString(mRoot.getResources().getIdentifier("newBinduser_Dialog_Back", "string", mRoot.getPackageName()));
			NewBinduser_Dialog_Back_add= mRoot.getResources().getString(mRoot.getResources().getIdentifier("newBinduser_Dialog_Back_add", "string", mRoot.getPackageName()));
		}
		//@formatter:on
	}

	/**
	 * Builds the instance only when none exists; a later call with another activity is ignored, so
	 * RemoveInstance has to run first for a new MainActivity to take over.
	 */
	public static void CreateInstance(MainActivity root) {
		if (null == instance_) {
			instance_ = new NetTaskManager(root);
		}
	}

	/**
	 * Only clears the static reference; later GetNetManager calls return null until CreateInstance
	 * runs again.
	 */
	public static void RemoveInstance() {
		if (null != instance_) {
			instance_ = null;
		}
	}

	/**
	 * Returns the current instance or null; it never creates one.
	 */
	public static NetTaskManager GetNetManager() {
		return instance_;
	}

	/**
	 * 全局UI交互窗口
	 */
	public MainActivity mRoot;
	/**
	 * 该字段表示乐动内部用户ID
	 */
	String Quserid = "";
	/**
	 * 该字段表示登录令牌
	 */
	String Qtoken = "";
	/**
	 * 该字段表示登录后的用户类别（例如：游客，qq用户等）
	 */
	String QuserType = "";
	/**
	 * 表示当前玩家的姓名
	 */
	String QrealName = "0";
	/**
	 * 表示当前玩家的年龄
	 */
	String Qage = "0";

	/**
	 * 图片下载链接
	 */
	private String imagelinkurl;

	/**
	 * json请求成功--Key
	 */
	String jsonKeyDeviceOS;
	/**
	 * json请求成功--Key
	 */
	String jsonKeyDeviceInfo;
	/**
	 * json请求成功--Key
	 */
	String jsonKeyIdfa;
	/**
	 * json请求成功--Key
	 */
	String jsonKeyUserName;
	/**
	 * json请求成功--Key
	 */
	String jsonKeyPassword;
	/**
	 * json请求成功--Key
	 */
	String jsonKeyGameID;
	/**
	 * json请求成功--Key
	 */
	String jsonKeyRegistType;
	/**
	 * json请求成功--Key
	 */
	String jsonKeyDevice;
	/**
	 * json请求成功--Key
	 */
	String jsonKeyChannel;
	/**
	 * json请求成功--Key
	 */
	String jsonKeyUserLevel;

	/**
	 * json请求成功--Key 乐动抵用券
	 */
	String jsonKeyVoucher;
	/**
	 * json请求成功--Key 商品面额
	 */
	String jsonKeyProductAmount;
	/**
	 * json请求成功--Key 验证码
	 */
	String jsonKeyVerifyCode;

	/**
	 * json请求成功--Key
	 */
	String jsonKeyOpenID;
	/**
	 * json请求成功--Key
	 */
	String jsonKeyAccessToken;
	/**
	 * json请求成功--Key
	 */
	String jsonKeyPlatform;

	/**
	 * json请求成功--Key  修改密码验证码
	 */
	String jsonKeyCode;

	/**
	 * json请求成功--Key  修改密码新密码
	 */
	String jsonKeyNewpasswd;
	
	/**
	 *  json请求成功--Key  第三方登录平台参数
	 */
	String jsonKeyPlat;

	/**
	 * json请求成功--Value
	 */
	String jsonValueLoginUrl;

	/**
	 * json请求成功--Value 手机号在线快速注册
	 */
	String jsonValueRegisterByPhone;
	/**
	 * json请求成功--Value 邮箱在线快速注册
	 */
	String jsonValueRegisterByMail;

	/**
	 * json请求成功--Value 新浪微博
	 */
	String jsonValuePlatfromWeibo;
	/**
	 * json请求成功--Value QQ
	 */
	String jsonValuePlatformQQ;

	/**
	 * json请求成功--Value 第三方登录--qq和微博
	 */
	String jsonValue3rdLoginUrl;

	/**
	 * json请求成功--Value 支付宝回调--notifyurl
	 */
	String jsonValueAlipayNotifyUrl;
	/**
	 * json请求成功--Value 易宝充值回调
	 */
	String jsonValueYeepayCallbackUrl;
	/**
	 * json请求成功--Value 易宝充值返回
	 */
	String jsonValueFcallbackUrl;
	/**
	 * json请求成功--Value 易宝支付
	 */
	String jsonValueYeePayUrl;
	/**
	 * json请求成功--Value 不回卡支付--P8接口
	 */
	String jsonValueNotBackCardPayP8Url;
	/**
	 * json请求成功--Value 不回卡支付
	 */
	String jsonValueNotBackCardPayUrl;

    /**
     * json请求成功--Value 支付宝签约接口
     */
    String jsonValueAlipaySignUrl;
	
	
	/**
	 * json请求成功--Value 修改密码  
	 */
	String jsonValueModifyPassWordUrl;
	
	/**
	 * 扫码支付前台回调通知
	 */
	String jsonValueScancodeFrontNotifyUrl;
	/**
	 * 扫码支付后台异步通知
	 */
	String jsonValueScancodeNotifyUrl;
	
	/**
	 * 支付宝当面付后台异步通知
	 */
	String jsonValueScancodeAliNotifyUrl;
	
	/**
	 * 查询用户不同渠道的返送券信息
	 */
	String jsonValueCashCouponUrl;
	/**
	 * 使用返送券购物
	 */
	String jsonValueCashCouponPayUrl;
	/**
	 * 查询账户多有的抵用券用于购物
	 */
	String jsonValueAccountCouponUrl;
	/**
	 * 上次支付渠道
	 */
	String jsonValueLastPayChannelUrl;
	
	/**
	 * 去除栏目红点提示的接口
	 */
	String jsonValueCancelRedtipUrl;
	
	/**
	 * 手机注册新版本请求url
	 */
	String jsonValuePhoneLoginUrl;
	
	/**
	 * 是使用使用账号密码登陆还是使用身份证登陆
	 */
	String jsonValueIsUsePassword;
	
	/**
	 * 身份证信息上传
	 */
	String jsonValuephoneLoginIdCard;

	/**
	 * QQ's user-info address (nickname lookup), loaded from qq_get_user_info_url.
	 */
	String jsonValueQQUserInfoUrl;
	
	
	/**
	 * 主容器布局的资源id
	 */
	int jsonResContainerMain;

	/**
	 * json请求结果--质询码--Key
	 */
	String jsonResultKeyChallenge;
	/**
	 * json请求结果--返回码--Key
	 */
	String jsonResultKeyReturnCode;
	/**
	 * json请求结果--用户ID--Key
	 */
	String jsonResultKeyUserID;
	/**
	 * json请求结果--Token--Key
	 */
	String jsonResultKeyToken;
	/**
	 * json请求结果--用户分类--Key
	 */
	String jsonResultKeyUserType;
	/**
	 * json请求结果--OpenID--Key
	 */
	String jsonResultKeyOpenID;
	/**
	 * json请求结果--错误码--Key
	 */
	String jsonResultKeyErrorCode;
	/**
	 * json请求结果--AccessToken--Key
	 */
	String jsonResultKeyAccessToken;
	/**
	 * json请求结果--用户UID--Key
	 */
	String jsonResultKeyUID;

	/**
	 * json请求结果--返回数据--Key
	 */
	String jsonResultKeyData;
	/**
	 * json请求结果--加密Key--Key
	 */
	String jsonResultKeyEncryptkey;
	/**
	 * json请求结果--加密Command--Key
	 */
	String jsonResultKeyCmd;
	/**
	 * json请求结果--返回码--Key
	 */
	String jsonResultKeyCode;
	/**
	 * json请求结果--商户订单号--Key
	 */
	String jsonResultKeyOrder;
	/**
	 * json请求结果--结果--Key
	 */
	String jsonResultret;
	/**
	 * json请求结果--返回信息--Key
	 */
	String jsonResultReturnMsg;
	/**
	 * json请求结果--真实姓名
	 */
	String jsonResultKeyRealName;
	/**
	 * json请求结果--年龄
	 */
	String jsonResultKeyAge;

	/**
	 * json数据提交给服务器的变量--UID
	 */
	String jsonKeyUid;
	/**
	 * json数据提交给服务器的变量--TOken
	 */
	String jsonKeyToken;
	/**
	 * json数据提交给服务器的变量--appid
	 */
	String jsonKeyAppid;
	/**
	 * json数据提交给服务器的变量--商户订单号
	 */
	String jsonKeyGameorder;
	/**
	 * json数据提交给服务器的变量--附加数据
	 */
	String jsonKeyExt;
	/**
	 * json数据提交给服务器的变量--用户IP
	 */
	String jsonKeyIp;
	/**
	 * json数据提交给服务器的变量--时间戳
	 */
	String jsonKeyTimesTamp;
	/**
	 * json数据提交给服务器的变量--支付金额
	 */
	String jsonKeyAmount;
	/**
	 * json数据提交给服务器的变量--币种
	 */
	String jsonKeyCurrency;
	/**
	 * 调用支付宝sdk想支付宝服务器传递的参数
	 */
	String jsonKeyAliPayInfo;
	
	/**
	 * Request key for the real name; RequestVerifytoken sends the saved real name under it.
	 */
	String jsonKeyRealName;

	/**
	 * Request key for the age; RequestVerifytoken sends the saved age under it.
	 */
	String jsonKeyAge;

	/**
	 * json数据提交给服务器的变量--账户绑定 临时用户ID
	 */
	String jsonKeyTempuser;
	/**
	 * json数据提交给服务器的变量--账户绑定 被绑定用户ID
	 */
	String jsonKeyBinduser;
	/**
	 * json数据提交给服务器的变量--账户绑定 类型
	 */
	String jsonKeyType;
	/**
	 * json数据提交给服务器的变量--账户绑定 游戏ID
	 */
	String jsonKeyGameid;
	/**
	 * json数据提交给服务器的变量--账户绑定 用户ID
	 */
	String jsonKeyUserId;

	/**
	 * 全局变量--LEDO
	 */
	String variableValueLEDO;
	/**
	 * 全局变量--Weibo
	 */
	String variableValueWeibo;
	/**
	 * 全局变量--QQ
	 */
	String variableValueQQ;

	/**
	 * 用户变量
	 */
	String userValueChannel;

	/**
	 * 用户类型--游客
	 */
	String UserTypeTemp;
	/**
	 * 用户类型--微博
	 */
	String UserTypeWeibo;
	/**
	 * 用户类型--QQ
	 */
	String UserTypeQQ;
	/**
	 * 用户类型--普通用户
	 */
	String UserTypeNormal;
	/**
	 * 用户类型--邮箱
	 */
	String UserTypeMail;
	/**
	 * 用户类型--Phone
	 */
	String UserTypePhone;

	/**
	 * 登录成功后的提示
	 */
	String ValueWelcome;
	
	/**
	 * Toast text shown when ResponseModifytPasswordByOld reports success.
	 */
	String ValueModifySuccess;

	/**
	 * Toast text shown when ResponseUserInformationBindIdcard receives return code -1.
	 */
	String ValueIdVerifyFail;
	
	/**
	 * Text before the user name in the bind-success toast; ValueBindSuccessPosterior follows the
	 * name.
	 */
	String ValueBindSuccessFront;
	
	/**
	 * Text after the user name in the bind-success toast.
	 */
	String ValueBindSuccessPosterior;
	
	String NewBinduser_Dialog_Back;// 绑定账号切换账号返回

	/**
	 * Text after the user name in the ResponseNewBindMailOrPhone3 toast, with
	 * NewBinduser_Dialog_Back before it.
	 */
	String NewBinduser_Dialog_Back_add;

	// 快速登录后的弹框按钮：直接登录
	class mDialogListener implements DialogInterface.OnClickListener {
		/**
		 * Runs when the user picks direct login in the quick-login dialog. It reads Quserid,
		 * Qtoken, QrealName and Qage, which ResponseQuickly filled before showing that dialog, so
		 * it stores the guest account from the latest quick-login reply. The stored name is
		 * variableValueLEDO followed by the id, e.g. prefix P and id 42 give P42, and the stored
		 * and returned type is always UserTypeTemp.
		 */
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
		// Sends saved credentials for automatic login: user id, MD5 of the saved token rather than
		// the token itself, real name, age, the game id snapshot, a device block and the channel.
		// The reply string goes to taskListener unparsed.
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

			// userType has to be a numeric string: Integer.valueOf throws NumberFormatException on
			// anything else, and only JSONException is caught here. For type 21 the access token
			// saved under this user id in the QQ_token preferences, which ResponseLoginFromQQ
			// writes, is added as access_token when it is non-empty.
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
			// The auto-login event is recorded only after the task has started, so a body that
			// failed to build records nothing.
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
		// Real name and age default to "0" and are stored that way if the reply lacks them;
		// getString stops at the first missing key, so everything read after it keeps its default.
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
		// Set whatever the return code, so XmlManager's static type and name belong to this
		// attempt even when it fails.
		XmlManager.mUsertype = usertype;
		XmlManager.mLoginCommonUserName = username;
		XmlManager.GetXmlManager().handleResult(ret);
		// A positive return code means the saved token was accepted: the page timer stops, the
		// account is stored again, and the flow then splits on the user type.
		if (Integer.parseInt(ret) > 0) {
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
			RecordEventUtil.ledoSdkRecordEvent("sdk_autologin_success", true);
			DataManager.GetDataManager().PutUserInfo(userid, token, username,
					usertype, realname, age);
			// Weibo accounts skip the confirm dialog: the main container is replaced with
			// NewBindWeibo for GetLastUserid(), read after the PutUserInfo call above, and a hint
			// toast follows.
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
					// Passes the string resource id, so the int overload of makeText shows that
					// resource; any failure in lookup or display is swallowed and the fragment
					// change stands.
					Toast.makeText(mRoot,
							mRoot.getResources().getIdentifier("newBinduser_Toast_Before", "string", mRoot.getPackageName()),
							Toast.LENGTH_LONG).show();
				}catch(Exception e){}
			}else{
				// 通过弹框让用户选择登录接着玩还是使用其他帐号登录
				Toast.makeText(mRoot, ValueWelcome + username,
						Toast.LENGTH_LONG).show();
				// The Handler binds to the looper of the calling thread, so this method needs a
				// looper thread. Message what == 1 returns the token to the game and sets
				// PlaceholderFragment.isOnClick back to true; other messages do nothing.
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
				// Guest accounts get a separate confirm dialog from named ones; both receive the
				// same Handler and the same username.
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
		// Parses the quick-login reply into the instance fields Quserid, Qtoken, QuserType,
		// QrealName and Qage, where mDialogListener reads them later; each call overwrites them,
		// so only the latest reply counts.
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

		// On success the user is offered two choices: the first listener opens the phone-binding
		// page, the second is mDialogListener, which stores the guest account. Nothing is stored
		// until one of them runs.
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
							// Marks the binding as started from login rather than from the
							// floating window; the page is added, not replaced, under the tag
							// MainFragment.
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
		// Here handleResult runs after the success branch, so the dialog is requested before the
		// code is reported.
		XmlManager.GetXmlManager().handleResult(ret);
	}

	// *********************** 开始登录请求 ***********************//
	// 第一步：请求Challenge
	public void RequestChallenge(String jsonName, String url,
			INetTaskListener taskListener) {
		// Posts only the user name; the reply goes unparsed to taskListener, and ResponseChallenge
		// can read the challenge out of it.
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
		// Asks for the game's help link: appid plus the fixed pairs link_type GAME_HELP and
		// checkmark default_mark; the reply goes unparsed to taskListener.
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
		// Posts the login body: user name, the password exactly as passed, game id snapshot,
		// device block and channel.
		LedoSdkLog.i(TAG, "[RequestToken]::Enter Request Token", true, false);
		JSONObject obj = new JSONObject();
		JSONObject objInner = new JSONObject();
		try {
			objInner.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			objInner.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			objInner.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

			obj.put(jsonKeyUserName, username);
			// A null password leaves the password key out entirely rather than sending null.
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
		// Returns the challenge only for a positive return code; a failed code, or a reply that
		// does not parse, yields an empty string, and handleResult has already reported the code
		// by then.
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
		// Sends to the configured login address; realPassword goes in unchanged, so any hashing
		// has to be done by the caller.
		RequestToken(username, realPassword, jsonValueLoginUrl, taskListener);
	}

	// 解析服务器返回的token
	public void ResponseToken(String result, String username, String loginType) {
		// Completes a password login. Types "1", "2" and "3" each store the account and hand the
		// token to the game, and only "1" also shows the welcome toast; any other type stores
		// nothing but still records the login event and stops the page timer. E.g. a positive ret,
		// usertype "2" and loginType "mailLogin" store the account, return the token and record
		// mail_login_success.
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

			// loginType only selects the event name; a value other than the three listed records
			// none.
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
		// Rebuilds the last account after identity data is added: user id, real name and age come
		// from the reply, while token, name and type come from DataManager's last user. A reply
		// without a user id stops parsing at once, leaving token, name and type empty, and
		// PutUserInfo and the welcome toast still run.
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
		// Registers with a user name or phone: the password goes out as its MD5, with game id
		// snapshot, registration type, device block and channel. A JSON failure shows a data-error
		// toast and sends nothing.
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
		// Whatever type the server holds, a successful registration is stored and returned to the
		// game as UserTypeNormal.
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
		// Posts the number with the phone registration type and the app id; a JSON failure logs
		// and shows a data-error toast.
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
		// Posts only the mail address; no registration type or app id is sent.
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
		// On a positive code opens RegisterPhoneRegister for this number, added on the back stack
		// so back returns to the form, then stops the page timer. A failed code leaves the screen
		// as it is after handleResult.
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


    public void RegistByPhoneStep3(String mUsername,String verfcode,String URL,INetTaskListener mINetTaskListener)
    {
        // Posts the number with the verification code the user typed to URL.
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
        // On success adds the password page for this number on the back stack and records the
        // verified-code event; a failed code only goes through handleResult.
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
        // Final phone-registration request: number, MD5 of the password, game id snapshot, phone
        // registration type, device block and channel.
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
        // Registers with identity data: besides MD5 password, name, type, channel, app id and
        // device, userinfo carries a two-entry array, type 101 with mUserIdCard then type 102 with
        // mUserRealName, e.g. [{type:101,userInfo:card},{type:102,userInfo:name}].
        JSONObject param = new JSONObject();
        JSONObject deviceInfo = new JSONObject();
        JSONArray arry = new JSONArray();
        JSONObject idCardInfo = new JSONObject();
        JSONObject realNameInfo = new JSONObject();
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
            idCardInfo.put("type",101);
            idCardInfo.put("userInfo",mUserIdCard);
            arry.put(idCardInfo);
            realNameInfo.put("type",102);
            realNameInfo.put("userInfo",mUserRealName);
            arry.put(realNameInfo);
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
        // Builds the same body as RegistRealName except that no channel is sent.
        JSONObject param = new JSONObject();
        JSONObject deviceInfo = new JSONObject();
        JSONArray arry = new JSONArray();
        JSONObject idCardInfo = new JSONObject();
        JSONObject realNameInfo = new JSONObject();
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
            idCardInfo.put("type",101);
            idCardInfo.put("userInfo",mUserIdCard);
            arry.put(idCardInfo);
            realNameInfo.put("type",102);
            realNameInfo.put("userInfo",mRealName);
            arry.put(realNameInfo);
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
        // Takes the openid from the platform's login result first; if that fails openid stays
        // empty and the request is still sent with it.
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
        JSONObject idCardInfo = new JSONObject();
        JSONObject realNameInfo = new JSONObject();
        try {
            deviceInfo.put(jsonKeyDeviceOS,SystemInfoHelper.getSystemVersion());
            deviceInfo.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
            deviceInfo.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

            // Keys here are literals rather than resource keys; tempuser is the generated device
            // idfa and plat carries mRegistType.
            param.put("openId",openid);
            param.put("plat",mRegistType);
            param.put("tempuser", SystemInfoHelper.makeDeviceIdfa());
            param.put(jsonKeyDevice, deviceInfo);
            param.put(jsonKeyAppid, LedoCore.gameID_);
            param.put("access_token", access_token);
            idCardInfo.put("type", 101);
            idCardInfo.put("userInfo", mUserIdCard);
            arry.put(idCardInfo);
            realNameInfo.put("type",102);
            realNameInfo.put("userInfo",mRealName);
            arry.put(realNameInfo);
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
        // FloatGetInformation is asked for user information on entry, whatever the code, and again
        // after a successful store.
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
        // Only two codes complete registration: 1101 stores and returns the account as
        // UserTypePhone, 1102 as UserTypeMail. Any other code, positive or not, stops after
        // handleResult.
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
        // The type is read from the literal key usertype, not through jsonResultKeyUserType.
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
            // Stored entries whose userUID equals the bound id are removed before the account is
            // put again, so no older entry for this id stays beside the one PutUserInfo adds.
            Set<String> keys = DataManager.GetDataManager().GetTokens().keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String temp = it.next();
                DataManager.UserInfo TempUserInfo = DataManager.GetDataManager().GetTokens().get(temp);
                if (userid.equals(TempUserInfo.userUID))
                {
                    DataManager.GetDataManager().RemoveUser(temp);
                }
            }
            // Type "2" records the mail event; every other type records the phone event.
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
            // -4904, -4902 and -4905 each record their own event; other failures only go through
            // handleResult.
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
        // Handles a QQ real-name bind in two hops: bindResult is the server's reply, jsonString
        // the QQ login result that supplies openid and client_id for the follow-up user-info
        // request.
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
        // On success the values are copied into finals for the listener, and the user-info address
        // is built with URL-encoded access_token, oauth_consumer_key and openid plus format=json;
        // e.g. a token a+b is sent as a%2Bb.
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
                url = jsonValueQQUserInfoUrl + "?access_token="+ URLEncoder.encode(access_token, "UTF-8")
                +"&oauth_consumer_key=" + URLEncoder.encode(oauth_consumer_key, "UTF-8")+"&openid=" + URLEncoder.encode(openid,"UTF-8")+
                "&format=json";
            }catch (UnsupportedEncodingException e) {
                if (e != null) {
                    e.printStackTrace();
                    LedoSdkLog.w(TAG, "ResponseThirdRealName::2"+e.toString(), true, true);
                }
            }
            // The event is recorded before the GET starts, so it counts the bind, not the nickname
            // lookup.
            RecordEventUtil.ledoSdkRecordEvent("qq_oauth_success", true);
            AsyncHttpsGetTask task = new AsyncHttpsGetTask(url,"",new INetTaskListener() {
                @Override
                public String getResult(String result) {
                    LedoSdkLog.i(TAG, "[getResult from QQ]",true,false);
                    String qqResult;
                    // An empty reply only logs a warning; nothing is stored and the game gets no
                    // bind result.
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
                            // ret "0" is the only code that yields a nickname; with any other code
                            // the empty name is stored and the loop below is skipped.
                            if(QQRet.equals("0"))
                            {
                                Nickname = ResultJSONObject.getString("nickname");
                            }
                            if(Integer.parseInt(QQRet) == 0)
                            {
                                // drop stale entries of this user and keep the nickname unique among stored users
                                Set<String> keys = DataManager.GetDataManager().GetTokens().keySet();
                                Iterator<String> it = keys.iterator();
                                while (it.hasNext()) {
                                    String temp = it.next();
                                    DataManager.UserInfo TempUserInfo = DataManager.GetDataManager().GetTokens().get(temp);
                                    // Entries with this user id are removed and skipped; any other
                                    // entry whose name equals the nickname makes a random letter
                                    // get appended, e.g. a stored Sam turns the new Sam into Sam
                                    // plus one letter.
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
                            // The bind result passed to the game is the server's code from the
                            // first hop, not the QQ code.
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

                // A network interruption is ignored: no account is stored and no result reaches
                // the game.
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
        // Reads the literal key ret; Ret stays null if parsing fails.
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
        // Success replaces the main container with PayCheckoutCounter under that tag and asks
        // FloatGetInformation for fresh user information; the three listed failure codes only
        // record events.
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


	public void ResponseRegisterByPhone( String result, String username )
	{
		// Ends phone registration: a positive code stores and returns the account as UserTypePhone
		// and records the phone event; -4904, -4902 and -4905 only record their events.
		LedoSdkLog.i( TAG, "[ResponseRegisterByPhone]::RegistByPhoneStep4",
				true, false );

		String ret = "", userid = "", token = "";
		String realname = "0";
		String age = "0";

		// parse the json data
		JSONObject object;
		try
		{
			object = new JSONObject( result );
			userid = object.getString( jsonResultKeyUserID );
			token = object.getString( jsonResultKeyToken );
			ret = object.getString( jsonResultKeyReturnCode );

			realname = object.getString( jsonResultKeyRealName );
			age = object.getString( jsonResultKeyAge );

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseRegisterByPhone::" + e.toString( ),
						true, true );
			}

		}

		XmlManager.GetXmlManager( ).handleResult( ret );

		// check is successed
		if ( Integer.parseInt( ret ) > 0 )
		{
			DataManager.GetDataManager( ).PutUserInfo( userid, token, username,
					UserTypePhone, realname, age );
			// response token to mRoot
			mRoot.ReturnTokenToGameApp( token, userid, UserTypePhone);
			
			RecordEventUtil.ledoSdkRecordEvent(
					"register_password_phone_success", true );
		}
		else
		{
			if ( Integer.parseInt( ret ) == -4904 )
			{
				RecordEventUtil.ledoSdkRecordEvent( "realname_idname_wrong1",
						true );
			}
			else if ( Integer.parseInt( ret ) == -4902 )
			{
				RecordEventUtil.ledoSdkRecordEvent( "realname_idcard_wrong1",
						true );
			}
			else if ( Integer.parseInt( ret ) == -4905 )
			{
				RecordEventUtil.ledoSdkRecordEvent(
						"realname_idcard_wrong_under1", true );
			}
		}
	}
	
	public void RegistByMailStep2( String result, String username )
	{
		// On success adds the RegisterMail page with the address entered, on the back stack, and
		// stops the page timer.
		LedoSdkLog.i( TAG, "[RegistByMailStep2]::RegistByMailStep2", true,
				false );

		JSONObject object;

		try
		{
			object = new JSONObject( result );

			String ret = object.getString( jsonResultKeyReturnCode );

			XmlManager.GetXmlManager( ).handleResult( ret );

			// check is successed
			if ( Integer.parseInt( ret ) > 0 )
			{
				// fragment is ready for next step
				RegisterMail uiRegisterMail = new RegisterMail( );

				// the next step will need the username
				uiRegisterMail.setMailAddress( username );

				// show the next fragment
				mRoot.getFragmentManager( ).beginTransaction( ).add(
						jsonResContainerMain, uiRegisterMail ).addToBackStack(
						null ).commit( );

				StatisticPageTime.getStatisticPageTime( ).statisticTime( null );

				RecordEventUtil
						.ledoSdkRecordEvent(
								"ledoenroll_mailcheck_success",
								true );

			}
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "RegistByMailStep2::" + e.toString( ), true,
						true );
			}
		}

	}

	public void RequestRegistByMainStep2( String mail, String passwd,
			String Url, INetTaskListener act )
	{
		// Mail registration request: MD5 password, game id snapshot, mail registration type and
		// device block; unlike the phone flow no channel is sent. The empty Integer array fills
		// the task's varargs parameter.
		JSONObject data = new JSONObject( );
		JSONObject device = new JSONObject( );

		try
		{
			// get md5 password
			String md5Password = MD5.GetMD5Code( passwd );

			device.put( jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion( ) );
			device.put( jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName( ) );
			device.put( jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa( ) );

			// add the data
			data.put( jsonKeyUserName, mail );
			data.put( jsonKeyPassword, md5Password );
			data.put( jsonKeyGameID, jsonValueCurrentGameId );
			data.put( jsonKeyRegistType, jsonValueRegisterByMail );
			data.put( jsonKeyDevice, device );
			
			// send the data
			(new AsyncHttpsPostTask( Url, data.toString( ), act )).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, ( new Integer[]
					{} ) );

			LedoSdkLog.i( TAG, "[RequestRegistByMainStep2]::RequestRegistByMainStep2",
					true, false );
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "RequestRegistByMainStep2::" + e.toString( ),
						true, true );
			}
		}
	}

	public void ResponseResendByRegistercode( String result )
	{
		// Resend replies only report their code through handleResult; no screen changes.
		try
		{
			JSONObject object = new JSONObject( result );

			String ret = object.getString( jsonResultKeyReturnCode );
			XmlManager.GetXmlManager( ).handleResult( ret );

			LedoSdkLog.i( TAG, "ResponseResendByRegistercode", true, false );
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseResendByRegistercode::"
						+ e.toString( ), true, true );
			}
		}
	}

	public void ResponseResendByRetrievecode( String result )
	{
		// Same as the register-code resend: the code is reported and nothing else happens.
		JSONObject object;

		try
		{
			object = new JSONObject( result );

			String ret = object.getString( jsonResultKeyReturnCode );
			XmlManager.GetXmlManager( ).handleResult( ret );

			LedoSdkLog.i( TAG, "ResponseResendByRetrievecode", true, false );

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseResendByRetrievecode::"
						+ e.toString( ), true, true );
			}
		}
	}

	public void ResponseRegisterByMail( String result, String username )
	{
		// Stores a successful mail registration as UserTypeMail under the given address, after
		// recording two events and stopping the page timer.
		String ret = "", userid = "", token = "";
		LedoSdkLog.i( TAG, "[ResponseRegisterByMail]::ResponseRegisterByMail",
				true, false );

		String realname = "0";
		String age = "0";

		JSONObject object;
		try
		{
			object = new JSONObject( result );
			ret = object.getString( jsonResultKeyReturnCode );
			userid = object.getString( jsonResultKeyUserID );
			token = object.getString( jsonResultKeyToken );

			realname = object.getString( jsonResultKeyRealName );
			age = object.getString( jsonResultKeyAge );

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseRegisterByMail::" + e.toString( ),
						true, true );
			}
		}
		XmlManager.GetXmlManager( ).handleResult( ret );

		// check is successed
		if ( Integer.parseInt( ret ) > 0 )
		{
			RecordEventUtil.ledoSdkRecordEvent( "register_password_success",
					true );
			RecordEventUtil.ledoSdkRecordEvent( "register_password_mail_success", true );

			StatisticPageTime.getStatisticPageTime( ).statisticTime( null );

			// Registration is successed, store these tokens (email address is
			// username)
			DataManager.GetDataManager( ).PutUserInfo( userid, token, username,
					UserTypeMail, realname, age );

			// response token to mRoot
			mRoot.ReturnTokenToGameApp( token, userid, UserTypeMail);

			LedoSdkLog.i( TAG, "ret", true, false );
		}
	}

	public void RequestRetrievePassword( String name, String Url,
			INetTaskListener requester )
	{
		// Starts password retrieval with the account name and the app id.
		JSONObject data = new JSONObject( );

		try
		{
			// add the data
			data.put( jsonKeyUserName, name );
			data.put( jsonKeyAppid, LedoCore.gameID_ );

			// send the data
			(new AsyncHttpsPostTask( Url, data.toString( ), requester )).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, ( new Integer[]
					{} ) );
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "RequestRetrievePassword::" + e.toString( ),
						true, true );
			}
		}
	}

	public void RetrievePasswordStep2( String result, String username,
			boolean isfloatwindow )
	{
		// The static isFloatRetrieve is set before the verify-code page is added; as a static it
		// applies to whichever instance of that page reads it next.
		JSONObject object;
		try
		{
			object = new JSONObject( result );

			String ret = object.getString( jsonResultKeyReturnCode );
			XmlManager.GetXmlManager( ).handleResult( ret );

			// check is successed
			if ( Integer.parseInt( ret ) > 0 )
			{
				RetrievePasswordVerifyCode uiVerifycode = new RetrievePasswordVerifyCode( );
				RetrievePasswordVerifyCode.isFloatRetrieve = isfloatwindow;
				uiVerifycode.setUserName( username );

				// show the verifyCode input window
				mRoot.getFragmentManager( ).beginTransaction( ).add(
						jsonResContainerMain, uiVerifycode ).addToBackStack(
						null ).commit( );

				StatisticPageTime.getStatisticPageTime( ).statisticTime( null );

				LedoSdkLog.i( TAG, "RetrievePasswordStep2", true, false );
			}

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "RetrievePasswordStep2::" + e.toString( ),
						true, true );
			}
		}
	}

	public void RetrievePasswordStep3( String username, String code,
			String newPassword, String Url, INetTaskListener requester )
	{
		// Posts the verify code with MD5 of the new password, game id snapshot, device block and
		// channel.
		JSONObject data = new JSONObject( );
		JSONObject device = new JSONObject( );

		String md5Password = MD5.GetMD5Code( newPassword );

		try
		{
			device.put( jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion( ) );
			device.put( jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName( ) );
			device.put( jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa( ) );

			// add the data
			data.put( jsonKeyUserName, username );
			data.put( jsonKeyCode, code );
			data.put( jsonKeyNewpasswd, md5Password );
			data.put( jsonKeyGameID, jsonValueCurrentGameId );
			data.put( jsonKeyDevice, device );
			data.put( jsonKeyChannel, GetChannel.getMetaData( mRoot, userValueChannel ) );

			// send the data
			(new AsyncHttpsPostTask( Url, data.toString( ), requester )).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, ( new Integer[]
					{} ) );

			LedoSdkLog.i( TAG, "RetrievePasswordStep3", true, false );
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG,
						"RetrievePasswordStep3::" + e.toString( ), true,
						true );
			}
		}

	}

	public void ResponseRetrievePasswordVerifycode( String result,
			String userName, boolean isfloatwindow )
	{

		// A successful retrieval logs the user in with the returned token and type; when started
		// from the floating window that window is retracted, with any error from it ignored.
		String ret = "", userid = "", token = "", usertype = "";
		String realname = "0";
		String age = "0";

		JSONObject object;
		try
		{
			object = new JSONObject( result );
			ret = object.getString( jsonResultKeyReturnCode );
			userid = object.getString( jsonResultKeyUserID );
			token = object.getString( jsonResultKeyToken );
			usertype = object.getString( jsonResultKeyUserType );

			realname = object.getString( jsonResultKeyRealName );
			age = object.getString( jsonResultKeyAge );

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG,
						"ResponseRetrievePasswordVerifycode::" + e.toString( ),
						true, true );
			}
		}

		XmlManager.GetXmlManager( ).handleResult( ret );

		// check is successed
		if ( Integer.parseInt( ret ) > 0 )
		{
			RecordEventUtil.ledoSdkRecordEvent( "findcode_success", true );

			StatisticPageTime.getStatisticPageTime( ).statisticTime( null );

			DataManager.GetDataManager( ).PutUserInfo( userid, token, userName,
					usertype, realname, age );

			// response token to mRoot
			mRoot.ReturnTokenToGameApp( token, userid, usertype);
			if ( isfloatwindow )
			{
				try
				{
					FloatWindowManager.GetInstance( )
							.retractFloatTabWindow( );
				}
				catch ( Exception e )
				{

				}
			}

			LedoSdkLog.i( TAG, "ResponseRetrievePasswordVerifycode::ret",
					true, false );
		}
	}

	public void ResponseRegisterByQQ( String result, String access_token,
			INetTaskListener requester )
	{
		
		// Turns a QQ login result into a server login: only the openid is read from it, and an
		// empty openid logs and sends nothing.
		LedoSdkLog.i( TAG, "[ResponseRegisterByQQ]:: login from QQ succeeded", true, false );
		String openid = "";
				// parse the json data
		JSONObject object;
		try
		{
			object = new JSONObject( result );
			openid = object.getString( jsonResultKeyOpenID );		
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseRegisterByQQ::" + e.toString( ),
						true, true );
			}
		}
		if ( openid.isEmpty( ) )
		{
			LedoSdkLog.i( TAG, "parse openid failed", true, false );
		}
		else
		{
			// Posts openid, access token, game id snapshot, the QQ platform value, device block
			// and channel to the third-party login address; the reply goes to requester.
			JSONObject data = new JSONObject( );
			JSONObject device = new JSONObject( );		
			try
			{
				device.put( jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion( ) );
				device.put( jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName( ) );
				device.put( jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa( ) );
		
				data.put( jsonKeyOpenID, openid );
				data.put( jsonKeyAccessToken, access_token );
				data.put( jsonKeyGameID, jsonValueCurrentGameId );
				data.put( jsonKeyPlatform, jsonValuePlatformQQ );
				data.put( jsonKeyDevice, device );
				data.put( jsonKeyChannel, GetChannel.getMetaData( mRoot, userValueChannel ) );
		
				// send data
				(new AsyncHttpsPostTask( jsonValue3rdLoginUrl, data.toString( ), requester )).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, ( new Integer[]
						{} ) );
			}
			catch ( JSONException e )
			{
				if ( e != null )
				{
					e.printStackTrace( );
					LedoSdkLog.w( TAG,
							"ResponseRegisterByQQ2::" + e.toString( ), true,
							true );
				}
			}
	  }
	}

	public void ResponseLoginFromQQ( String result, String access_token, String jsonString )
	{
		// Handles the server's reply to a QQ login; jsonString is the QQ result that holds openid
		// and client_id for the nickname lookup.
		LedoSdkLog.i( TAG, "[ResponseLoginFromQQ]:: login from QQ succeeded", true, false );
		
		String token = "", userid = "", usertype = "";
		String realname = "0"; 
		String age = "0";
		String ret = "", openid = "",oauth_consumer_key  = "";
		
		// parse the json data
		JSONObject object;
		JSONObject UrlObject;
		try
		{
			object = new JSONObject( result );		
			UrlObject = new JSONObject( jsonString );		
				
			ret = object.getString( jsonResultKeyReturnCode );
			token = object.getString( jsonResultKeyToken );	
			userid = object.getString( jsonResultKeyUserID );
			usertype = object.getString( jsonResultKeyUserType );
			
			realname = object.getString( jsonResultKeyRealName );
			age = object.getString( jsonResultKeyAge );
			
			openid = UrlObject.getString( jsonResultKeyOpenID);
			oauth_consumer_key = UrlObject.getString( "client_id" );
		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG, "ResponseLoginFromQQ::" + e.toString( ),
						true, true );
			}
		}
		
		XmlManager.GetXmlManager( ).handleResult( ret );

		// check is successed
		if ( Integer.parseInt( ret ) > 0 )
		{
			// Registration is successed, store these tokens
			final String mToken = token;
			// Values are copied to finals so the anonymous listener can read them after this
			// method has returned.
			final String mUserid = userid;
			final String mUsertype = usertype;
			final String mRealname = realname;
			final String mAge = age;
			final String mAccess_token = access_token;
				
			String doGetUrl = "";
			try
			{
				// Each parameter is URL-encoded in UTF-8; if encoding failed the address stays
				// empty.
				doGetUrl = jsonValueQQUserInfoUrl + "?access_token=" + URLEncoder.encode(access_token, "UTF-8")
					+ "&oauth_consumer_key=" + URLEncoder.encode(oauth_consumer_key, "UTF-8")
					+ "&openid=" + URLEncoder.encode(openid, "UTF-8")
				    + "&format=json";
			}
			catch ( UnsupportedEncodingException e )
			{
				if ( e != null )
				{
					e.printStackTrace( );
					LedoSdkLog.w( TAG, "ResponseLoginFromQQ2::" + e.toString( ),
							true, true );
				}
			}
			// send the data
			(new AsyncHttpsGetTask( doGetUrl, "", new INetTaskListener( )
			{
				public String getResult( String result )
				{
					LedoSdkLog.i( TAG, "ResponseLoginFromQQ", true, false );

					// the JSON body between the first braces; not used further
					int intIndex1 = result.indexOf( "{" );
					int intIndex2 = result.indexOf( "}" );
					String body = result.substring( intIndex1, intIndex2 + 1 ) + ";";
					
					// An empty body gives only a warning; neither the account nor the token is
					// passed on.
					if ( result.isEmpty( ) )
					{
						LedoSdkLog.w( TAG, "WARNING! Server not response data::", true, true );
					}
					else
					{
						try
						{
							String nickname = "";
							JSONObject object = new JSONObject( result );			
							String ret = object.getString( "ret" );
							if ( ret.equals( "0" ) )
							{
								nickname = object.getString( "nickname" );		
							}				
							
							// Here entries with this user id are neither removed nor renamed; only
							// other accounts sharing the nickname make a random letter get
							// appended.
							if ( Integer.parseInt( ret ) == 0 )
							{
								// check if it has this nickname
								DataManager.UserInfo TempUserInfo;
								Set<String> keys = DataManager.GetDataManager( )
										.GetTokens( ).keySet( );
								Iterator<String> it = keys.iterator( );
								while ( it.hasNext( ) )
								{
									String tempTime = it.next( );
									TempUserInfo = DataManager
											.GetDataManager( ).GetTokens( )
											.get( tempTime );
									if ( !mUserid.equals( TempUserInfo.userUID ) )
									{
										if ( nickname
												.equals( TempUserInfo.userName ) )
										{
											nickname += new RandomValue( )
													.getRandomLetter( );
										}

									}
								}		
							}
							RecordEventUtil.ledoSdkRecordEvent( "home_qqlogin_success", true );
							// The account is stored under the possibly suffixed nickname; a
							// non-zero QQ code stores an empty name.
							DataManager.GetDataManager( ).PutUserInfo( mUserid, mToken, nickname, mUsertype, mRealname, mAge );
											
							// remember QQ access_token
							SharedPreferences dataBase = mRoot.getSharedPreferences( "QQ_token", Context.MODE_PRIVATE );
							SharedPreferences.Editor editor = dataBase.edit( );
							editor.putString( mUserid, mAccess_token);
							editor.commit( );
						}
						catch ( Exception e )
						{
							if ( e != null )
							{
								e.printStackTrace( );
								LedoSdkLog.w( TAG, "ResponseLoginFromQQ3::" + e.toString( ),
										true, true );
							}
						}
						// response token to mRoot
						mRoot.ReturnTokenToGameApp( mToken, mUserid, mUsertype);
					}
					return null;
				}

				public void onNetInterrupt( )
				{

				}
			} )).executeOnExecutor(
			AsyncTask.THREAD_POOL_EXECUTOR, ( new Void[]
					{} ) );

		}
	}

	public void RequestBalance( String Url, INetTaskListener requester )
	{
		// make json data
		JSONObject data = new JSONObject( );
		try
		{
			// Asks for the balance of DataManager's last user, with its raw token and currency
			// "0".
			data.put( jsonKeyUid, DataManager.GetDataManager( ).GetLastUserid( ) );
			data.put( jsonKeyToken, DataManager.GetDataManager( ).GetLastToken( ) );
			data.put( jsonKeyCurrency, "0" );

			// send the data
			(new AsyncHttpsPostTask( Url, data.toString( ), requester )).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, ( new Integer[]
					{} ) );

			LedoSdkLog.i( TAG, "RequestBalance", true, false );

		}
		catch ( JSONException e )
		{
			if ( e != null )
			{
				e.printStackTrace( );
				LedoSdkLog.w( TAG,
						"RequestBalance::" + e.toString( ), true, true );
			}
		}
	}


	public void RequestBalancePay(String url,String Gameorder, String Ext,String Amount,INetTaskListener requester)
	{
		// Balance payment: order, extra data, local IP, millisecond timestamp, amount and currency
		// "0" under the last user's id and raw token. The app id is the literal 10002, not the
		// current game id.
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
		// The game receives ret as read, or an empty string when the reply did not parse.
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
		// Order request: the same fields as RequestBalancePay but with the game id snapshot, the
		// channel and version_realname set to "1".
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
		// Coupon order: jsonKeyAmount carries actualPayAmount, while the face value goes
		// separately as productAmount together with the user level and voucher number.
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
		// Builds the Alipay app-pay string here, has the server sign it, then runs PayTask with
		// the signed string; the timestamp uses the pattern yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date   curDate   =   new   Date(System.currentTimeMillis());
		String TIMESTAMP   =   formatter.format(curDate);

		String notify_url = LedoCore.GetNewHttpAddress(jsonValueAlipayNotifyUrl);

		//biz_content
		JSONObject contant_json = new JSONObject();
		try
		{
			contant_json.put("out_trade_no", platorder);
			// amount is a double, so 6 is written as "6.0" in total_amount.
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


		// createFormString joins these keys in sorted order with values unencoded, e.g.
		// app_id=…&biz_content={…}&charset=utf-8&method=…; this exact string is what the sign
		// request sends and what the signature is appended to.
		HashMap<String, String> reqParams1 =  new  HashMap<String, String>();
		reqParams1.put("app_id", "YOUR_ALIPAY_APP_ID");
		reqParams1.put("method", "alipay.trade.app.pay");
		reqParams1.put("charset","utf-8");
		reqParams1.put("sign_type","RSA2");
		reqParams1.put("timestamp", TIMESTAMP);
		reqParams1.put("version","1.0");
		reqParams1.put("notify_url",notify_url);
		reqParams1.put("biz_content", biz_content);

		final String urlPayParser = createFormString(reqParams1, true, false);
		Log.i("ResponsePay","--------urlPayParser == " +urlPayParser );

		// Bound to the calling thread's looper; the pay thread posts message 1 with the result
		// map, and the handler reports it to the game on that looper thread.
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

							// 9000 goes to the temp-user result path and every other status to the
							// normal one; both send the same order_success version message.
							mRoot.ReturnPayResultToGameAppTempUser(resultStatus);
							UserDefinedMessage.getUserDefinedMessage().sendSdkVersion("order_success", LedoSdkVersion.BUILD);
						} else {
							mRoot.ReturnPayResultToGameApp(resultStatus);
							UserDefinedMessage.getUserDefinedMessage().sendSdkVersion("order_success", LedoSdkVersion.BUILD);
						}
						LedoSdkLog.i(TAG, "AlipayResult:SDK_PAY_FLAG::resultStatus="+resultStatus,true, true);
						break;
					}
					// Message 2 is only logged; nothing in this method sends it.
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

				// The server's reply is used as the signature and appended unchanged after &sign=.
				String payInfo = urlPayParser + "&sign=" + signPayInfo;
				Log.i("PayDemoActivity","--------urlPayParser == " +urlPayParser);
				Log.i("PayDemoActivity","--------signPayInfo == " + signPayInfo);
				Log.i("PayDemoActivity","--------payInfo == " + payInfo);
				final String orderInfo = payInfo;// 订单信息
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(theActivity_);
						// payV2 blocks until Alipay returns, which is why it runs on its own
						// thread; the result map goes on unchanged as msg.obj.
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
		// Copies the keys so sorting leaves the map untouched, then joins key=value pairs with &
		// and no trailing separator. E.g. {b=2, a=1} sorted gives a=1&b=2; an empty map gives an
		// empty string; a null value is appended as the text null.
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
		// Wraps payInfo under jsonKeyAliPayInfo, URL-encodes the whole JSON text in UTF-8 and
		// posts it to the sign address; if encoding failed the body is null.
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
		// Starts a phone bind for a temporary account: tempuser, binduser, type and game id
		// snapshot. The mail variant below sends the same body.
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
		// On success stops the page timer and adds BindUserVerifyPhone for the number under that
		// tag, on the back stack.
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
		// Mail counterpart: on success adds BindUserVerifyMail for the address under that tag.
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
		// Posts the account name with the verification code; the mail variant below is identical.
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
		// Success adds the phone password page with the number and the game id snapshot, on the
		// back stack.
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
		// Resend replies for bind codes only report their code through handleResult.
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

	public void ResponseBindByMailStep2(String result,String mailAddress)
	{
		// Mail counterpart: success adds BindUserMailPassword for the address.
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
				nextFragment.setMailAddress(mailAddress);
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


	public void RequestYeePayEncrypt(String platorder, String gameorder,
			String Amount, String CommodityBody, INetTaskListener listener) {

		// Payment encryption request: order id, transaction time, amount, product data, last user
		// id as identity, device idfa as terminal, local IP, user agent and both callback
		// addresses.
		String merchantaccount="YOUR_YEEPAY_MERCHANT_ACCOUNT";
		// Seconds, not milliseconds: e.g. 1,234,567 ms becomes 1234.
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
			// org.json writes / as \/ inside strings; replacing it back sends the callback
			// addresses as plain URLs.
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
		// data and encryptkey go to the payment fragment even when parsing failed, as empty
		// strings; the fragment is added without a back-stack entry.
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
		// Third phone-bind request: user name, MD5 password, game id snapshot, registration type
		// and device block.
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
		// On success any stored entry with this user id is removed, then the account is stored as
		// UserTypePhone, a toast names it and the bind result goes to the game.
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
			Set tokens = DataManager.GetDataManager().GetTokens().keySet();
			Iterator it = tokens.iterator();
			while (it.hasNext()) {
				String temp = (String) it.next();
				DataManager.UserInfo TempUserInfo = DataManager.GetDataManager().GetTokens().get(temp);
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
		// Same body as the phone variant; the MD5 is computed inside the try here.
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
		// Mail counterpart of ResponseBindByPhoneStep3, storing UserTypeMail.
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
			
			Set tokens = DataManager.GetDataManager().GetTokens().keySet();
			Iterator it = tokens.iterator();
			while (it.hasNext()) {
				String temp = (String) it.next();
				DataManager.UserInfo TempUserInfo = DataManager.GetDataManager().GetTokens().get(temp);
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
		// Weibo bind: posts the authorisation code, game id snapshot, plat and tempuser with the
		// device block.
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
		// screen_name is read last, so any missing earlier key leaves it empty.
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
			Set tokens = DataManager.GetDataManager().GetTokens().keySet();
			Iterator it = tokens.iterator();
			while (it.hasNext()) {
				String temp = (String) it.next();
				DataManager.UserInfo TempUserInfo = DataManager.GetDataManager().GetTokens().get(temp);
				// Removes old entries for this user id; for other entries a matching name gets one
				// random letter appended, and later entries are compared with the new name, e.g. a
				// stored Ann turns the new Ann into Ann plus one letter.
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
		// Reads the openid from the QQ login result; on failure it stays empty and is still sent.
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
		// Same two-hop flow as ResponseThirdRealName: bind reply first, then a QQ user-info GET
		// for the nickname under which the account is stored.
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
					url =   jsonValueQQUserInfoUrl + "?access_token="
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

					// Stores the account only for a non-empty reply; a non-zero QQ code stores an
					// empty nickname, and the bound event is recorded after the game is told.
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
									Set tokens = DataManager
											.GetDataManager().GetTokens()
											.keySet();
									Iterator it = tokens.iterator();
									while (it.hasNext()) {
										String temp = (String) it.next();
										DataManager.UserInfo TempUserInfo = DataManager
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

    /*
     * 完善邮箱信息：提交验证码
     */
    public void RequestUserInformationMail2(String mailVerifyUrl, String username, String userCode,
            INetTaskListener iNetTaskListener) {
        // Submits the mail code: literal keys username, gameid, userid and code, MD5 of the last
        // user's token, and the device block.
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
        // -3251 skips handleResult, so that code produces no message; a reply without ret ends the
        // method.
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
        if (ret == null) {
            return;
        }
        try {
            is_first = kReponeData.getBoolean("is_first");
        } catch (JSONException e) {
            if (null != e) {
                e.printStackTrace();
                LedoSdkLog.w(TAG, "ResponseUserInformationMail2::2" + e.toString(), true, true);
            }
        }
        // Success closes the activity, retracts the floating tab window and stops the page timer.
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
        // Asks for a mail code for the address with the app id; any exception, not only
        // JSONException, is caught.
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
        // Phone counterpart of RequestUserInformationMail2 with the same body.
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
        // Same handling as ResponseUserInformationMail2 for the phone: -3251 is not reported and
        // success closes the activity.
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
        if (ret == null) {
            return;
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
        // Reports a role id for the last user; the post is sent even if building the body failed,
        // and its reply is dropped.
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
        // Card payment with prefixed keys: command ChargeCardDirect, merchant id, order, paid
        // amount as a number, face value, card number and password, card type and a need-response
        // flag of "1".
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

            // Undoes org.json's \/ escaping so p8_Url goes as a plain address.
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
            // All five keys are required: if any is missing getString throws and the game gets no
            // result; only r1_Code is passed on.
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
        // Wraps the prepared pay data under paydata; the post goes out even if that put failed.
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
        // Lists roles of the last user for the current app.
        JSONObject kPostData = new JSONObject();
        try {
            kPostData.put(jsonKeyAppid, LedoCore.gameID_);
            kPostData.put(jsonKeyUserId, DataManager.GetDataManager().GetLastUserid());
            new AsyncHttpsPostTask(url, kPostData.toString(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
        // The old password is sent as MD5(MD5(old) + t) with t in milliseconds, and t goes
        // alongside, e.g. t 1000 gives MD5(MD5(old)+"1000"). The new password goes as a plain MD5.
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
        // On success stores the returned id and token under the given name and type, shows the
        // success toast, returns the new token to the game and retracts the floating tab window.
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
        
        // The Alipay code page sends platorder, amount, subject and the Alipay notify address; any
        // other page sends the mht fields with both notify addresses and mhtOrderTimeOut 3600.
        if (currentPage == PayCheckoutCounterPaymentOptions.ALIPAYCODE_PAYMENT) {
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

        // The reply goes to ResponseWeiBoThirdlogingrant through GetNetManager, so it reaches
        // whatever instance exists when the reply arrives, which is null after RemoveInstance.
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

        // The grant address comes from the newBind_weibo_thirdlogingrant string resource at call
        // time.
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


	  //--------------------------------------------------------
	//处理第三方新浪微博数据接口返回的结果.
	public void ResponseWeiBoThirdlogingrant (String result)
	{
		// Each field is read in its own try, so a missing binduser or userid leaves only that one
		// empty without losing ret.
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
			
			// Positive codes replace the container with NewBindWeibo for userid; -4501 shows a
			// hint toast; -4502 shows a toast and opens LoginCommon; other codes do nothing here.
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
				
				// binduser becomes LoginCommon's specified name only if the page was opened;
				// otherwise the static is left as it was.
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
		// Asks for a bind code: the bind user id as userid, the entered name as username, app id
		// and device block.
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
		// Submits the bind code with the name, app id and device block.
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
		// Success replaces the container with NewBindWeiboPassword for the name and bind user; the
		// event is recorded whatever the code, unless the reply did not parse.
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
		// Posts name, MD5 password, registration type RegisId, app id and device; BindVerifyCode
		// is used as the request address.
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
	    	// The stored and returned type is UserTypeMail when RegisId is mail and UserTypePhone
	    	// for anything else; the user name comes from the reply.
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
	        		DataManager.GetDataManager().PutUserInfo(userid, token, username, "mail".equals(RegisId) ? UserTypeMail : UserTypePhone, isrealname, age);
	        		
					Toast.makeText(mRoot, NewBinduser_Dialog_Back + username + NewBinduser_Dialog_Back_add, Toast.LENGTH_LONG).show();
					
					mRoot.ReturnTokenToGameApp(token, userid, "mail".equals(RegisId) ? UserTypeMail : UserTypePhone);
					RecordEventUtil.ledoSdkRecordEvent("bind_success", true);

				}
				else
				{
					 // A failed code puts PlaceholderFragment back into the main container.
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
	    	// Reads the static gameID_ through GetInstance; the post is sent even if building the
	    	// body failed.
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
		// Argument mapping: userCode is sent as userinfo and username as real_name, with infoType
		// 101, the last user id and MD5 of its token.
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

		// Success stores the data through ResponseRealName, passes the raw reply to the game, pops
		// the current page and refreshes user information; -1 shows the ID-check failure toast.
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
		if (ret == null) {
			return;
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
	
	// The signed-in account as the forum and nickname requests send it: its id, MD5 of its token,
	// the app id and the device.
	private JSONObject AccountData() throws JSONException
	{
		// Builds a fresh object on each call, so callers add their own keys without touching
		// another request.
		JSONObject device = new JSONObject();
		device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
		device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
		device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());

		JSONObject data = new JSONObject();
		data.put("userid", DataManager.GetDataManager().GetLastUserid());
		data.put("token", MD5.GetMD5Code(DataManager.GetDataManager().GetLastToken()));
		data.put("appid", LedoCore.gameID_);
		data.put(jsonKeyDevice, device);
		return data;
	}

	// The address of a string resource, e.g. bbs_url.
	private String UrlOf(String name)
	{
		// getIdentifier returns 0 for an unknown name, and getString then throws
		// Resources.NotFoundException.
		return mRoot.getString(mRoot.getResources().getIdentifier(name, "string", mRoot.getPackageName()));
	}

	// The forum's address for one of its actions, as its other requests address it.
	private String BbsUrl(String action)
	{
		// Only the new-thread and upload requests go through it; replies use bbs_reply_url
		// directly.
		return new UrlGenerator(UrlOf("bbs_url")).appendPair("ledofrom", "app").setSeperator("&").appendPair("ledoaction", action).finish();
	}

	//发帖.
	public void RequestBbsSend(String fid, String typeid, String subject, String message, String file, String aids, INetTaskListener iNetTaskListener) throws JSONException
	{
		// Exceptions from building the body propagate to the caller, unlike the try-wrapped
		// requests above.
		JSONObject data = AccountData();
		data.put("fid", fid);
		data.put("typeid", typeid);
		data.put("subject", subject);
		data.put("message", message);
		data.put("file", file);
		data.put("aids", aids);

		new AsyncHttpsPostTask(BbsUrl("newthread"), data.toString(), iNetTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		LedoSdkLog.i(TAG, "RequestBbsSend", false, false);
	}
	
	//回复发帖内容.
	public void RequestBbsReplySend(String fid, String tid, int mpid, String message, String file, String aids, INetTaskListener iNetTaskListener) throws JSONException
	{
		JSONObject data = AccountData();
		data.put("fid", fid);
		data.put("tid", tid);
		// pid is sent as a string, e.g. 7 becomes "7".
		data.put("pid", String.valueOf(mpid));
		data.put("message", message);
		data.put("file", file);
		data.put("aids", aids);

		new AsyncHttpsPostTask(UrlOf("bbs_reply_url"), data.toString(), iNetTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		LedoSdkLog.i(TAG, "RequestBbsReplySend", false, false);
	}

	//上传帖子图片: a JPEG, in Base64; the forum answers its attachment id (aid).
	public void RequestBbsUpload(String jpeg, INetTaskListener iNetTaskListener) throws JSONException
	{
		JSONObject data = AccountData();
		data.put("image", jpeg);

		new AsyncHttpsPostTask(BbsUrl("upload"), data.toString(), iNetTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		LedoSdkLog.i(TAG, "RequestBbsUpload", false, false);
	}

	//修改昵称.
	public void RequestChangeNickName(String nickname, INetTaskListener iNetTaskListener) throws JSONException
	{
		JSONObject data = AccountData();
		data.put("nickname", nickname);

		new AsyncHttpsPostTask(UrlOf("change_user_nick"), data.toString(), iNetTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		LedoSdkLog.i(TAG, "RequestChangeNickName", false, false);
	}
	
	//
	//现金券接口.
	//======================================
	
	// 1.请求现金券列表
	public void requestCashCoupon(String amount, String level, INetTaskListener listener)
	{
		// Coupon list request: uid, amount, user level and app id.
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
			
			// Here success is ret_code 0, not a positive code. Status 1 goes to the usable list, 0
			// to the unusable one, and any other status is dropped; e.g. statuses 1, 0, 2 give one
			// entry in each list. DataBean is updated only when the whole list parses.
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
			// Pays an order with a voucher; only those two fields are sent.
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
			// Asks for the last user's voucher account data for this app.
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
			// Stores pay_channel in DataBean when ret_code is 0; every error here is silently
			// ignored.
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
			// The reply and any interruption are only logged.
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
		// page is sent as a string, e.g. 2 becomes "2".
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
		// Uses the short post task with a 3000 ms limit.
		JSONObject data = new JSONObject();
		
		data.put("userid", DataManager.GetDataManager().GetLastUserid());
		data.put("appid", LedoCore.gameID_);
		
		new AsyncHttpsShortPostTask(doUrl, data.toString(), 3000, iNetTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		LedoSdkLog.i(TAG, "RequestNoticePop", false, false);
	}

	public void ResponsePhoneVerifycode(String re){
        // Only reports the code of a verify-code reply.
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

	
	public void ResponsePhoneLoginToken(String res, String phoneNumber) {
		// 5400 stores and returns the phone account; 5401 opens IDcardCertification for the
		// number, whose listener ignores its result; other codes only go through handleResult.
		LedoSdkLog.i(TAG, "[ResponsePhoneLoginToken]", true, false);
		
		String userid = "";
        String token = "";
        String ret = "";
        String realname = "0";
        String age = "0";
		try {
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

        XmlManager.GetXmlManager().handleResult(ret);
        if (Integer.parseInt(ret) == 5400) {
            DataManager.GetDataManager().PutUserInfo(userid, token, phoneNumber, UserTypePhone, realname, age);
            mRoot.ReturnTokenToGameApp(token, userid, UserTypePhone);
            RecordEventUtil.ledoSdkRecordEvent("phone_login_final_success",true);
        }else if (Integer.parseInt(ret) == 5401) {  // 带出实名认证界面
            RecordEventUtil.ledoSdkRecordEvent("phone_login_idcard_page", true);

            IDcardCertification nextFragment = new IDcardCertification(phoneNumber, "", "", 5, new IDverifyListener() {
                @Override
                public String getResult(String result) {
                    return null;
                }
            });
            mRoot.getFragmentManager().beginTransaction().add(mRoot.getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()), nextFragment).addToBackStack(null).commit();
        }
	}

	public void RequestIsUsePassword(INetTaskListener actionListener) {
		// Posts the last user id to jsonValueIsUsePassword.
		JSONObject object = new JSONObject();

		try {
			object.put(jsonKeyUserId, DataManager.GetDataManager().GetLastUserid());
			
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(jsonValueIsUsePassword, object.toString(), actionListener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
			LedoSdkLog.i(TAG, "RequestIsUsePassword", true, false);
		} catch (JSONException ex) {
        	if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "RequestIsUsePassword::" + ex.toString(), true, true);
            }
        }
	}
	
	
	public void ResponsePhoneLoginIdCard(String Quname, String re){
		// Stores the account as UserTypeNormal under Quname, while the game receives the type from
		// the reply.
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
        if (Integer.parseInt(ret) > 0) { // 返回码正常返回
    		DataManager.GetDataManager().PutUserInfo(userid, token, Quname, UserTypeNormal,realname,age);
    	    mRoot.ReturnTokenToGameApp(token, userid, usertype);
    	    RecordEventUtil.ledoSdkRecordEvent("phone_login_idcard_success", true);
        }
	}

	public void RequestPhoneLoginIdCard(String username, String idusername, String idcard,
                                        INetTaskListener handler) {
		// Same two-entry userinfo array as RegistRealName, 101 with the card and 102 with the
		// name, plus app id, login name, channel and device.
		JSONObject object = new JSONObject();
		JSONObject device = new JSONObject();
		JSONArray jarry = new JSONArray();
		JSONObject jidcard = new JSONObject();
		JSONObject jrealname = new JSONObject();
		
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.onlyDeviceIdfa());
			object.put(jsonKeyAppid, LedoCore.gameID_);
			object.put(jsonKeyUserName, username);//登录账号
			object.put(jsonKeyChannel, GetChannel.getMetaData(mRoot, userValueChannel));
			object.put(jsonKeyDevice, device);
			jidcard.put("type", 101);
			jidcard.put("userInfo", idcard);
			jarry.put(jidcard);
			jrealname.put("type", 102);
			jrealname.put("userInfo", idusername);
			jarry.put(jrealname);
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
	
	/**
	 * Reads each notice field in its own try so a missing one stays empty; imagelinkurl is kept in
	 * a field because the click listener reads it later. A reply that does not parse falls back to
	 * loginNormal.
	 */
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

				DialogInvoke.Notice(MainActivity.GetMainActivity(), id, title, content, imageurl, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a non-empty link other than # opens; the stock browser is tried
						// first, and if it is absent the component is cleared so any app that
						// views URLs can take it.
						if (imagelinkurl != null && !"".equals(imagelinkurl) && !"#"
								.equals(imagelinkurl)) {
							RecordEventUtil.ledoSdkRecordEvent("announcement_hint_imglink_click", true);
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content = Uri.parse(imagelinkurl);
							intent.setData(content);
							intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
							try {
								MainActivity.GetMainActivity().startActivity(intent);
							} catch (ActivityNotFoundException e) {
								intent.setComponent(null);
								MainActivity.GetMainActivity().startActivity(intent);
							}
						}
					}
				});
			}
		} catch (JSONException er) {
			MainActivity.GetMainActivity().loginNormal();
		}
	}
	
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
		
		// Queries the state of an order by its platform order number.
		JSONObject data = new JSONObject();
		data.put("platorder", platorder);

		AsyncHttpsPostTask http = new AsyncHttpsPostTask(doUrl, data.toString(), callback);
		http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
		
		LedoSdkLog.i(TAG, "RequestPayResultState", false, false);
	}

	public void RequestMyMsgItem(int mpage, String doUrl, INetTaskListener callback)
			throws JSONException {

		// Exceptions from building the body propagate to the caller; the token goes as MD5 of the
		// last token.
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
		// The token is sent as passed, not hashed, unlike requests that send MD5 of the last
		// token.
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
		// Posts token, user id, app id and verification type as given.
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


	public void RequestPhoneLoginVerifyCode(String phone, String verifyCodeUrl, INetTaskListener actionListener) {
		// Same body as RequestRegistByPhone: number, phone registration type and app id.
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

	public void ResponsePhoneLoginVerifyCode(String response, String phoneNumber) {

		// A positive code or -1252 both open the verify-code page; only other codes reach
		// handleResult, so the success path shows nothing from it.
		LedoSdkLog.i(TAG, "ResponsePhoneLoginVerifyCode::phoneNumber=" + phoneNumber, true, false);
		
		try {
            //解码
            JSONObject object = new JSONObject(response);
            String returnCode = object.getString(jsonResultKeyReturnCode);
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
		// Sends the number as user name and the code under jsonKeyCode with app id, channel and
		// device to jsonValuePhoneLoginUrl.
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

	public void RequestDestructionConfirm(String destructionurl, String token,String userid, INetTaskListener callback) {
		// The device block goes under the literal key device, not jsonKeyDevice.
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
