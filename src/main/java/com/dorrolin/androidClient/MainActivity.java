/*
 * Runs the SDK screen that a game opens for one job at a time, picked by the intent extra
 * "command": login, logout, pay, bind, password, advertisement, real-name, account destruction,
 * retrieval, or one of the float pages. onCreate sets up the window, registers the static
 * singleton, creates the shared managers and starts the permission chain, then dispatches to a
 * handler. Each handler puts fragments into the "container_main" view or ends at once. Fragments
 * and network callbacks reach back through GetMainActivity() and call a Return* method, which
 * fills the mresult bundle and usually calls finish(). onDestroy hands that bundle to
 * LedoCore.onFinishSDKWork and tears down the singletons.
 */
package com.dorrolin.androidClient;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.dorrolin.androidClient.Interface.Commands;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.floatwindow.FloatShowRedUtil;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.dorrolin.androidClient.fragments.AdvertisementWebVIew;
import com.dorrolin.androidClient.fragments.BindUserPhone;
import com.dorrolin.androidClient.fragments.DestructionDesFinal;
import com.dorrolin.androidClient.fragments.DestructionPhoneAuth;
import com.dorrolin.androidClient.fragments.DestructionRealAuth;
import com.dorrolin.androidClient.fragments.DestructionRetInfo;
import com.dorrolin.androidClient.fragments.FloatWindowAccountPage;
import com.dorrolin.androidClient.fragments.FloatWindowBbsNativePage;
import com.dorrolin.androidClient.fragments.FloatWindowGuidePage;
import com.dorrolin.androidClient.fragments.FloatWindowNoticePage;
import com.dorrolin.androidClient.fragments.FloatWindowModifyPassword;
import com.dorrolin.androidClient.fragments.IDcardCertification;
import com.dorrolin.androidClient.fragments.PayCheckoutCounter;
import com.dorrolin.androidClient.fragments.PlaceholderFragment;
import com.dorrolin.androidClient.fragments.ThirdPlatfromFragment_QQ;
import com.dorrolin.androidClient.fragments.ThirdPlatfromFragment_Weibo;
import com.dorrolin.androidClient.helper.AccountRecord;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.IDverifyListener;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.IdfaRecord;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.loggather.CrashDispose;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.OnlyDeviceIdfaManager;
import com.dorrolin.androidClient.manager.TempAccountManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;
import com.dorrolin.androidClient.sdkevent.UserDefinedMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private final static String							TAG = "LedoMainActivity";
	/**
	 * Holds the savedInstanceState from the latest onCreate; loginNormal passes it on, so null
	 * tells HandleCommandLogin this is a fresh start rather than a recreation.
	 */
	public static Bundle								mBundle;//主入口Bunder
	/**
	 * Static handle that fragments and listeners use to call back into the activity; set in
	 * onCreate and cleared in onDestroy.
	 */
	public static MainActivity            				 mInstance = null;//主入口单例对象
	/**
	 * Copied from LedoCore.gameID_ during onCreate.
	 */
	public String          								sGameID = null;
	/**
	 * Root container view; onWindowFocusChanged passes it to FloatWindowManager.setBlankClick.
	 */
	public RelativeLayout                				mRelative;
	/**
	 * Only the first caller is stored; while an instance is registered, a later activity does not
	 * replace it until RemoveInstance runs in onDestroy.
	 */
	public static void CreateInstance(Activity activity)
	{
		if( null == mInstance )
		{
			mInstance = (MainActivity) activity;
		}
	}
	
	public static void RemoveInstance()
	{
		if( mInstance != null )
		{
			mInstance = null;
		}
	}
	
	public static MainActivity GetMainActivity()
	{
		return mInstance;
	}
	
	private RelativeLayout								 contantmain;
    /**
     * Result bundle for the game; each Return* method builds a fresh one, and onDestroy delivers
     * whatever it holds (possibly null) and then clears it.
     */
    private Bundle  									 mresult;//客户端返回

    private Intent  									 intent;
    /**
     * Static record of the page last shown by a start*Fragment method; reset to null in onDestroy.
     */
    private static IFragment  							 mCurrentFragment;
    /**
     * Preferences named "ledoSdkSignPublic", opened in HandleCommandLoginBefore; myNotice writes
     * through editor, so the login gate must run before the agreement dialog can be confirmed.
     */
    private SharedPreferences							 dataBase;
	private SharedPreferences.Editor					 editor;
	/**
	 * Created by showActivityProgressDialog; closeActivityDialog dismisses it, so the show call
	 * must come first.
	 */
	private ProgressDialog                               xh_pDialog; 
	IFragment											 fg;
	private Boolean										 isChangeAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{      
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
		// Android requires window features to be requested before setContentView, so this comes
		// first.
		requestWindowFeature (Window.FEATURE_NO_TITLE );
        getWindow ().setFlags (WindowManager.LayoutParams. FLAG_FULLSCREEN ,WindowManager.LayoutParams. FLAG_FULLSCREEN );
        Window dialogWin = getWindow();  
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims whatever lies behind the SDK window at 0.8; the float-page branch below resets the
		// amount to 0 so the game stays fully visible.
		dialogWin.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		lp.dimAmount = 0.8f; // 0.0f完全透明，1.0f完全不透明  
		getWindow().setAttributes(lp);

		
		// Layouts and ids are looked up by name at runtime with getIdentifier, which is how every
		// resource in this class is reached.
		setContentView( getResources().getIdentifier( "ledo_activity_main", "layout",  getPackageName() ) );
		mRelative = (RelativeLayout) findViewById(getResources().getIdentifier("container_main", "id", getPackageName()));
		// Registered before the managers and callbacks below, because they call GetMainActivity().
		CreateInstance( this );
		intent = getIntent();
		// The launching intent must carry extras with a "command" string; every branch below calls
		// command.equals on it.
		final String  command = intent.getExtras().getString( "command" );
		sGameID =  LedoCore.gameID_;
		// Reads the current grant state first, so that requestPermissions can ask for the first
		// permission still missing.
		initpermission();
		requestPermissions();
		// These managers are built from this activity; XmlManager and NetTaskManager are removed
		// again in onDestroy.
		DataManager.CreateInstance(this);
		XmlManager.CreateInstance( this );
		NetTaskManager.CreateInstance(this);
		AccountRecord.CreateAccountRecord(this);
		TempAccountManager.CreateInstance(this);
		IdfaRecord.CreateAccountRecord(this);
		OnlyDeviceIdfaManager.CreateInstance( this);
		FloatGetInformation.createGetInformation( this);
		// Float window configuration is fetched on every launch; a network failure is ignored and
		// a parse error is swallowed.
		FloatGetInformation.getGetInformation().getFloatWindowConfig(this, new INetTaskListener(){
			@Override
			public void onNetInterrupt() {
			 //获取失败逻辑

			}
			@Override
			public String getResult(String newstring) {
			//获取成功逻辑
				try{
					FloatGetInformation.getGetInformation().handleFloatWindowConfig(newstring);
				}catch(Exception e){

				}
				return null;
				
			}	 
		});
		FloatGetInformation.getGetInformation().getUserInformation(this);
		LedoSdkLog.i( TAG,"onCreate()::command=" + command,true,true);
		// The crash handler is installed at most once per process: only when LedoCore asks for it
		// and none exists yet.
		if (LedoCore.GetInstance().isCrashListener_ && CrashDispose.GetCrashDispose() == null) {   		
			CrashDispose.CreateCrashDispose(this.getApplicationContext());
			CrashDispose.GetCrashDispose().init(this);
		}
		
		/*write public information*/
		if(intent.getExtras().getBoolean( "isFirstLogin")){
			LogRecord.GetLogRecord().WriterDeviceImformation();
		}
		
		// "login" does not log in directly; it goes through the agreement and pop-notice gate
		// first.
		if( command.equals( "login" ) )
		{
			HandleCommandLoginBefore();
		}
		else if (command.equals("logout")) {//登出
			HandleCommandLogout();
		} 
		else if( command.equals( "pay" ) )
		{
			HandleCommandPay(intent, savedInstanceState);
		}
		else if(command.equals("bind")){
			HandleCommandBindTempUserToAccount(savedInstanceState);
		}
		else if(command.equals("password")){
			HandleCommandForgetPassword(savedInstanceState);
		}
		else
		{
			// Checked as its own if, outside the chain that follows; since the command is
			// "advertisement", none of the later tests match it.
			if (command.equals("advertisement") ) {
				advertisementFragment();
			}
			if( command.equals( "realname" ) )
			{
				HandleRealName( intent);
			}
			else if( command.equals( "destruction" ) )
			{
				HandleCommandDestruction();
			}
			else if( command.equals( "retrieve" ) )
			{
				HandleCommandRetrieve();
			}
			else if( command.equals( "notice" ) || command.equals( "bbs" ) || command.equals( "account" ) ||  command.equals( "guide" ))
			{
				// Float pages overlay the game, so the dim set above is removed before the page is
				// shown.
				lp.dimAmount = 0.0f; // 0.0f完全透明，1.0f完全不透明  
				getWindow().setAttributes(lp);
				HandleCommandFloatPage(savedInstanceState,command);
				
			}
		}
		
		
		
    	 
    }

	   /**
	    * Empties the back stack and shows the notice page in its place.
	    */
	   public void        startNoticeFragment()
	   {
		   try{
			   // popBackStack is asynchronous, so the count read on each pass stays the same; one
			   // pop is queued for each entry present at the start.
			   for(int i=0;i<getFragmentManager().getBackStackEntryCount();++i)
				{
					getFragmentManager().popBackStack();
				}
			   FloatWindowNoticePage noticePage = new FloatWindowNoticePage();
			   // replace without addToBackStack, so Back does not return to the page that was
			   // replaced.
			   getFragmentManager().beginTransaction().replace(getResources().getIdentifier("container_main", "id", getPackageName()), noticePage, "FloatWindowNoticePage").commit();
			   mCurrentFragment = noticePage;
		   }catch(Exception e){
			   if( e != null )
				{
				    e.printStackTrace();
					LedoSdkLog.w( TAG,"startNoticeFragment::" + e.toString(),true,true );
				}
			   
		   }
	   }
	   /**
	    * Same flow as startNoticeFragment: clears the back stack, then shows the BBS page.
	    */
	   public void        startBBsFragment()
	   {
		   try{
			   for(int i=0;i<getFragmentManager().getBackStackEntryCount();++i)
				{
					getFragmentManager().popBackStack();
				}
			   FloatWindowBbsNativePage bbspage = new FloatWindowBbsNativePage();
			   getFragmentManager().beginTransaction().replace(getResources().getIdentifier("container_main", "id", getPackageName()), bbspage, "FloatWindowBbsNativePage").commit();
			   mCurrentFragment = bbspage;
		   }catch(Exception e){
			   if( e != null )
				{
				    e.printStackTrace();
					LedoSdkLog.w( TAG,"startBBsFragment::" + e.toString(),true,true );
				}
			   
		   }
	   }
	   /**
	    * Unlike the notice, BBS and guide pages, this does not clear the back stack first; the tag
	    * "FloatWindowAccountPage" is the one onRequestPermissionsResult looks up.
	    */
	   public void      startAccountFragment()
	   {
		   try{
			   FloatWindowAccountPage accountPage = new FloatWindowAccountPage();
			   getFragmentManager().beginTransaction().replace(getResources().getIdentifier("container_main", "id", getPackageName()), accountPage, "FloatWindowAccountPage").commit();
			   mCurrentFragment = accountPage;
		   }catch(Exception e){
			   if( e != null )
				{
				    e.printStackTrace();
					LedoSdkLog.w( TAG,"startAccountFragment::" + e.toString(),true,true );
				}
			   
		   }
	   }
	   /**
	    * Same flow as startNoticeFragment: clears the back stack, then shows the guide page.
	    */
	   public void      startGuideFragment()
	   {
		   try{
			   for(int i=0;i<getFragmentManager().getBackStackEntryCount();++i)
				{
					getFragmentManager().popBackStack();
				}
			   FloatWindowGuidePage guidePage = new FloatWindowGuidePage();
			   getFragmentManager().beginTransaction().replace(getResources().getIdentifier("container_main", "id", getPackageName()), guidePage, "FloatWindowGuidePage").commit();
			   mCurrentFragment = guidePage;
		   }catch(Exception e){
			   if( e != null )
				{
				    e.printStackTrace();
					LedoSdkLog.w( TAG,"startGuideFragment::" + e.toString(),true,true );
				}
			   
		   }
	   }
	   /**
	    * Puts the advertisement web page in the container without touching the back stack.
	    */
	   public void advertisementFragment(){
		   try{
			   AdvertisementWebVIew nextpage = new AdvertisementWebVIew();
			   getFragmentManager().beginTransaction().replace(getResources().getIdentifier("container_main", "id", getPackageName()), nextpage,"AdvertisementWebVIew").commit();
			   mCurrentFragment = nextpage;
		   }catch(Exception e){
			   if( e != null )
				{
				    e.printStackTrace();
					LedoSdkLog.w( TAG,"advertisementWebDialog::" + e.toString(),true,true );
				}
			   
		   }
	   }
	/**
	 * Gate that runs before every login. If the agreement was accepted earlier (stored flag) or
	 * this instance has already passed through here, it asks the server for a pop notice. Any
	 * failure or "no notice" result goes to loginNormal. On the first pass it instead refreshes
	 * the float config and, if needed, shows the agreement dialog, then re-enters itself.
	 */
	private void HandleCommandLoginBefore(){
		try{
	          dataBase = this.getSharedPreferences("ledoSdkSignPublic",0);
	          editor  = dataBase.edit();
	          editor.apply();
			// isLoginBefore makes the second pass of this same instance skip the config and
			// agreement step, even if the agreement was never confirmed.
			if((dataBase.getBoolean("useragreement_isopen",false))|| isLoginBefore ){
				String noticeurl = getResources().getString(getResources().getIdentifier("notice_getpop_notice", "string", getPackageName()));
				try{
					NetTaskManager.GetNetManager().RequestNoticePop(noticeurl, new INetTaskListener() {
						@Override
						public void onNetInterrupt() {//获取失败
							GetMainActivity().loginNormal();
							
					}

						@Override
						public String getResult(String result) {//获取返回结果
							try {
								JSONObject retObject = new JSONObject(result);
								String ret = retObject.getString("ret");
								// "ret" must parse as an int; a positive value such as "1" means a
								// notice is present, while "0" or a negative value goes straight
								// to normal login.
								if(Integer.parseInt(ret) >0){
									JSONObject popNoticeInfo = (JSONObject) retObject.get("popNoticeInfo");
									String id = popNoticeInfo.getString("noticeId");
									// The notice id is used as a preference key; a stored true for
									// that id means the notice is skipped and login goes on.
									if(!dataBase.getBoolean(id,false)){
										// An unseen notice is handed to the network manager to
										// display; login does not continue from this callback.
										NetTaskManager.GetNetManager().ResponsePopNotice(result);
										 LedoSdkLog.i( TAG,"pop_tologin" + id,true,false );
									}else{
										GetMainActivity().loginNormal();
										LedoSdkLog.i( TAG,"id_false_tologin" + id,true,false );
										
									}
								}else{
									GetMainActivity().loginNormal();
									LedoSdkLog.i( TAG,"ret_false_tologin" + ret,true,false );
								}
								
							} catch (JSONException e) {
								GetMainActivity().loginNormal();
								LedoSdkLog.i( TAG,"result_wrong_tologin" + e,true,false );
							}
							return null;
						}
					});
				}
				catch (JSONException e) {
					GetMainActivity().loginNormal();
					LedoSdkLog.i( TAG,"net_wrong_tologin"+ e,true,false );
				}
			}else{
			// Set before the request so that each re-entry below takes the pop-notice branch
			// instead of fetching the config again.
			isLoginBefore = true;
			FloatGetInformation.getGetInformation().getFloatWindowConfig(MainActivity.this, new INetTaskListener(){
				@Override
				public void onNetInterrupt() {
				 //获取失败逻辑
					HandleCommandLoginBefore();
				}
				@Override
				public String getResult(String newstring) {
					try{
						FloatGetInformation.getGetInformation().handleFloatWindowConfig(newstring);
					//获取成功逻辑
						if(!DataBean.GetDataBean().getmProtocol()){//隐私协议不显示
							HandleCommandLoginBefore();
						}else{
							// Confirming the dialog runs myNotice, which stores acceptance and
							// re-enters this gate.
							DialogInvoke.publicNotice(GetMainActivity(), null,new myNotice());
							RecordEventUtil.ledoSdkRecordEvent("protocol_page", true);
						}
					}catch(Exception e){
						//返回结果出错执行逻辑
						HandleCommandLoginBefore();
					}
					return null; 
				}	 
			});}
	}catch(Exception e){
		GetMainActivity().loginNormal();
		LedoSdkLog.i( TAG,"sharedpreference_wrong_tologin" + e,true,false );
	}
}
	/**
	 * Two paths. When the intent says first login and a saved token exists, the config is
	 * refreshed and the token is verified with the server. Otherwise, on a fresh start only, the
	 * config is refreshed and the login page (PlaceholderFragment) is added whether the fetch
	 * worked or not.
	 */
	private void HandleCommandLogin(final Intent intent,Bundle savedInstanceState)
	{
		boolean isFirstLogin = intent.getExtras().getBoolean( "isFirstLogin");
		final String token = DataManager.GetDataManager().GetLastToken();
		if (isFirstLogin && (token != null) ) {
			LedoSdkLog.i( TAG,"HandleCommandLogin step 1",true,false );
			showActivityProgressDialog();
			FloatGetInformation.getGetInformation().getFloatWindowConfig(MainActivity.this, new INetTaskListener(){
				@Override
				public void onNetInterrupt() {
				 //获取失败逻辑
					closeActivityDialog();
				// With no config from the server, the mail and QQ login options default from
				// LedoCore.isSnkLogin_: hidden when it is true, shown when it is false.
				if(LedoCore.isSnkLogin_){
					try{//若获取浮标配置接口未对该字段赋值，先默认为LedoCore赋值结果
						DataBean.GetDataBean().setmIsShowMailLogin(false);
						DataBean.GetDataBean().setmIsShowQqLogin(false);
					}
					catch(Exception e){};
				}else{
					try{
						DataBean.GetDataBean().setmIsShowMailLogin(true);
						DataBean.GetDataBean().setmIsShowQqLogin(true);
					}
					catch(Exception e){};
				}
					getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", getPackageName()), new PlaceholderFragment(),"PlaceholderFragment").commit();
				}
				@Override
				public String getResult(String newstring) {
				//获取成功逻辑
					intent.putExtra( "isFirstLogin",false );//设置该值为false
					FloatGetInformation.getGetInformation().handleFloatWindowConfig(newstring);
					final String Uid = DataManager.GetDataManager().GetLastUserid();
					final String UserName = DataManager.GetDataManager().GetLastUserName();
					final String UserType = DataManager.GetDataManager().GetLastUserType();
					final String RealName = DataManager.GetDataManager().GetLastRealName();
					final String Age = DataManager.GetDataManager().GetLastAge();
					String Url = getResources().getString( getResources().getIdentifier( "VerifyToken_url", "string", getPackageName() ) );
					// Verification success goes to ResponseVerifytoken; failure shows a network
					// toast and ends with the logout result from ReturnToGameApp.
					NetTaskManager.GetNetManager().RequestVerifytoken(Uid, token, Url ,UserType ,RealName ,Age ,new INetTaskListener() {
					@Override
					public String getResult(String newstring) {
					//获取成功逻辑
						closeActivityDialog();
						NetTaskManager.GetNetManager().ResponseVerifytoken(newstring, Uid, token, UserName ,UserType );
						return null;		
					}
					
					@Override
					public void onNetInterrupt() {
					 //获取失败逻辑
						closeActivityDialog();
						String Message = getResources().getString( getResources().getIdentifier( "toast_internet_error_Message", "string", getPackageName() ) );
						Toast.makeText(MainActivity.this, Message, Toast.LENGTH_LONG).show();
						ReturnToGameApp();
					}
				});
				
					return null;		
				}	 
			});

		}
		else {
			
			LedoSdkLog.i( TAG,"HandleCommandLogin isFirstLogin ==" + isFirstLogin,true,false );
			// On recreation the fragment manager restores fragments on its own, so the login page
			// is added only on a fresh start.
			if( savedInstanceState == null )
			{
				showActivityProgressDialog();
				FloatGetInformation.getGetInformation().getFloatWindowConfig(MainActivity.this, new INetTaskListener(){
					@Override
					public void onNetInterrupt() {
					 //获取失败逻辑
						closeActivityDialog();
						getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", getPackageName()), new PlaceholderFragment(),"PlaceholderFragment").commit();

					}
					@Override
					public String getResult(String newstring) {
					//获取成功逻辑
						closeActivityDialog();
						try{
							FloatGetInformation.getGetInformation().handleFloatWindowConfig(newstring);
						}catch(Exception e){
							LedoSdkLog.w( TAG,"HandleCommandLogin::" + e.toString(),true,true );
						}finally{
						getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", getPackageName()), new PlaceholderFragment(),"PlaceholderFragment").commit();
							
						}
						return null;
						
					}	 
				});
			}		
		}
	}
	
	/**
	 * Forgets the saved last user, then ends with a logout result.
	 */
	private void HandleCommandLogout()
	{
		DataManager.GetDataManager().ClearLastUserInfo();
		ReturnToGameApp();
	}
	
	/**
	 * Needs an order ("gameorder") and a fresh start; otherwise it ends at once with pay result
	 * "-1". Temp users get the bind-phone page. Users without real-name status at real level "2"
	 * or "3" get the ID card page. Everyone else goes to the checkout page.
	 */
	private void HandleCommandPay( final Intent intent,Bundle savedInstanceState)
	{
		final String  gameorder = intent.getExtras().getString( "gameorder" );
		if( ( gameorder != null )  && ( savedInstanceState == null ) )
		{
			boolean is_realname = DataManager.GetDataManager().IsRealName();
			String UserType = DataManager.GetDataManager().GetLastUserType();
			//临时用户不是实名制
			String userTypeTemp = GetMainActivity().getResources().getString( GetMainActivity().getResources().getIdentifier( "usertype_temp", "string", GetMainActivity().getPackageName() ) );
			String realLevel = DataBean.GetDataBean().getmReallevel();
			if(UserType.equals(userTypeTemp)){//临时用户
				BindUserPhone Fragment = new BindUserPhone();
				BindUserPhone.isFloatBind = false;
			GetMainActivity().getFragmentManager().beginTransaction().add( GetMainActivity().getResources().getIdentifier( "container_main", "id", GetMainActivity().getPackageName() ), Fragment,"MainFragment").commit();
			} else if (is_realname ==false &&("3".equals(realLevel) || "2".equals(realLevel))){
				IDcardCertification Fragment = new IDcardCertification( " ",  " ",  " " ,4,  
						new IDverifyListener() {
					@Override
					public String getResult(final String idcardInfo) {
					        // A completed ID check closes the activity with a real-name result
					        // instead of a pay result.
					        ReturnRealNameToGameApp(idcardInfo);
						return null;
						}
				});
				GetMainActivity().getFragmentManager().beginTransaction().add(
						GetMainActivity().getResources().getIdentifier("container_main", "id", GetMainActivity().getPackageName()),
						Fragment).addToBackStack(null).commit();
			}else
			{
				getFragmentManager().beginTransaction().replace(getResources().getIdentifier("container_main", "id", getPackageName()),
						new PayCheckoutCounter(),"PayCheckoutCounter").commit(); 
            }
		}
		else{
            ReturnPayResultToGameApp("-1");
		}
	}
	/**
	 * Binding applies only to temp users; anyone else gets a toast and the logout result from
	 * ReturnToGameApp. On recreation nothing is added.
	 */
	private void HandleCommandBindTempUserToAccount(Bundle savedInstanceState){
		
		String userType = DataManager.GetDataManager().GetLastUserType();
		String userTypeTemp = getResources().getString(getResources().getIdentifier( "usertype_temp", "string", getPackageName()));
		String message = getResources().getString(getResources().getIdentifier( "now_not_temp_user", "string", getPackageName()));
		if(savedInstanceState ==null){
			if(userType.equals(userTypeTemp)){
				BindUserPhone Fragment = new BindUserPhone();
			BindUserPhone.isFloatBind = false;
			getFragmentManager().beginTransaction().add(
					getResources().getIdentifier("container_main", "id", getPackageName()), Fragment,"MainFragment").commit();
			}else{
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
				ReturnToGameApp();	
			}
			
		}
	}
	/**
	 * The reverse of the bind check: temp users are turned away with a toast, while other users
	 * get the modify-password page on a fresh start.
	 */
	private void HandleCommandForgetPassword(Bundle savedInstanceState ){
		String userType = DataManager.GetDataManager().GetLastUserType();
		String userTypeTemp = getResources().getString(getResources().getIdentifier( "usertype_temp", "string", getPackageName()));
		String message = getResources().getString(getResources().getIdentifier( "forget_password_now_not_temp_user", "string", getPackageName()));
		if( savedInstanceState == null )
		{
			if(userType.equals(userTypeTemp)){
			Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
			ReturnToGameApp();
			}else{
				getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", getPackageName()), new FloatWindowModifyPassword(), "MainFragment").commit();
			}
		}
		
	}
	/**
	 * Independent ifs; a command matches at most one of them, so at most one page opens.
	 */
	private void HandleCommandFloatPage(
			Bundle savedInstanceState,String command)
	{
		if(command.equals( "notice" ))
		{
			startNoticeFragment();
		}
		if( command.equals( "bbs" ))

		{
			startBBsFragment();
		}
		if( command.equals( "account") )
		{
			
			startAccountFragment();
		}
		if(command.equals( "guide"))
		{
			startGuideFragment();
		}
	}
	
	/**
	 * Runs on every focus change. For the account, BBS and notice commands (not guide) it attaches
	 * blank-area click handling to the root container.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		String command =  getIntent().getExtras().getString( "command" );
		if (command.equals( "account") ||command.equals( "bbs") ||command.equals( "notice" )) {
			FloatWindowManager.GetInstance().setBlankClick(this, mRelative);
		}  
	}

	/**
	 * A null result leaves mresult as it was (null if nothing was set earlier), so the game gets
	 * no "realname" entry.
	 */
	public void ReturnRealNameToGameApp(String result)
	{
		LedoCore adapter = LedoCore.GetInstance();
		if( adapter != null )
		{
			if (result != null) {
				mresult = new Bundle();
				mresult.putString("realname", result);
			}
			finish();
			LedoSdkLog.i( TAG,"ReturnRealNameToGameApp",true,false );
		}
	}
	
	/**
	 * An already verified user closes at once with no new result and sees a toast. Otherwise the
	 * ID card page is pushed onto the back stack, and its callback finishes the activity.
	 */
	private void HandleRealName(Intent intent)
	{
		LedoCore adapter = LedoCore.GetInstance();
		String Message;
		if( adapter != null )
		{
			boolean is_realname = adapter.IsRealName();
			if( is_realname )
			{
				ReturnRealNameToGameApp(null);
				Message = getResources().getString( getResources().getIdentifier( "pay_realname_already", "string", getPackageName() ) );
				Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
			}
			else {//弹出实名制页面
				try{
					IDcardCertification Fragment = new IDcardCertification( "",  "",  "" ,4,  
							new IDverifyListener() {
						@Override
					public String getResult(String idcardInfo) {
						ReturnRealNameToGameApp(idcardInfo);
						return null;
					}
					
				});
					
					GetMainActivity().getFragmentManager().beginTransaction().add(
							getResources().getIdentifier("container_main", "id", GetMainActivity().getPackageName()),
							Fragment).addToBackStack(null).commit();
				}catch (Exception e) {
					e.printStackTrace();
					LedoSdkLog.w( TAG, "HandleRealName::" + e.toString(), true, true );
				}
				
			}
		}
	}
		
		
	
	
	/**
	 * Entry to account destruction. Temp users are refused with a "cancle" result; all others
	 * start the step chain at the real-name check.
	 */
	public void HandleCommandDestruction()
	{
		LedoCore adapter = LedoCore.GetInstance();
		if( adapter != null )
		{
			String userType = DataManager.GetDataManager().GetLastUserType();
			String userTypeTemp = getResources().getString( getResources().getIdentifier( "usertype_temp", "string", getPackageName() ) );
			if(userType.equals(userTypeTemp)){//临时用户不能注销
				Toast.makeText(getApplicationContext(), "临时账号无法找回", Toast.LENGTH_SHORT).show();
				ReturnDestrructionToGameApp("cancle");
			}else
			{
				showDestrructionView(Commands.DestructionTypeRealNameCheck);	
				LedoSdkLog.w( TAG,"HandleCommandDestruction::  start to deal destruction view",true,true );
			}

		}
	}
	/**
	 * Step chain driven by the Commands constants. The two check steps show a toast and stop when
	 * their condition fails, and otherwise fall through to the next step. The three verify steps
	 * push their page and stop there, and later steps are started by calling this method again.
	 */
	public void showDestrructionView(int DestructionStep){
		if(DestructionStep == Commands.DestructionTypeRealNameCheck){
			LedoCore adapter = LedoCore.GetInstance();
			boolean is_realname = adapter.IsRealName();
			String Message ;
			// A missing real-name status ends the chain here with a toast, so no page opens.
			if( !is_realname )
			{
				Message = getResources().getString( getResources().getIdentifier( "destruction_realname_check", "string", getPackageName() ) );
				Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
				return;	
			}
			
			
		}else if(DestructionStep == Commands.DestructionTypePhoneCheck){
			String userphonenumber = DataBean.GetDataBean().getmUserPhoneNumber();
			String Message;
			// Both null and an empty phone number count as not bound.
			if(userphonenumber == null ||"".equals(userphonenumber)){
				Message = getResources().getString( getResources().getIdentifier( "destruction_phonebind_check", "string", getPackageName() ) );
				Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
				return;
			
			}
			
			
		}else if(DestructionStep == Commands.DestructionTypeRealNameVertify ){
			DestructionRealAuth destructionrealnamePage = new DestructionRealAuth();
			GetMainActivity().getFragmentManager().beginTransaction().add(
					getResources().getIdentifier("container_main", "id", getPackageName()),
					destructionrealnamePage).addToBackStack(null).commit();
			return;
		}else if(DestructionStep == Commands.DestructionTypePhoneVertify ){
			DestructionPhoneAuth destructionrealnamePage = new DestructionPhoneAuth();
			destructionrealnamePage.setPhoneVertifyType("1");
			GetMainActivity().getFragmentManager().beginTransaction().add(
					getResources().getIdentifier("container_main", "id", getPackageName()),
					destructionrealnamePage).addToBackStack(null).commit();
			return;
		}else if(DestructionStep == Commands.DestructionTypeDestructionVertify ){
			DestructionDesFinal destructionDesFinal = new DestructionDesFinal();
			GetMainActivity().getFragmentManager().beginTransaction().add(
					getResources().getIdentifier("container_main", "id", getPackageName()),
					destructionDesFinal).addToBackStack(null).commit();
			return;
		}
		// The next step is the current value plus one, so the numeric order of the Commands step
		// values sets the order of checks and pages; nothing runs past
		// DestructionTypeDestructionVertify.
		int Nextstep = DestructionStep+1;
		if(Nextstep <= Commands.DestructionTypeDestructionVertify){
			showDestrructionView(Nextstep);
		}
	}
	/**
	 * "cancle" closes with no new result. "ok" records a change-account result and then closes.
	 * Any other code only logs.
	 */
	public void ReturnDestrructionToGameApp(String ReturnCode)
	{
		
		LedoCore adapter = LedoCore.GetInstance();
		if( adapter != null )
		{
				if("cancle".equals(ReturnCode)){//取消注销
					LedoSdkLog.i( TAG,"ReturnDestrructionToGameApp step 1",true,false );
					finish();
					
					
					
				}else if("ok".equals(ReturnCode)){//完成注销
					LedoSdkLog.i( TAG,"ReturnDestrructionToGameApp step 2",true,false );
					ReturnChangeAccountResultToGameApp();
					// Reached through LedoCore.startDestruction there may be no float window to
					// retract (and close this page); then the page closes itself.
					if (FloatWindowManager.GetInstance() != null) {
						FloatWindowManager.GetInstance().retractFloatTabWindow();
					} else {
						finish();
					}
					
					}
			LedoSdkLog.i( TAG,"ReturnDestrructionToGameApp returnCode == " + ReturnCode,true,false );
			
		}
	}
	/**
	 * Starts account retrieval at the info page when LedoCore exists.
	 */
	public void HandleCommandRetrieve()
	{
		LedoCore adapter = LedoCore.GetInstance();
		if( adapter != null )
		{
			
				showRetrieveView(Commands.RetrieveTypeInfo);	
				LedoSdkLog.w( TAG,"HandleCommandRetrieve::  start to deal Retrieve view",true,true );
			}
	}
	/**
	 * Same pattern as showDestrructionView: the info and phone-verify steps push a page, and any
	 * other value moves to value plus one until RetrieveTypePhoneVertify.
	 */
	public void showRetrieveView(int RetrieveStep){
		if( RetrieveStep == Commands.RetrieveTypeInfo ){
			DestructionRetInfo retrieveDescription = new DestructionRetInfo();
			GetMainActivity().getFragmentManager().beginTransaction().add(
					getResources().getIdentifier("container_main", "id", getPackageName()),
					retrieveDescription).addToBackStack(null).commit();
		}
		else if(RetrieveStep == Commands.RetrieveTypePhoneVertify){
			DestructionPhoneAuth destructionrealnamePage = new DestructionPhoneAuth();
			destructionrealnamePage.setPhoneVertifyType("2");
			GetMainActivity().getFragmentManager().beginTransaction().add(
					getResources().getIdentifier("container_main", "id", getPackageName()),
					destructionrealnamePage).addToBackStack(null).commit();
			
		}else {
			int Nextstep = RetrieveStep+1;
			if(Nextstep <= Commands.RetrieveTypePhoneVertify){
				showRetrieveView(Nextstep);
			}
		}
	}
	/**
	 * Both outcomes run the login gate again, so the user goes back through the agreement and
	 * notice checks before logging in.
	 */
	public void ReturnRetrieveToGameApp(String ReturnCode)
	{
		LedoSdkLog.i( TAG,"ReturnRetrieveToGameApp returnCode == " + ReturnCode,true,false );
		LedoCore adapter = LedoCore.GetInstance();
		if( adapter != null )
		{
			
				if("cancle".equals(ReturnCode)){//找回取消
					LedoSdkLog.i( TAG,"ReturnRetrieveToGameApp step 1",true,false );
					HandleCommandLoginBefore();
					
				}else if("ok".equals(ReturnCode)){//找回完成
					LedoSdkLog.i( TAG,"ReturnRetrieveToGameApp step 2",true,false );
                    HandleCommandLoginBefore();
				}
			LedoSdkLog.i( TAG,"ReturnRetrieveToGameApp step 3",true,false );
		}
	}
	
	/**
	 * Called after a successful login. It starts the last-pay-channel and red-dot requests, then
	 * fetches user information. Only that last callback decides the outcome: retrieval, an ID
	 * check, or the login result. If that fetch fails, the activity stays open with no result.
	 */
	public void ReturnTokenToGameApp(final String token,final String userid,final String usertype)
	{
		NetTaskManager.GetNetManager().requestLastPayChannel();
		FloatShowRedUtil.getInstence().getFloatRedInfo(new INetTaskListener(){
			@Override
			public void onNetInterrupt() {
			 //获取失败逻辑
				
			}

			@Override
			public String getResult(String result) {
				FloatShowRedUtil.getInstence().handleResultGetInfo(result);
				return null;
			}
		});
		FloatGetInformation.getGetInformation().getUserInformationAfterLogin(MainActivity.this, new INetTaskListener(){
			@Override
			public void onNetInterrupt() {
			 //获取失败逻辑
				
			}
			@Override
			public String getResult(String newstring) {
				FloatGetInformation.getGetInformation().HandleUserInformation(newstring);
				boolean des_lock = DataBean.GetDataBean().getmUserDestructionLock();
				// With the destruction lock on and the user's destruction state true, retrieval
				// runs instead of returning the login.
				if(des_lock){//账号注销锁定-开
					LedoSdkLog.i( TAG,"账号注销功能开启",true,false );
					boolean des_state = DataBean.GetDataBean().getmUserDestructionState();
					if(des_state){
						HandleCommandRetrieve();
						LedoSdkLog.i( TAG,"ReturnTokenToGameApp step 1",true,false );
						return null;
					}
				}else{//账号注销锁定-关
					LedoSdkLog.i( TAG,"账号注销功能关闭",true,false );
				}
				boolean is_realname = DataManager.GetDataManager().IsRealName();
				String realLevel = DataBean.GetDataBean().getmReallevel();
				// Same real-level rule as payment: level "2" or "3" without real-name status must
				// verify, and the activity then ends with a real-name result, not a login result.
				if (is_realname ==false &&("3".equals(realLevel) || "2".equals(realLevel))){
					LedoSdkLog.i( TAG,"未实名认证，无法登陆",true,false );
					IDcardCertification Fragment = new IDcardCertification( " ",  " ",  " " ,4,  
							new IDverifyListener() {
						@Override
						public String getResult(final String idcardInfo) {
						   ReturnRealNameToGameApp(idcardInfo);
						   LedoSdkLog.i( TAG,"实名认证结果",true,false );
							return null;
						}
					});
					GetMainActivity().getFragmentManager().beginTransaction().add(
							GetMainActivity().getResources().getIdentifier("container_main", "id", GetMainActivity().getPackageName()),
							Fragment).addToBackStack(null).commit();
				}else{
		LedoCore adapter = LedoCore.GetInstance();
		if( adapter != null )
		{
			// Login result keys: "login", "token", "userid" and "userType"; they reach the game
			// through onFinishSDKWork in onDestroy.
			mresult = new Bundle();
			mresult.putBoolean("login",true);
			mresult.putString("token",token);
			mresult.putString("userid",userid);
			mresult.putString("userType",usertype);
			UserDefinedMessage.getUserDefinedMessage().sendSdkVersion("login_user",LedoSdkVersion.BUILD);
			finish();
			LedoSdkLog.i( TAG,"ReturnTokenToGameApp step 3",true,false );
		}
				}
			return null; 
			}	 
		});
		
		// Logged right away, before any of the callbacks above have run.
		LedoSdkLog.i( TAG,"ReturnTokenToGameApp step 3",true,false );
	}
	
	/**
	 * Used as the generic exit; it always reports "logout" true, even when the user only
	 * cancelled.
	 */
	public void ReturnToGameApp()
	{
		LedoCore adapter = LedoCore.GetInstance();
		if( adapter != null )
		{
			mresult = new Bundle();
			mresult.putBoolean("logout",true);
			finish();
			LedoSdkLog.i( TAG,"ReturnToGameApp",true,false );
		}
	}
	
	/**
	 * Every pay exit reports IsBind false, including the "-1" from HandleCommandPay.
	 */
	public void ReturnPayResultToGameApp(String  code)
	{
		LedoCore adapter = LedoCore.GetInstance();
		if( adapter != null )
		{
			mresult = new Bundle();
			mresult.putString( "PayResult",code );
			mresult.putBoolean("IsBind" ,false);      //如果支付成功默认都不进行绑定
			finish();
			LedoSdkLog.i( TAG,"ReturnPayResultToGameApp" +  code,true,false );
		}
	}
