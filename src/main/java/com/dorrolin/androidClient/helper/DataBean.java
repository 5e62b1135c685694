/*
 * Holds account, login-option, cash-coupon, customer-service and advertisement state in one
 * process-wide object that callers fetch rather than pass around. CreateInstance builds the object
 * on its first call and returns that same object afterwards. GetDataBean only reads it.
 * RemoveInstance drops it, so the next CreateInstance starts again from field defaults. Almost
 * every field has a matching get/set pair, and many fields are also public, so callers can assign
 * them directly. Only the two coupon-list setters take a lock, each on its own string constant,
 * and no getter locks.
 */
package com.dorrolin.androidClient.helper;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DataBean {
	private static String TAG = "DataBean";
	// 单例
	private static DataBean mInstance = null;
	/**
	 * Public as well as reachable through getters, so a direct assignment and a setter call have
	 * the same effect.
	 */
	public String mUserPhoneNumber;
	public String mUserMailAddress;

	public boolean mUserDestructionLock;// 用户是否被锁定

	public boolean mUserDestructionState;// 用户是否注销

	/**
	 * Kept as text; the getter hands it back unparsed, so any day count must be converted by the
	 * reader.
	 */
	public String mUserDestructionTime;// 多少天以后删除

	/**
	 * This field and the next three start with explicit values. The other booleans start false and
	 * the other strings start null by Java default. A new instance made after RemoveInstance
	 * returns to these defaults.
	 */
	public boolean mIsHasAward = false;// 是否有赠礼中的work或者gift
	public boolean mProtocol = false;// 协议是否改变
	public boolean mIsLoginIDcard = false;// 登录是否需要实名认证
	/**
	 * Starts as "1" rather than null, so a reader sees "1" before any setter call.
	 */
	public String mReallevel = "1";// 实名认证级别

	/**
	 * Raw ArrayList with no element type, so callers must cast the elements they read.
	 */
	public ArrayList mUsAbleCashCoupon; // 可用现金券
	/**
	 * Lock object for setmUsAbleCashCoupon. Because "ONE" is a string literal the JVM interns it,
	 * so any other block synchronized on that literal shares this monitor.
	 */
	private static String BLOCK_ONE = "ONE";
	public ArrayList mUnUsAbleCashCoupon; // 不可用现金券
	/**
	 * Separate monitor from BLOCK_ONE, so setting the usable and the unusable coupon lists never
	 * wait on each other.
	 */
	private static String BLOCK_TWO = "TWO";

	public JSONObject mCashCouponJson;

	/**
	 * This map and the two account coupon lists below are set without any lock, unlike
	 * mUsAbleCashCoupon and mUnUsAbleCashCoupon.
	 */
	public HashMap<String, String> mAccountCashCouponInfo;
	public ArrayList mAccountUsAbleCashCoupon;
	public ArrayList mAccountUnUsAbleCashCoupon;

	public boolean mAccountSafetyRedDot;
	public String mUserPayChannel;// 用户支付渠道

	public String mAward_desc;// work/gift信息

	public boolean mIsShowMailLogin;// 是否显示邮箱登录

	public boolean mIsShowQqLogin;// 是否显示QQ快捷登录

	/**
	 * 在线客服
	 */
	public boolean mIsShowReply = false;// 是否显示回复

	/**
	 * Public with a default of "0", so readers get "0" rather than null until it is set.
	 */
	public String kefu_gameid = "0";// 离线回复
	/**
	 * The customer-service role and server fields are private and reachable only through their
	 * getters and setters.
	 */
	private String mKeFuRoleId;// 在线客服角色id
	private String mKeFuRoleName;// 在线客服角色名称
	private String mKeFuServierId;// 在线客服服务区id
	private String mKeFuServierName;// 在线客服服务器名称

	private boolean mIsTempUser;// 是否是游客用户
	private boolean mIsKefuMessage = false;// 是否有客服回复消息
	public boolean mCashCouponRedDot;// 是否有亮点
	/**
	 * Independent of mCashCouponRedDot; setting one flag never changes the other.
	 */
	private boolean mOldCashCouponRedDot;// 是否有亮点

	private boolean mIsErrorLogin;// 是否显示登陆错误信息

	/**
	 * Public, so new DataBean() makes a separate object that GetDataBean never returns.
	 */
	public DataBean() {

	}

	/**
	 * 创建单例
	 */
	public static DataBean CreateInstance() {
		// Lazy creation: whichever caller arrives first creates the object, and every later call
		// returns it unchanged.
		if (mInstance == null) {
			mInstance = new DataBean();
		}
		return mInstance;
	}

	/**
	 * 移除单例
	 */
	public static void RemoveInstance() {
		// After this, GetDataBean returns null until CreateInstance runs again. References already
		// held elsewhere still point at the old object.
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/**
	 * 获得单例
	 */
	public static DataBean GetDataBean() {
		// Never creates anything, so it returns null before the first CreateInstance or after
		// RemoveInstance.
		return mInstance;
	}

	public String getmUserPhoneNumber() {
		return mUserPhoneNumber;
	}

	public void setmUserPhoneNumber(String mUserPhoneNumber) {
		this.mUserPhoneNumber = mUserPhoneNumber;
	}

	public String getmUserMailAddress() {
		return mUserMailAddress;
	}

	public void setmUserMailAddress(String mUserMailAddress) {
		this.mUserMailAddress = mUserMailAddress;
	}

	public boolean getmUserDestructionLock() {
		return mUserDestructionLock;
	}

	public void setmUserDestructionLock(boolean muserdestructionlock) {
		this.mUserDestructionLock = muserdestructionlock;
	}

	public boolean getmUserDestructionState() {
		return mUserDestructionState;
	}

	public void setmUserDestructionState(boolean userdestructionstate) {
		this.mUserDestructionState = userdestructionstate;
	}

	public String getmUserDestructionTime() {
		return mUserDestructionTime;
	}

	public void setmUserDestructionTime(String mUserDestructionTime) {
		this.mUserDestructionTime = mUserDestructionTime;
	}

	/**
	 * 是否有赠礼 work/gift
	 * 
	 * @return
	 */
	public boolean getmIsHasAward() {
		return mIsHasAward;
	}

	public void setmIsHasAward(boolean mIsHasAward) {
		this.mIsHasAward = mIsHasAward;
	}

	public boolean getmProtocol() {
		return mProtocol;
	}

	public void setmProtocol(boolean mProtocol) {
		this.mProtocol = mProtocol;
	}

	/**
	 * 登录是否需要实名认证
	 * 
	 * @return
	 */
	public boolean getmIsLoginIDcard() {
		return mIsLoginIDcard;
	}

	public void setmIsLoginIDcard(boolean mIsLoginIDcard) {
		this.mIsLoginIDcard = mIsLoginIDcard;
	}

	/**
	 * 实名认证级别
	 * 
	 * @return
	 */
	public String getmReallevel() {
		return mReallevel;
	}

	public void setmReallevel(String mReallevel) {
		this.mReallevel = mReallevel;
	}

	/**
	 * 可用现金券
	 * 
	 * @return
	 */
	public ArrayList getmUsAbleCashCoupon() {
		// Reads without taking BLOCK_ONE, so the lock in the setter orders setters only against
		// each other.
		return mUsAbleCashCoupon;
	}

	/**
	 * The list is stored by reference, not copied, so later changes the caller makes to it are
	 * seen through getmUsAbleCashCoupon.
	 */
	public void setmUsAbleCashCoupon(ArrayList mUsAbleCashCoupon) {
		synchronized (BLOCK_ONE) {
			this.mUsAbleCashCoupon = mUsAbleCashCoupon;
		}
	}

	/**
	 * 不可用现金券
	 * 
	 * @return
	 */
	public ArrayList getmUnUsAbleCashCoupon() {
		return mUnUsAbleCashCoupon;
	}

	/**
	 * Same pattern as setmUsAbleCashCoupon, but on BLOCK_TWO; getmUnUsAbleCashCoupon reads without
	 * the lock.
	 */
	public void setmUnUsAbleCashCoupon(ArrayList mUnUsAbleCashCoupon) {
		synchronized (BLOCK_TWO) {
			this.mUnUsAbleCashCoupon = mUnUsAbleCashCoupon;
		}
	}

	public JSONObject getmCashCouponJson() {
		return mCashCouponJson;
	}

	public void setmCashCouponJson(JSONObject mCashCouponJson) {
		this.mCashCouponJson = mCashCouponJson;
	}

	public HashMap<String, String> getmAccountCashCouponInfo() {
		return mAccountCashCouponInfo;
	}

	public void setmAccountCashCouponInfo(
			HashMap<String, String> mAccountCashCouponInfo) {
		this.mAccountCashCouponInfo = mAccountCashCouponInfo;
	}

	public ArrayList getmAccountUsAbleCashCoupon() {
		return mAccountUsAbleCashCoupon;
	}

	public void setmAccountUsAbleCashCoupon(ArrayList mAccountUsAbleCashCoupon) {
		this.mAccountUsAbleCashCoupon = mAccountUsAbleCashCoupon;
	}

	public ArrayList getmAccountUnUsAbleCashCoupon() {
		return mAccountUnUsAbleCashCoupon;
	}

	public void setmAccountUnUsAbleCashCoupon(
			ArrayList mAccountUnUsAbleCashCoupon) {
		this.mAccountUnUsAbleCashCoupon = mAccountUnUsAbleCashCoupon;
	}

	/**
	 * 获取用户支付渠道
	 * 
	 * @return
	 */
	public String getmUserPayChannel() {
		return mUserPayChannel;
	}

	public void setmUserPayChannel(String mUserPayChannel) {
		this.mUserPayChannel = mUserPayChannel;
	}

	/**
	 * 安全中心亮点控制
	 * 
	 * @return
	 */
	public boolean getmAccountSafetyRedDot() {
		return mAccountSafetyRedDot;
	}

	public void setmAccountSafetyRedDot(boolean mAccountSafetyRedDot) {
		this.mAccountSafetyRedDot = mAccountSafetyRedDot;
	}

	public String getmAward_desc() {
		return mAward_desc;
	}

	public void setmAward_desc(String mAward_desc) {
		this.mAward_desc = mAward_desc;
	}

	/**
	 * 是否显示邮箱登录
	 * 
	 * @return
	 */
	public boolean getmIsShowMailLogin() {
		return mIsShowMailLogin;
	}

	public void setmIsShowMailLogin(boolean mIsShowMailLogin) {
		this.mIsShowMailLogin = mIsShowMailLogin;
	}

	/**
	 * 是否显示QQ快捷方式
	 * 
	 * @return
	 */
	public boolean getmIsShowQqLogin() {
		return mIsShowQqLogin;
	}

	public void setmIsShowQqLogin(boolean mIsShowQqLogin) {
		this.mIsShowQqLogin = mIsShowQqLogin;
	}

	/**
	 * 获取离线回复游戏id
	 * 
	 * @return
	 */
	public String getKefu_gameid() {
		return kefu_gameid;
	}

	public void setKefu_gameid(String kefu_gameid) {
		this.kefu_gameid = kefu_gameid;
	}

	/**
	 * 获取客服角色id
	 * 
	 * @return
	 */
	public String getmKeFuRoleId() {
		return mKeFuRoleId;
	}

	public void setmKeFuRoleId(String mKeFuRoleId) {
		this.mKeFuRoleId = mKeFuRoleId;
	}

	/**
	 * 获得客服角色名称
	 * 
	 * @return
	 */
	public String getmKeFuRoleName() {
		return mKeFuRoleName;
	}

	public void setmKeFuRoleName(String mKeFuRoleName) {
		this.mKeFuRoleName = mKeFuRoleName;
	}

	/**
	 * 获得客服服务区id
	 * 
	 * @return
	 */
	public String getmKeFuServierId() {
		return mKeFuServierId;
	}

	public void setmKeFuServierId(String mKeFuServierId) {
		this.mKeFuServierId = mKeFuServierId;
	}

	/**
	 * 获得客服服务器名称
	 * 
	 * @return
	 */
	public String getmKeFuServierName() {
		return mKeFuServierName;
	}

	public void setmKeFuServierName(String mKeFuServierName) {
		this.mKeFuServierName = mKeFuServierName;
	}

	/**
	 * 是否是游客用户
	 * 
	 * @return
	 */
	public boolean getmIsTempUser() {
		return mIsTempUser;
	}

	public void setmIsTempUser(boolean mIsTempUser) {
		this.mIsTempUser = mIsTempUser;
	}

	/**
	 * 是否弹出回复按钮
	 * 
	 * @return
	 */
	public boolean getmIsShowReply() {
		return mIsShowReply;
	}

	public void setmIsShowReply(boolean mIsShowReply) {
		this.mIsShowReply = mIsShowReply;
	}

	/**
	 * 是否有客服回复消息
	 * 
	 * @return
	 */
	public boolean getmIsKefuMessage() {
		return mIsKefuMessage;
	}

	public void setmIsKefuMessage(boolean mIsKefuMessage) {
		this.mIsKefuMessage = mIsKefuMessage;
	}

	/**
	 * 现金券小红点
	 * 
	 * @return
	 */
	public boolean getmCashCouponRedDot() {
		return mCashCouponRedDot;
	}

	public void setmCashCouponRedDot(boolean mCashCouponRedDot) {
		this.mCashCouponRedDot = mCashCouponRedDot;
	}

	/**
	 * 老用户 现金券小红点
	 * 
	 * @return
	 */
	public boolean getmOldCashCouponRedDot() {
		return mOldCashCouponRedDot;
	}

	public void setmOldCashCouponRedDot(boolean mOldCashCouponRedDot) {
		this.mOldCashCouponRedDot = mOldCashCouponRedDot;
	}

	/**
	 * 是否显示登录错误信息
	 */
	public boolean getmIsErrorLogin() {
		return mIsErrorLogin;
	}

	public void setmIsErrorLogin(boolean mIsErrorLogin) {
		this.mIsErrorLogin = mIsErrorLogin;
	}
	
	
	/**
	 * The Bitmap stays referenced by the singleton until it is replaced or RemoveInstance drops
	 * the whole object.
	 */
	private Bitmap mAdvertisementImage;
	private String mAdvertisementUrl;
	private String mAdvertisementImageUrl;
	
	public void setmAdvertisementImage(Bitmap madvertisementImage) {
		this.mAdvertisementImage = madvertisementImage;
	}

	public Bitmap getmAdvertisementImage() {
		return mAdvertisementImage;
	}

	
	public void setmAdvertisementUrl(String madvertisementUrl) {
		this.mAdvertisementUrl = madvertisementUrl;
	}

	public String getmAdvertisementUrl() {
		return mAdvertisementUrl;
	}

	
	public void setmAdvertisementImageUrl(String madvertisementImageUrl) {
		this.mAdvertisementImageUrl = madvertisementImageUrl;
	}

	public String getmAdvertisementImageUrl() {
		return mAdvertisementImageUrl;
	}
}
