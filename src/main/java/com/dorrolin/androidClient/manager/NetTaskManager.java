package com.dorrolin.androidClient.manager;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;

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
	 * The single shared instance, which stays null until CreateInstance completes without an
	 * exception.
	 */
	private static NetTaskManager instance_ = null;

	/**
	 * Loads every key, URL and message string once from the activity's string resources. The
	 * constructor is public, so calling it directly builds an object outside the singleton but
	 * still overwrites the shared static game id. If any named string is missing, getIdentifier
	 * returns 0, getString throws Resources.NotFoundException, and construction fails as a whole.
	 */
	public NetTaskManager(MainActivity root) {

		// mRoot must be assigned first because every lookup below goes through it, so a null root
		// fails on the first getResources call. Instance fields with initializers, such as
		// QrealName and Qage set to "0", are already assigned before this body runs even though
		// they are declared further down.
		this.mRoot = root;

		//使用string.xml方式初始化全局变量。
		//@formatter:off
		{
			// Lookups use the exact, case-sensitive resource name, so renaming a string resource
			// means changing the matching name here. Strings are resolved against the
			// configuration in effect at construction and are never re-read afterwards.
			jsonKeyDeviceOS = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_deviceOS", "string", mRoot.getPackageName()));
			jsonKeyDeviceInfo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_deviceInfo", "string", mRoot.getPackageName()));
			jsonKeyIdfa = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_idfa", "string", mRoot.getPackageName()));
			jsonKeyUserName = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_username", "string", mRoot.getPackageName()));
			jsonKeyPassword = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_password", "string", mRoot.getPackageName()));
			jsonKeyGameID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_gameid", "string", mRoot.getPackageName()));
			jsonKeyRegistType = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_registtype", "string", mRoot.getPackageName()));
			jsonKeyDevice = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_device", "string", mRoot.getPackageName()));
			jsonKeyChannel = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_channel", "string", mRoot.getPackageName()));
			jsonKeyUserLevel = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_user_level", "string", mRoot.getPackageName()));
			// The key is loaded from jsonkey_voucher_pay_no, not from a name matching the field.
			jsonKeyVoucher = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_voucher_pay_no", "string", mRoot.getPackageName()));
			jsonKeyProductAmount = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_product_amount", "string", mRoot.getPackageName()));
			jsonKeyVerifyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_verifycode", "string", mRoot.getPackageName()));
			jsonKeyOpenID = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_openid", "string", mRoot.getPackageName()));
			jsonKeyAccessToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_access_token", "string", mRoot.getPackageName()));
			jsonKeyPlatform = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_platform", "string", mRoot.getPackageName()));
			jsonKeyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_code", "string", mRoot.getPackageName()));
			jsonKeyNewpasswd = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_newpasswd", "string", mRoot.getPackageName()));
			jsonKeyPlat = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_plat", "string", mRoot.getPackageName()));

			// This field is static and shared by every instance. It is read from LedoCore.gameID_
			// only when an instance is built, so later changes to LedoCore.gameID_ are not seen
			// until a new instance is created, and the value survives RemoveInstance.
			jsonValueCurrentGameId = LedoCore.gameID_;
			jsonValueLoginUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("login_url", "string", mRoot.getPackageName()));
			jsonValueRegisterByPhone = mRoot.getResources().getString(mRoot.getResources().getIdentifier("registByPhone", "string", mRoot.getPackageName()));
			jsonValueRegisterByMail = mRoot.getResources().getString(mRoot.getResources().getIdentifier("registByMail", "string", mRoot.getPackageName()));
			jsonValuePlatfromWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_weibo", "string", mRoot.getPackageName()));
			jsonValuePlatformQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("platform_name_qq", "string", mRoot.getPackageName()));

			// The resource name is spelled "platfrom" and must match the resources exactly.
			// Correcting the spelling here alone makes the lookup fail.
			jsonValue3rdLoginUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("login_3rd_platfrom_url", "string", mRoot.getPackageName()));

			jsonValueAlipayNotifyUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Alipay_notify_url", "string", mRoot.getPackageName()));
			jsonValueYeepayCallbackUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Yeepay_callback_url", "string", mRoot.getPackageName()));
			jsonValueFcallbackUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Fcallback_url", "string", mRoot.getPackageName()));
			jsonValueYeePayUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_YeePay_url", "string", mRoot.getPackageName()));
			jsonValueNotBackCardPayP8Url = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_notbackcardpay_P8_url", "string", mRoot.getPackageName()));
			jsonValueNotBackCardPayUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_notbackcardpay_url", "string", mRoot.getPackageName()));
            jsonValueAlipaySignUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("pay_Alipay_Sign_url", "string", mRoot.getPackageName()));

			jsonValueModifyPassWordUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("modify_password_url", "string", mRoot.getPackageName()));
			jsonValueScancodeFrontNotifyUrl =  mRoot.getResources().getString(mRoot.getResources().getIdentifier("scancode_front_notify_url", "string", mRoot.getPackageName()));
			jsonValueScancodeNotifyUrl =  mRoot.getResources().getString(mRoot.getResources().getIdentifier("scancode_notify_url", "string", mRoot.getPackageName()));
			jsonValueScancodeAliNotifyUrl =  mRoot.getResources().getString(mRoot.getResources().getIdentifier("scancode_ali_notify_url", "string", mRoot.getPackageName()));
			// Unlike its neighbours, this resource name has no "_url" suffix; the lookup uses the
			// name exactly as written.
			jsonValueCashCouponUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("query_pay_voucher_info", "string", mRoot.getPackageName()));
			jsonValueCashCouponPayUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("voucher_pay_url", "string", mRoot.getPackageName()));

			jsonValueAccountCouponUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("account_voucher_info_url", "string", mRoot.getPackageName()));

			jsonValueLastPayChannelUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("last_pay_channel_url", "string", mRoot.getPackageName())); 
			
			jsonValueCancelRedtipUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("cancel_red_tip_url", "string", mRoot.getPackageName()));
			
			jsonValuePhoneLoginUrl = mRoot.getResources().getString(mRoot.getResources().getIdentifier("phone_login_url", "string", mRoot.getPackageName()));
			
			jsonValueIsUsePassword = mRoot.getResources().getString(mRoot.getResources().getIdentifier("is_use_password_url", "string", mRoot.getPackageName()));
			jsonValuephoneLoginIdCard = mRoot.getResources().getString(mRoot.getResources().getIdentifier("phone_login_idcard", "string", mRoot.getPackageName()));
			// This is the only lookup that keeps a resource id instead of a string. If
			// "container_main" is absent, nothing throws: getIdentifier returns 0 and the field
			// holds 0.
			jsonResContainerMain = mRoot.getResources().getIdentifier("container_main", "id", mRoot.getPackageName());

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
			// These names follow the jsonResultKey_ pattern with mixed case, unlike the
			// jsonkey_result_ names above. They must match the resource names exactly, case
			// included.
			jsonResultKeyEncryptkey = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_encryptkey", "string", mRoot.getPackageName()));
			jsonResultKeyCmd = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Cmd", "string", mRoot.getPackageName()));
			jsonResultKeyCode = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Code", "string", mRoot.getPackageName()));
			jsonResultKeyOrder = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Order", "string", mRoot.getPackageName()));
			// Holds the key loaded from jsonResultKey_Ret.
			jsonResultret = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_Ret", "string", mRoot.getPackageName()));
			jsonResultReturnMsg = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonResultKey_ReturnMsg", "string", mRoot.getPackageName()));
			jsonResultKeyRealName = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_realname", "string", mRoot.getPackageName()));
			jsonResultKeyAge = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_result_age", "string", mRoot.getPackageName()));

			jsonKeyUid = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_uid", "string", mRoot.getPackageName()));
			jsonKeyToken = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_token", "string", mRoot.getPackageName()));
			jsonKeyAppid = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_appid", "string", mRoot.getPackageName()));
			jsonKeyGameorder = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_gameorder", "string", mRoot.getPackageName()));
			jsonKeyExt = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_ext", "string", mRoot.getPackageName()));
			jsonKeyIp = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_ip", "string", mRoot.getPackageName()));
			jsonKeyTimesTamp = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_timestamp", "string", mRoot.getPackageName()));
			jsonKeyAmount = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_amount", "string", mRoot.getPackageName()));
			jsonKeyCurrency = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_currency", "string", mRoot.getPackageName()));
			// This reassigns jsonKeyDevice, first set from jsonkey_device above. The later
			// assignment wins, so the field ends up holding the jsonkey_pay_device string, and
			// swapping the two lines changes which key it holds.
			jsonKeyDevice = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_device", "string", mRoot.getPackageName()));
			jsonKeyAliPayInfo =  mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_Alipay_Info", "string", mRoot.getPackageName()));
			jsonKeyRealName = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_realName", "string", mRoot.getPackageName()));
			jsonKeyAge = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_pay_age", "string", mRoot.getPackageName()));

			jsonKeyTempuser = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_tempuser", "string", mRoot.getPackageName()));
			jsonKeyBinduser = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_binduser", "string", mRoot.getPackageName()));
			jsonKeyType = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_type", "string", mRoot.getPackageName()));
			jsonKeyGameid = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_gameid", "string", mRoot.getPackageName()));
			jsonKeyUserId = mRoot.getResources().getString(mRoot.getResources().getIdentifier("jsonkey_bind_userid", "string", mRoot.getPackageName()));

			variableValueLEDO = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_ledo", "string", mRoot.getPackageName()));
			variableValueWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_weibo", "string", mRoot.getPackageName()));
			variableValueQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_qq", "string", mRoot.getPackageName()));
			userValueChannel = mRoot.getResources().getString(mRoot.getResources().getIdentifier("variable_value_channel", "string", mRoot.getPackageName()));

			UserTypeTemp = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_temp", "string", mRoot.getPackageName()));
			UserTypeWeibo = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_weibo", "string", mRoot.getPackageName()));
			UserTypeQQ = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_QQ", "string", mRoot.getPackageName()));
			UserTypeNormal = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_Normal", "string", mRoot.getPackageName()));
			UserTypeMail = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_mail", "string", mRoot.getPackageName()));
			UserTypePhone = mRoot.getResources().getString(mRoot.getResources().getIdentifier("usertype_phone", "string", mRoot.getPackageName()));

			ValueWelcome = mRoot.getResources().getString(mRoot.getResources().getIdentifier("value_welcome", "string", mRoot.getPackageName()));
			ValueModifySuccess = mRoot.getResources().getString(mRoot.getResources().getIdentifier("ledo_float_modify_password_success", "string", mRoot.getPackageName()));
			ValueIdVerifyFail = mRoot.getResources().getString(mRoot.getResources().getIdentifier("value_id_card_verify_fail", "string", mRoot.getPackageName()));
			ValueBindSuccessFront = mRoot.getResources().getString(mRoot.getResources().getIdentifier("bind_success_front", "string", mRoot.getPackageName()));
			ValueBindSuccessPosterior = mRoot.getResources().getString(mRoot.getResources().getIdentifier("bind_success_posterior", "string", mRoot.getPackageName()));
			
			NewBinduser_Dialog_Back = mRoot.getResources().getString(mRoot.getResources().getIdentifier("newBinduser_Dialog_Back", "string", mRoot.getPackageName()));
			NewBinduser_Dialog_Back_add= mRoot.getResources().getString(mRoot.getResources().getIdentifier("newBinduser_Dialog_Back_add", "string", mRoot.getPackageName()));
		}
		//@formatter:on
	}

	/**
	 * Only the first call builds the instance. Later calls keep the existing one, including its
	 * root and the strings loaded at that time, even when a different activity is passed. If the
	 * constructor throws, instance_ stays null.
	 */
	public static void CreateInstance(MainActivity root) {
		if (null == instance_) {
			instance_ = new NetTaskManager(root);
		}
	}

	/**
	 * After this call GetNetManager returns null until CreateInstance runs again. The static
	 * current game id keeps its last value.
	 */
	public static void RemoveInstance() {
		if (null != instance_) {
			instance_ = null;
		}
	}

	/**
	 * Returns null before the first CreateInstance and after RemoveInstance, so callers must check
	 * the result before using it.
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
	 * Request key for the real name, loaded from jsonkey_pay_realName. It is separate from
	 * jsonResultKeyRealName, which comes from jsonkey_result_realname.
	 */
	String jsonKeyRealName;

	/**
	 * Request key for the age, loaded from jsonkey_pay_age. It is separate from jsonResultKeyAge,
	 * which comes from jsonkey_result_age.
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
	 * Message loaded from ledo_float_modify_password_success.
	 */
	String ValueModifySuccess;

	/**
	 * Message loaded from value_id_card_verify_fail.
	 */
	String ValueIdVerifyFail;
	
	/**
	 * Loaded from bind_success_front and paired with ValueBindSuccessPosterior, which comes from
	 * bind_success_posterior.
	 */
	String ValueBindSuccessFront;
	
	String ValueBindSuccessPosterior;
	
	String NewBinduser_Dialog_Back;// 绑定账号切换账号返回

	/**
	 * Loaded from newBinduser_Dialog_Back_add, alongside NewBinduser_Dialog_Back from
	 * newBinduser_Dialog_Back.
	 */
	String NewBinduser_Dialog_Back_add;
}