/**
 * mresult is created before the dialog so that either button can fill it. The positive button
 * swaps in the bind page and records IsBind true, but does not finish. The negative button records
 * IsBind false and finishes.
 */
public void ReturnPayResultToGameAppTempUser(final String  code)
{
	LedoCore adapter = LedoCore.GetInstance();
	if( adapter != null )
	{
		mresult = new Bundle();
		DialogInvoke.binduserDialog(MainActivity.this, new DialogInterface.OnClickListener() {
		 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//弹出绑定窗口
				BindUserPhone Fragment = new BindUserPhone();
				BindUserPhone.isFloatBind = false;
				getFragmentManager().beginTransaction().replace(getResources().getIdentifier("container_main", "id", getPackageName()), Fragment).commit();
				mresult.putString( "PayResult",code );
				mresult.putBoolean("IsBind" ,true);
				RecordEventUtil.ledoSdkRecordEvent("pay_start_bind", true);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mresult.putString( "PayResult",code );
				mresult.putBoolean("IsBind" ,false);      //如果支付成功默认都不进行绑定
				finish();
				RecordEventUtil.ledoSdkRecordEvent("pay_ignore_bindinfo", true);
			}
		});
		LedoSdkLog.i( TAG,"ReturnPayResultToGameAppTempUser" +  code,true,false );
	}
}

