/*
 * Android service that sets up the floating window for the game activity passed in through
 * setValue. On creation it builds the shared managers and requests account data and the window
 * config. When a config with at least one tab arrives, it creates the float view if there is none,
 * attaches listeners and fetches user information. Its static click flags are shared with
 * FloatAnimationManager, and binding returns a binder that hands back this service.
 */
package com.dorrolin.androidClient.floatwindow;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

public class FloatService extends Service
{
	// service和activity交流用的
	public class MyBinder extends Binder
	{
		/**
		 * Gives a bound client direct access to this running service instance.
		 */
		public FloatService getService()
		{
			return FloatService.this;
		}
	}

    private static String TAG = "FloatService";
    /**
     * Click gates shared with FloatAnimationManager, which sets both to true when a spread
     * finishes. Retract starts out disabled.
     */
    public static  boolean mSpreadIsClick=true;
    public static boolean mRetractIsClick=false;
    /**
     * Must be set through setValue before the service is created, because onCreate passes it to
     * each CreateInstance call.
     */
    public static Activity mGameActivity;
    /**
     * Assigned only when a config with tabs arrives. If onDestroy runs while it is still null, the
     * resulting exception is caught and logged.
     */
    private static FloatWindowManager mFloatWindowManagerInstance;
    private static FloatAnimationManager mFloatAnimationManagerInstance;
    private MyBinder myBinder = new MyBinder();   
	
    public static void setValue(Activity activity){
    	mGameActivity=activity;
    }

	// 在这里主要做初始化服务的工作
	@Override
	public void onCreate()
	{		
		super.onCreate();
		try{
			LedoSdkLog.i(TAG,"onCreate",true,true);
		    requestFloatTab();
		
		}catch(Exception e){
			if(e!=null){
				LedoSdkLog.w(TAG,"onCreate::Exception::" + e.toString(),true,true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		LedoSdkLog.i(TAG, "Service is binded",true,false);
		return myBinder;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try{
			stopSelf();
			if (mFloatWindowManagerInstance.mFloatLayout != null)
			{
				mFloatWindowManagerInstance.mWindowManager.removeView(mFloatWindowManagerInstance.mFloatLayout);
				    
				mFloatWindowManagerInstance.RemoveInstance();
				LedoSdkLog.i(TAG,"onDestroy",true,true);
			}	
		
		}catch(Exception e){
			if(e!=null){
				LedoSdkLog.w(TAG,"onDestroy::Exception::" + e.toString(),true,true);
			}
		}
	}  

	
	private  void requestFloatTab(){
	
			// FloatGetInformation is created first because the calls below read it through
			// getGetInformation. The other CreateInstance calls keep any instance that already
			// exists.
			FloatGetInformation.createGetInformation(mGameActivity);
			FloatWindowManager.CreateInstance(mGameActivity, this);
			FloatAnimationManager.CreateInstance(mGameActivity, this);
			InvokeListener.CreateInstance(mGameActivity, this);
			DataManager.CreateInstance(mGameActivity);
		
			// The voucher request's result is not acted on here.
			FloatGetInformation.getGetInformation().getAccountVoucherInfo(new INetTaskListener(){

				@Override
				public void onNetInterrupt() {
					
				}

				@Override
				public String getResult(String result) {
					return null;
				}
				
			});
			
		    FloatGetInformation.getGetInformation().getFloatWindowConfig(mGameActivity,new INetTaskListener(){

				@Override
				public void onNetInterrupt() {
					
				}

				@Override
				public String getResult(String result) {
					try{
						// Parses the config before checking the tabs. The mTabContent array
						// decides whether the view is built here and also sets the tab widths used
						// by FloatAnimationManager.
						FloatGetInformation.getGetInformation().handleFloatWindowConfig(result);
						if(FloatGetInformation.getGetInformation().mTabContent.length >0){
							mFloatWindowManagerInstance = FloatWindowManager.GetInstance();
							mFloatAnimationManagerInstance=FloatAnimationManager.GetInstance();
							
							try{
								// Creates the float view only if there is none yet. If the check
								// itself throws, creation is attempted anyway.
								if(FloatWindowManager.GetInstance().mFloatView == null){
									mFloatWindowManagerInstance.createFloatView();
								}
							}catch(Exception e){
								mFloatWindowManagerInstance.createFloatView();
							}								
							mFloatWindowManagerInstance.viewListener();
							FloatGetInformation.getGetInformation().getUserInformation(mGameActivity);
							RecordEventUtil.ledoSdkRecordEvent("suspend_init", true);
						}
						
						LedoSdkLog.i(TAG, "mTabContent=" + FloatGetInformation.getGetInformation().mTabContent,true,true);
					
					}catch(Exception e){
						if(e!=null){
						    LedoSdkLog.w(TAG, "AsyncHttpsPostTask::Exception::"+ e.toString(),true,true);
						}
						
					}
					return null;
				}
				
			});
			
		
	}

}
