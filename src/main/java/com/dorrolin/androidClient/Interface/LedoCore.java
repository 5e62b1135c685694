/*
 * Entry point a host game uses to drive the SDK. One static instance, built once with the game's
 * listeners, turns game calls into Intents that open MainActivity with a "command" extra plus that
 * call's data. Result Bundles come back through onFinishSDKWork, which routes each one to the
 * matching listener. Static flags coordinate the flow: isLogin_ lets only one gated screen launch,
 * and isLoginFloat_ records whether the float service is bound. Construction also starts an
 * asynchronous probe that picks one of two configured hosts, and GetNewHttpAddress rewrites URLs
 * to match that choice.
 */
package com.dorrolin.androidClient.Interface;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorrolin.androidClient.Share.SharePostTask;
import com.dorrolin.androidClient.Share.ShareQQPostTask;
import com.dorrolin.androidClient.Share.ShareWeiboPostTask;
import com.dorrolin.androidClient.floatwindow.FloatService;
import com.dorrolin.androidClient.floatwindow.FloatShowRedUtil;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.dorrolin.androidClient.helper.AdvertisementDialog;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.FirstLoginRecord;
import com.dorrolin.androidClient.helper.IDverifyListener;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.sdkevent.DBHelper;
import com.dorrolin.androidClient.sdkevent.DataBaseUtil;
import com.dorrolin.androidClient.sdkevent.GetInformation;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.UserDefinedMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LedoCore{
	/**
	 * True only after one of the two probe requests in initHttpAddress has succeeded; while it is
	 * false, Login re-runs the probe instead of opening the login screen.
	 */
	public static boolean ishttpclientInited = false;
	/**
	 * Currently chosen base host; it starts as httpclient_ledo and switches to httpclient_ledosoft
	 * only when the first probe fails.
	 */
	public static String httpclient = "";
	public static String httpclient_ledo = "";
	public static String httpclient_ledosoft = "";
	
	public static boolean isCrashListener_ 			= false;
	/**
	 * Gate shared by Login, pay, bindUser and floatWindowPage: each launches its screen only while
	 * this is true and then clears it, so a repeated tap cannot open a second screen; nothing in
	 * this class sets it back to true.
	 */
	public static boolean isLogin_ 					= true; 
	/**
	 * True while this class has no float-service binding; openFloatWindow clears it when binding
	 * and removeFloatWindow restores it after a successful unbind.
	 */
	public static boolean isLoginFloat_ 			= true; 
	public static boolean isOldVersion_ 			= false;
	public static boolean isNotRealName_ 			= false;
	public static boolean isSnkLogin_ 			= false;
	public static int protocalType_ 				= 1;
	public static boolean isBack_ 					= true;

	private static LedoCore instance_ = null;

	private static String TAG = "LedoCore";

	/**
	 * Listeners are static, so the latest constructed instance's listeners are the ones
	 * onFinishSDKWork uses.
	 */
	static LedoOnLoginListener    loginListener_ 			= null;
	static LedoOnPayListener      payListener_ 				= null;
	static LedoOnBindListener     bindListener_ 				= null;
	static LedoOnChangeAccount    changeAccountListener_ 	= null;
	static LedoOnVerifyTokenFailed verifyTokenFailed_		= null;
	/**
	 * Kept so removeFloatWindow can unbind the same connection that openFloatWindow bound.
	 */
	static ServiceConnection 	  conn_ 					= null;
	static IDverifyListener 	  realnameListener_ 		= null;
	
	public static String gameID_ = "0";

	/**
	 * Extra name MainActivity receives to pick which screen to show; the command values follow.
	 */
	public static final String commandKey          	  	= "command";
	public static final String commandValueLogin   	  	= "login";
	public static final String commandValuePay 		  	= "pay";
	public static final String commandValueShare  	  	= "share";
	public static final String commandValueGuide	  	= "guide";
	public static final String commandValueNotice  	  	= "notice";
	public static final String commandValueBbs	  		= "bbs";
	public static final String commandValueAccount	  	= "account";
	public static final String commandValueBind    	  	= "bind";
	public static final String commandValueLogout  	  	= "logout";
	public static final String commandValueRetrieve   	= "retrieve";
	public static final String commandValueRealName   	= "realname";	
	public static final String commandValueDestruction 	= "destruction";
	public static final String commandValueForgetPassword 	= "password";

	
    /**
     * Extra names for the data sent alongside a command.
     */
    public static final String intentKeyToken = "token";
    public static final String intentKeyLogout = "logout";
    public static final String intentKeyCommodity = "commodity";
    public static final String intentKeyCommodityBody = "commodityBody";
    public static final String intentKeyGameorder = "gameorder";
    public static final String intentKeyExt = "ext";
    public static final String intentKeyAmount = "amount";
    public static final String intentKeyLoginState = "isFirstLogin";
    public static final String intentKeyUserid = "userid";
    public static final String intentKeyTitle = "title";
    public static final String intentKeyContent = "content";
   public static final String intentKeyUrl = "url";
    public static final String intentKeyBitmap = "bitmap";
    public static final String intentKeyShareType = "sharetype";
    
    public static final String intentKeyPayShareId = "payShareAppId";
    public static final String intentKeyWeChatAppid = "wechatAppid";
    public static final String intentKeyUserLevel = "UserLevel";
    
	/**
	 * Null until the float service reports a connection.
	 */
	FloatService.MyBinder myBinder;

	/**
	 * True only for the first Login call on this instance; MainActivity receives it as the
	 * "isFirstLogin" extra.
	 */
	boolean isFirstLogin_ = true;

	/**
	 * Sets up the shared helpers, starts the asynchronous host probe, then stores the listeners;
	 * the probe finishes later, so ishttpclientInited may still be false when this returns.
	 */
	public LedoCore(String gameID, Context context, Boolean isCrashListener, LedoOnLoginListener loginListener, 
			LedoOnPayListener payListener, LedoOnBindListener bindListener, LedoOnChangeAccount changeAccountListener,
			LedoOnVerifyTokenFailed verifyTokenFailed, IDverifyListener realnameListener)
	{
		gameID_                = gameID;
		DataBean.CreateInstance();
		GetInformation.createGetInformation(context);
		DBHelper.createDBHelper(context);
		DataBaseUtil.createSQLitDatabase();		
		UserDefinedMessage.getUserDefinedMessage();
		FloatShowRedUtil.CreatInstence(context);
		
		initHttpAddress(context);
		
		loginListener_         = loginListener;
		payListener_           = payListener;
		bindListener_          = bindListener;
		changeAccountListener_ = changeAccountListener;
		isCrashListener_       = isCrashListener; 
		verifyTokenFailed_     = verifyTokenFailed;
		realnameListener_      = realnameListener;
		
		LogRecord.CreateLogRecord(context.getApplicationContext());
		LogRecord.GetLogRecord().CreateFile();
	}
	
	/**
	 * Builds the instance only when the login, pay and bind listeners are all non-null and no
	 * instance exists yet; otherwise it silently does nothing, so GetInstance can still return
	 * null. The other three listeners may be null.
	 */
	public static void CreateInstance(
			String gameID, 
			Context context, 
			Boolean isCrashListener,
			LedoOnLoginListener loginListener, 
			LedoOnPayListener payListener, 
			LedoOnBindListener bindListener, 
			LedoOnChangeAccount changeAccountListener,
			LedoOnVerifyTokenFailed verifyTokenFailed,
			IDverifyListener realnameListener)
	{
		if( loginListener != null && payListener != null && bindListener != null)
		{
			if(instance_ == null)
				instance_ = new LedoCore(gameID, context, isCrashListener, loginListener, payListener, bindListener, changeAccountListener,verifyTokenFailed,realnameListener);
		}
	}

	/**
	 * Null before a successful CreateInstance and after RemoveInstance.
	 */
	public static LedoCore GetInstance()
	{
		return instance_;

	}

	/**
	 * Drops only the reference; static listeners and flags keep their values until a new instance
	 * is constructed.
	 */
	public static void RemoveInstance()
	{
		instance_ = null;
	}

	/**
	 * Does no work and always returns true.
	 */
	public boolean Initialize(Activity sender)
	{
		return true;
	}

	/**
	 * If the host probe has not succeeded, this only restarts it and returns, so the game must
	 * call Login again; otherwise the login screen opens only when isLogin_ allows it.
	 */
	public void Login(Activity sender)
	{
		if (!IsHttpAddressInited()) {
			Log.d(TAG, "----LedoCore.Login initHttpAddress");
			initHttpAddress(sender);
		}
		else
		if(isLogin_)
		{
			Intent i = new Intent(sender, com.dorrolin.androidClient.MainActivity.class);
			i.putExtra(commandKey, commandValueLogin);
			i.putExtra("isFirstLogin", isFirstLogin_);
			
			sender.startActivity(i);
			
			//此处上报eventlog
			RecordEventUtil.ledoSdkRecordEvent("init", true);
			// Clearing isFirstLogin_ makes every later Login on this instance report a repeat
			// login.
			isLogin_ = false;
			isFirstLogin_ = false;
			
			LedoSdkLog.i(TAG, "Login", true, false);
		}
	}

	/**
	 * Uses the same isLogin_ gate as Login; all order fields pass through as string extras without
	 * checks, and wechatId travels under intentKeyPayShareId.
	 */
	public void pay(Activity sender, String commodity, String commodityBody, String gameorder, String ext, String amount, String userLevel,String wechatId)
	{
		if(isLogin_)
		{
			isLogin_ = false;

			Intent i = new Intent(sender, com.dorrolin.androidClient.MainActivity.class);
			i.putExtra(commandKey, commandValuePay);
			{
				i.putExtra(intentKeyCommodity, commodity);
				i.putExtra(intentKeyCommodityBody, commodityBody);
				i.putExtra(intentKeyGameorder, gameorder);
				i.putExtra(intentKeyExt, ext);
				i.putExtra(intentKeyAmount, amount);
				i.putExtra(intentKeyPayShareId, wechatId);
				i.putExtra(intentKeyUserLevel, userLevel);
			}
			sender.startActivity(i);
			LedoSdkLog.i(TAG, "pay", true, false);
		}
	}

	/**
	 * Opens the bind screen under the same isLogin_ gate.
	 */
	public void bindUser(Activity sender)
	{
		if(isLogin_)
		{
			isLogin_ = false;

			Intent i = new Intent(sender, com.dorrolin.androidClient.MainActivity.class);
			i.putExtra(commandKey, commandValueBind);
			sender.startActivity(i);
			
			LedoSdkLog.i(TAG, "bindUser", true, false);
		}
	}


	
	/**
	 * Role and server details are stored in DataBean on every call. The first call binds
	 * FloatService; later calls, while still bound, only refresh the red-dot state. Exceptions are
	 * logged, not thrown.
	 */
	public void openFloatWindow(final Activity activity,String mRoleId,String mRoleName,String mServierId,String mServierName){
		
		DataBean.GetDataBean().setmKeFuRoleId(mRoleId);
		DataBean.GetDataBean().setmKeFuRoleName(mRoleName);
		DataBean.GetDataBean().setmKeFuServierId(mServierId);
		DataBean.GetDataBean().setmKeFuServierName(mServierName);
		try {
			if(isLoginFloat_){
				// Cleared before binding, so if bindService throws the flag stays false and later
				// calls take the refresh path.
				isLoginFloat_ = false; 
				
				conn_ = new ServiceConnection() {

					@Override
					public void onServiceDisconnected(ComponentName name) {
						LedoSdkLog.i(TAG, "--Service Disconnected--",true, false);
					}
					@Override
					public void onServiceConnected(ComponentName name,IBinder service) {
						LedoSdkLog.i(TAG, "--Service Connected--",true, false);
						myBinder = (FloatService.MyBinder)service;
						@SuppressWarnings("unused")
						FloatService mService = myBinder.getService();	
					}
				};
				
				FloatService.setValue(activity);
				
				Intent intent = new Intent(activity, FloatService.class);
				// BIND_AUTO_CREATE starts the service if it is not running. The binding belongs to
				// this activity's context, so removeFloatWindow must be given the same Activity;
				// Android throws when unbinding a connection from another context.
				activity.bindService(intent, conn_, activity.BIND_AUTO_CREATE);
				
				
			}else{

				//已经启用了，获取修改
				FloatShowRedUtil.getInstence().getFloatRedInfo(new INetTaskListener() {
					
					@Override
					public String getResult(String s) {
						// Any exception while handling the refresh result is swallowed; the
						// callback returns null either way.
						try {
							FloatShowRedUtil.getInstence().handleResultGetInfo(s);
							
							// Once the spread view has been clicked, the reply red dot is
							// retracted and the login reminder dot is shown.
							if(FloatService.mSpreadIsClick){
								FloatWindowManager.GetInstance().retractReplyRedDot();
								FloatWindowManager.GetInstance().showLoginRemindDot();
								
							}
						} catch (Exception e) {
							return null;
						}
						return null;
					}
					@Override
					public void onNetInterrupt() {
						
					}
				});
			}

		} catch (Exception e) {
			if (e!= null) {
				LedoSdkLog.i(TAG, "openFloatWindow::Exception::" + e.toString(),true, true);
			}

		}
		LedoSdkLog.i(TAG, "openFloatWindow isLoginFloat_:" +isLoginFloat_,true, false);
	}
	
	/**
	 * Opens MainActivity with whatever command string the caller passes, such as commandValueBbs,
	 * under the isLogin_ gate.
	 */
	public void floatWindowPage(final Activity mActivity,String command){
		if(isLogin_){
			isLogin_ = false;
			Intent i = new Intent(mActivity, com.dorrolin.androidClient.MainActivity.class);
			i.putExtra(commandKey, command);
			mActivity.startActivity(i);
		}
		
	}

	/**
	 * Has no gate, so repeated calls can open several screens.
	 */
	public void advertisementPage(final Activity mActivity,String command){
		Intent i = new Intent(mActivity, com.dorrolin.androidClient.MainActivity.class);
		i.putExtra(commandKey, command);
		mActivity.startActivity(i);

	}

	
	
	/**
	 * shareway 1 calls ShareWX; any other value, for example 2 or 0, goes to ShareFriends.
	 */
	public void Share(Activity sender, String APP_ID, int shareway,int shareType, String title, String content_weixin, String url, Bitmap mBitmap )
	{
		SharePostTask sp = SharePostTask.GetSharePostTask(sender);
		
		if(shareway == 1){
			sp.ShareWX(APP_ID, shareType, title, content_weixin, url, mBitmap);
		}else{
			sp.ShareFriends(APP_ID, shareType, title, content_weixin, url, mBitmap);			
		}
		LedoSdkLog.i(TAG, "Share", true, false);
	}
	
	/**
	 * Results reach BaseUiListener, which only logs them, so the game receives no share outcome.
	 */
	public void ShareQQ(Activity sender, String qqAPPID,int shareway,int shareType, String title, String content_weixin, String url,String imageUrl)
	{
		ShareQQPostTask sp = ShareQQPostTask.GetSharePostTask(sender);
		sp.ShareQQ( qqAPPID,shareway, shareType, title, content_weixin,url,imageUrl,new BaseUiListener());
		LedoSdkLog.i(TAG, "ShareQQ", true, false);
	}
	
	public void ShareSina(Activity sender, String sinaAPPID, int shareType, String title, String content, String url, Bitmap mBitmap )
	{
		ShareWeiboPostTask sp = ShareWeiboPostTask.GetSharePostTask(sender);
		sp.shareSina( sinaAPPID, shareType, title, content, url, mBitmap);
		LedoSdkLog.i(TAG, "ShareSina", true, false);
	}

	/**
	 * If unbinding throws, for instance because nothing is bound, the exception is only logged and
	 * isLoginFloat_ keeps its value.
	 */
	public void removeFloatWindow(Activity context){
		try {
			context.unbindService(conn_);
			isLoginFloat_ = true;
		} catch (Exception e) {
			if (e != null) {
				LedoSdkLog.w(TAG, "removeFloatWindow::Exception::" + e.toString(),true, true);
			}

		}
		LedoSdkLog.i(TAG, "removeFloatWindow", true, false);
	}
	
	
	/**
	 * True only when the stored value is exactly "1"; "0", "" or "true" all give false.
	 */
	public boolean IsRealName()
	{
		boolean IsRealNameUser;
		LedoSdkLog.i(TAG, "IsRealName", true, false);
		if( DataManager.GetDataManager().GetLastRealName().equals("1") )
		{
			IsRealNameUser = true;
		}
		else
		{
			IsRealNameUser = false;
		}
		return IsRealNameUser;
	}
	
	/**
	 * Any failure to read or parse the stored age yields 0; "18" gives 18, but "18 " gives 0
	 * because parseInt does not trim.
	 */
	public int GetRealNameAge()
	{
		LedoSdkLog.i(TAG, "GetRealNameAge", true, false);
		String realname_age_str;
		int realname_age = 0;
		try
		{
			realname_age_str= DataManager.GetDataManager().GetLastAge();
			realname_age = Integer.parseInt(realname_age_str);
		}catch( Exception e)
		{
			LedoSdkLog.i(TAG, "GetRealNameAge Exception", true, false);
			realname_age = 0;
		}
		return realname_age;
	}
	
	/**
	 * Same parse-or-zero rule as GetRealNameAge, applied to the stored user type.
	 */
	public int GetUserType()
	{
		LedoSdkLog.i(TAG, "GetUserType", true, false);
		int user_type = 0; 
		try{
			String user_type_str = DataManager.GetDataManager().GetLastUserType();
			user_type = Integer.parseInt(user_type_str);
		}catch( Exception e)
		{
			LedoSdkLog.i(TAG, "GetUserType Exception", true, false);
			user_type = 0;
		}
		return user_type;
	}
	
	/**
	 * Returns "" when reading the stored name throws.
	 */
	public String GetUserName()
	{
		LedoSdkLog.i(TAG, "GetUserName", true, false);
		String user_name = "";
		try{
			user_name = DataManager.GetDataManager().GetLastUserName();
		}catch( Exception e)
		{
			LedoSdkLog.i(TAG, "GetUserName Exception", true, false);
			user_name = "";
		}
		return user_name;
	}
	
	/**
	 * Not gated by isLogin_, unlike Login and pay.
	 */
	public void openRealNamePage(Activity sender)
	{
		Intent i = new Intent(sender, com.dorrolin.androidClient.MainActivity.class);
		i.putExtra(commandKey, commandValueRealName);
		sender.startActivity(i);
		LedoSdkLog.i(TAG, "openRealNamePage", true, false);
	}
	
	/**
	 * Tracked per game ID. If a record already exists the answer is false; otherwise the record
	 * file is created and true is returned, so a second call with the same ID returns false.
	 */
	public boolean IsFirstLogin(String gameID)
	{
		boolean firstLogin = true;
		
		FirstLoginRecord.CreateFirstLoginRecord(gameID);
		
		firstLogin = FirstLoginRecord.testOtherText();
		if( firstLogin == true)
		{
			// a record already exists, so this is not the first login
			firstLogin = false;
		}
		else
		{
			FirstLoginRecord.CreateFile();
			firstLogin = true;
		}
		return firstLogin;
	}
	
	/**
	 * Keys are checked in a fixed order, and only the first key that has a non-null listener is
	 * delivered, so each Bundle reaches at most one listener. A key whose listener is null falls
	 * through to the later checks. Keys match exactly as written; a null Bundle is ignored and an
	 * unmatched one is only logged.
	 */
	public void onFinishSDKWork(Bundle bundle)
	{
		if(bundle != null)
		{
			if(bundle.containsKey("login") == true && loginListener_ != null)
			{
				loginListener_.onLoginResult(bundle);
			}
			else if(bundle.containsKey("PayResult") == true && payListener_ != null)
			{
				payListener_.onPayResult(bundle);
			}
			else if(bundle.containsKey("BindResult") == true && bindListener_ != null)
			{
				bindListener_.onBindResult(bundle);
			}
			else if(bundle.containsKey("ChangeAccount") == true && changeAccountListener_ != null)
			{
				changeAccountListener_.onChangeAccountResult(bundle);
			}
			else if(bundle.containsKey("VerifyTokenFialed") == true && verifyTokenFailed_ != null)
			{				
				verifyTokenFailed_.onVerifyTokenFailedResult();
			}
			else if(bundle.containsKey("realname") == true && realnameListener_ != null)
			{	
				// This listener receives only the string stored under "realname", not the Bundle.
				String result = bundle.getString("realname");
				realnameListener_.getResult(result);
			}
			else
			{
				LedoSdkLog.i(TAG, "onFinishSDKWork::bundle=" + bundle,false,true);
			}
		}
	}
	
	
	public void advertisement(final Activity mActivity,LedoOnAdverListener mylistener){
		 
		AdvertisementDialog  dialog = new AdvertisementDialog(mActivity,mylistener); 
		// Clearing FLAG_DIM_BEHIND keeps the game screen undimmed behind the dialog.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		dialog.show();
	}
	
	/**
	 * Like startRetrieve, opens its screen with no isLogin_ gate.
	 */
	public void startDestruction( Activity mActivity)
	{
		Intent i = new Intent(mActivity, com.dorrolin.androidClient.MainActivity.class);
		i.putExtra(commandKey, commandValueDestruction);
		mActivity.startActivity(i);
		
		LedoSdkLog.i(TAG, "startDestruction", false, false);
	}
	
	public void startRetrieve(Activity mActivity)
	{
		Intent i = new Intent(mActivity, com.dorrolin.androidClient.MainActivity.class);
		i.putExtra(commandKey, commandValueRetrieve);
		mActivity.startActivity(i);
		
		LedoSdkLog.i(TAG, "startRetrieve", false, false);
	}
	    
	 /**
	  * QQ share callback that only logs completion, error details and cancellation.
	  */
	 private class BaseUiListener implements IUiListener {

			protected void doComplete(Object values) {
				LedoSdkLog.i(TAG, "doComplete:" + values.toString(),false, false);  
			}

			@Override
			public void onComplete(Object response) {
				doComplete(response);
				LedoSdkLog.i(TAG, "onComplete",false, false);
			}

			

			@Override
			public void onError(UiError e) {
				LedoSdkLog.i(TAG, "errorCode:" + e.errorCode + "errorDetail:" + e.errorDetail + "errorMessage:" + e.errorMessage, false, false);
			}

			@Override
			public void onCancel() {
				LedoSdkLog.i(TAG, "qq\u5206\u4eab\u53d6\u6d88",false, false);
			}
	        
	    }
	
	public boolean IsHttpAddressInited() {
		
		return ishttpclientInited;
	}
	
	// Probes the primary host first and falls back to the secondary host if it is unreachable
	public void initHttpAddress(final Context mContext) {
		
		// Reset first so Login keeps re-probing until this round succeeds.
		ishttpclientInited = false;
		
		// Hosts are looked up by resource name at runtime; a missing name gives identifier 0, and
		// getString then throws Resources.NotFoundException.
		httpclient_ledo = mContext.getString(mContext.getResources().getIdentifier("ledo_com_fix", "string", mContext.getPackageName()));
		httpclient_ledosoft = mContext.getString(mContext.getResources().getIdentifier("ledosoft_com_fix", "string", mContext.getPackageName()));
		
		// The primary host is assumed until its probe fails.
		httpclient = httpclient_ledo;
		String url = mContext.getString(mContext.getResources().getIdentifier("ledosoft_test1", "string", mContext.getPackageName()));
		RequestGetInfo(
				url,
				new INetTaskListener() {
					
					@Override
					public void onNetInterrupt() {
						
						// The switch happens before the second probe, so if that probe succeeds
						// the secondary host stays chosen.
						httpclient = httpclient_ledosoft;
						String url = mContext.getString(mContext.getResources().getIdentifier("ledosoft_test2", "string", mContext.getPackageName()));
						RequestGetInfo(
								url,
								new INetTaskListener() {
									
									@Override
									public void onNetInterrupt() {
										
										// Both probes failed: the primary host is restored and the
										// flag stays false, so the next Login call retries the
										// whole probe.
										ishttpclientInited = false;
										httpclient = httpclient_ledo;
										
										Log.d(TAG, "----initHttpAddress333 error");										
										Toast.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_LONG).show();									
									}
									
									@Override
									public String getResult(String result) {
										
										ishttpclientInited = true;
										Log.d(TAG, "----initHttpAddress222 ok httpclient == " + httpclient);
										return null;

									}
								});

					}
					
					@Override
					public String getResult(String result) {
						
						ishttpclientInited = true;
						Log.d(TAG, "----initHttpAddress111 ok httpclient == " + httpclient);
						return null;

					}
				});

	}
	
	/**
	 * Returns url unchanged while the primary host is chosen; otherwise every occurrence of the
	 * primary host string is replaced. With primary H1 and secondary H2, "H1/pay" becomes
	 * "H2/pay", and a url without H1 passes through unchanged.
	 */
	public static String GetNewHttpAddress(String url) {
		
		String new_url;
		
		if (httpclient.equals(httpclient_ledo)) {
				
			new_url = url;			
		}
		else {		
				new_url = url.replace(httpclient_ledo, httpclient_ledosoft);
    	}
		
		return new_url;
	}
	
    /**
     * Posts an empty JSON object, "{}", to the url on the shared thread pool, so it does not wait
     * behind other AsyncTasks; the outcome arrives through the listener.
     */
    public void RequestGetInfo(String getinfourl, INetTaskListener iNetTaskListener) {
    	
	    JSONObject object = new JSONObject();
        new AsyncHttpsPostTask(getinfourl, object.toString(), iNetTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Log.d(TAG, "RequestGetInfo getinfourl == " + getinfourl);
    }
}