/**
 * The result includes the current saved user id and token, read after binding. Any failure
 * retracting the float window is ignored so that finish still runs.
 */
public void ReturnBindResultToGameApp(String  code)
{
	LedoCore adapter = LedoCore.GetInstance();
	mresult = new Bundle();
	if( adapter != null )
	{
		mresult.putString( "BindResult",code );
		mresult.putString( "userid",DataManager.GetDataManager().GetLastUserid() );
		mresult.putString( "token",DataManager.GetDataManager().GetLastToken() );
		try{
			FloatWindowManager.GetInstance().retractFloatTabWindow();
		}catch (Exception e) {
		}
		finish();
		LedoSdkLog.i( TAG,"ReturnBindResultToGameApp",true,false );
	}
}

//切换账号通知
public void ReturnChangeAccountResultToGameApp()
{	
	// Only records the result; the caller must close the activity itself, as
	// ReturnDestrructionToGameApp does.
	LedoCore adapter = LedoCore.GetInstance();
	if( adapter != null )
	{
		mresult = new Bundle();
		mresult.putBoolean("ChangeAccount",true );
		LedoSdkLog.i( TAG,"ReturnChangeResultToGameApp",true,false );
	}
}

@Override
public boolean onOptionsItemSelected(MenuItem item) 
{
	int id = item.getItemId();
	// The settings item is consumed and does nothing.
	if( id == getResources().getIdentifier( "action_settings","id",getPackageName() ) )
	{
	   return true;
	}

	return super.onOptionsItemSelected(item);
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
   super.onActivityResult(requestCode, resultCode, data);
}

	/**
	 * Asks for confirmation first; only the positive button pushes the Weibo page onto the back
	 * stack. Each button records its own event.
	 */
	public void HandleWeiboLoginBtnClicked(View  view)
	{
		DialogInvoke.newBinduserDialog(MainActivity.this, new DialogInterface.OnClickListener() {	 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//弹出绑定窗口
				getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", getPackageName()), 
						new ThirdPlatfromFragment_Weibo(), "ThirdPlatfromFragment_Weibo").addToBackStack(null).commit();
				RecordEventUtil.ledoSdkRecordEvent("weibo_positive_Dialog", true);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RecordEventUtil.ledoSdkRecordEvent("weibo_negative_Dialog", true);
			}
		});
		RecordEventUtil.ledoSdkRecordEvent("home_weibologin_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }
	
	/**
	 * Pushes the QQ page directly, with no dialog.
	 */
	public void HandleQQLoginBtnClicked(View  view)
	{
		getFragmentManager().beginTransaction().add(getResources().getIdentifier("container_main", "id", getPackageName()), 
				new ThirdPlatfromFragment_QQ()).addToBackStack(null).commit();
		RecordEventUtil.ledoSdkRecordEvent("home_qqlogin_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
 }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
	}
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	}
}
	/**
	 * Re-runs login with the intent and saved state captured in onCreate.
	 */
	public void loginNormal(){
		HandleCommandLogin( intent,mBundle);
	}
	
	public void showActivityProgressDialog()
	{
		String DialogShowProgressTitle = getResources().getString( getResources().getIdentifier( 
				"dialogValue_ShowProgress_Title", "string", getPackageName() ) );
		String DialogShowprogressMessage = getResources().getString( getResources().getIdentifier( 
				"dialogValue_ShowProgress_Message", "string", getPackageName() ) );	
		xh_pDialog = new ProgressDialog(this);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		xh_pDialog.setTitle(DialogShowProgressTitle);
		xh_pDialog.setMessage(DialogShowprogressMessage);
		xh_pDialog.setIndeterminate(false);
		// Not cancelable, so it stays up until closeActivityDialog is called from a network
		// callback.
		xh_pDialog.setCancelable(false);
		xh_pDialog.show();
	}
	
	public void closeActivityDialog(){
		xh_pDialog.dismiss();
	}
	
	
	//动态申请权限
	private static final int REQUEST_PERMISSION_READ_PHONE_STATE = 10001;
	/**
	 * Request codes that tell onRequestPermissionsResult which permission a reply is for.
	 */
	private static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 10002;
	private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 10003;
	private static final int REQUEST_PERMISSION_ACCESS_COARSE_LOCATION = 10004;
	private static final int REQUEST_PERMISSION_CAMERA = 10005;
	
	/**
	 * Cached permission states. A reply marks its permission as granted whatever the user chose,
	 * so the chain moves forward.
	 */
	private int readPhoneState;    
	private int readStorage;
	private int writeStorage;
	private int location;
	private int camera;
	    
	/**
	 * Below API 23 the fields keep their default 0, which equals PERMISSION_GRANTED, so nothing is
	 * requested.
	 */
	private void initpermission(){
		if (Build.VERSION.SDK_INT >= 23) {
			readPhoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			readStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			writeStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			location = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);//定位
			camera = checkSelfPermission(Manifest.permission.CAMERA);
		}
	}
	 
    @TargetApi(Build.VERSION_CODES.M)
	    public void requestPermissions(){
       if (Build.VERSION.SDK_INT >= 23) {
    	   try {
            if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION_READ_PHONE_STATE);
            } else if (readStorage!=PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
            }else if (writeStorage!=PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
            }else if (location!=PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_ACCESS_COARSE_LOCATION);
            }else if (camera!=PackageManager.PERMISSION_GRANTED) {
            	requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            }
    	   }catch (Exception e) {
    		   if( e != null ) {
    				LedoSdkLog.w( TAG,"requestPermissions::err" + e.toString(),true,false );
    			}
			}
       }
    	  
    }
    
    /**
     * 回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Whatever the outcome, the cached state is set to granted before re-entering
        // requestPermissions, so every permission is asked for at most once per launch.
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	
                } else {
                    
                }
                readPhoneState = PackageManager.PERMISSION_GRANTED;
                requestPermissions();
                break;
            case REQUEST_PERMISSION_READ_EXTERNAL_STORAGE:
    			 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
     				try {
     					// An open account page is told the outcome: ReadPermission(false) on a
     					// grant, true on a denial. Lookup failures are ignored.
     					FloatWindowAccountPage accountpage = (FloatWindowAccountPage) GetMainActivity().getFragmentManager().findFragmentByTag("FloatWindowAccountPage");
     					if(accountpage != null){
     						accountpage.ReadPermission(false);
     					}
     				} catch (Exception e) {

     				}
                 } else {
                	 try {
    					FloatWindowAccountPage accountpage = (FloatWindowAccountPage) GetMainActivity().getFragmentManager().findFragmentByTag("FloatWindowAccountPage");
    					if(accountpage != null){
    						accountpage.ReadPermission(true);
    					}
    				} catch (Exception e) {

    				}
                 }
                // The read reply also marks write as done, so write storage is not requested
                // separately afterwards.
                readStorage = PackageManager.PERMISSION_GRANTED;
                writeStorage = PackageManager.PERMISSION_GRANTED;
                requestPermissions();
                break;
            case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE:
   			 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
   					try {
   						FloatWindowAccountPage accountpage = (FloatWindowAccountPage) GetMainActivity().getFragmentManager().findFragmentByTag("FloatWindowAccountPage");
    					if(accountpage != null){
    						accountpage.WritePermission(false); 
    					}
   					} catch (Exception e) {

   					}
                } else {
                	   try {
						FloatWindowAccountPage accountpage = (FloatWindowAccountPage) GetMainActivity().getFragmentManager().findFragmentByTag("FloatWindowAccountPage");
  					if(accountpage != null){
						accountpage.WritePermission(true);
					}
					} catch (Exception e) {

					}
                }
                writeStorage = PackageManager.PERMISSION_GRANTED;
                readStorage = PackageManager.PERMISSION_GRANTED;
                requestPermissions();
                break;
            case REQUEST_PERMISSION_ACCESS_COARSE_LOCATION:
            	 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                     } else {
                       }
                location = PackageManager.PERMISSION_GRANTED;
                requestPermissions();
                break;
            case REQUEST_PERMISSION_CAMERA:
            	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            		try {
						FloatWindowAccountPage accountpage = (FloatWindowAccountPage) GetMainActivity().getFragmentManager().findFragmentByTag("FloatWindowAccountPage");
						if(accountpage != null){
							accountpage.CameraPermission(false); 
						}
					} catch (Exception e) {

					}
                } else {
                	try {
						FloatWindowAccountPage accountpage = (FloatWindowAccountPage) GetMainActivity().getFragmentManager().findFragmentByTag("FloatWindowAccountPage");
						if(accountpage != null){
							accountpage.CameraPermission(true); 
						}
					} catch (Exception e) {

					}
                }
                camera = PackageManager.PERMISSION_GRANTED;
                requestPermissions();
                break;
        }
    }
   
    /**
     * On the base login page (empty back stack, PlaceholderFragment present), Back is ignored
     * unless LedoCore.isBack_ allows it. Everywhere else the default behaviour pops a page or
     * closes the activity.
     */
    @Override
    public void onBackPressed() {
    	int count = 0;
    	PlaceholderFragment container = null;
    	try {
    		count = getFragmentManager().getBackStackEntryCount();
    		container = (PlaceholderFragment) GetMainActivity().getFragmentManager().findFragmentByTag("PlaceholderFragment");
		} catch (Exception e) {
		}
		if(count == 0 && container != null && !LedoCore.isBack_){
			LedoSdkLog.i( TAG,"onBackPressed::back=" +  LedoCore.isBack_,true,false );
		}else{
			super.onBackPressed();
			LedoSdkLog.i( TAG,"onBackPressed::back=" +  LedoCore.isBack_,true,false );
		}
    }
    
    /**
     * Per-instance flag for HandleCommandLoginBefore; it starts false on each new activity.
     */
    Boolean isLoginBefore = false;
	@Override
	public void onDestroy() {
		// Teardown order: retract the float window, set LedoCore.isLogin_, deliver mresult to
		// LedoCore, then drop the managers and the singleton. The result is delivered only here.
		ActivityInfo.exitActivity();
		super.onDestroy();
		try {
			FloatWindowManager.GetInstance().retractFloatTabWindow();
		} catch (Exception e) {
		}
		LedoCore.isLogin_= true;
		try {
			LedoCore adapter = LedoCore.GetInstance();
			if( adapter != null )
			{
				adapter.onFinishSDKWork(mresult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		XmlManager.RemoveInstance();
		NetTaskManager.RemoveInstance();
		RemoveInstance();
		mCurrentFragment = null;
		mresult = null;
		LedoSdkLog.i( TAG,"onDestroy",true,true );
	}
	
	//通道调用登出功能
	public void LogOut() {
		HandleCommandLogout();
	}
	
	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}
	
	@Override
	protected void onPause() {
	       // Uptime in milliseconds is passed to the tracker as the pause time.
	       long currenttime = SystemClock.uptimeMillis();
	       ActivityInfo.pauseActivity(getClass().getName(), currenttime);
	       super.onPause();
	}
	
	@Override
	protected void onResume() {
	       // The tracker is notified before the framework's own resume handling.
	       ActivityInfo.startActivity(getClass().getName());
	       super.onResume();
	}
	
	@Override
	protected void onStop() {
	       super.onStop();
	       ActivityInfo.stopActivity();
	}
	
	/**
	 * Every startActivity call from this activity is reported to the tracker before it is
	 * launched.
	 */
	@Override
	public void startActivity(Intent intent) {
	       ActivityInfo.startActivity(intent);
	       super.startActivity(intent);
	}
	/**
	 * Confirm button of the agreement dialog. commit writes the acceptance flag synchronously
	 * before the gate re-runs, so the next pass goes straight to the pop-notice check.
	 */
	class myNotice implements View.OnClickListener {
		 
		@Override
		public void onClick(View v) {
			editor.putBoolean("useragreement_isopen", true);
			editor.commit();
			DialogInvoke.mNoticedialog.dismiss();	
			HandleCommandLoginBefore();	
			RecordEventUtil.ledoSdkRecordEvent("protocol_confirm_click", true);
		}	
	}
}
