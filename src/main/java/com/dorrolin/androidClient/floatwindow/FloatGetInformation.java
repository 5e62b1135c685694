/*
 * Works out floating-window sizes and positions from the display of a stored Activity context, and
 * sends the HTTPS requests that feed the window's pages. One instance is made by
 * createGetInformation, fetched by getGetInformation and dropped by removeGetInformation. The
 * context is held in a static field that every size, bitmap and request method reads, so it must
 * be an Activity before those methods run. Request methods build a JSON body or a query URL from
 * named string resources and run an async task on the thread-pool executor. Replies go to the
 * caller's listener or are parsed into the shared DataBean, and config replies also fill the
 * static mTabContent array.
 */
package com.dorrolin.androidClient.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.FloatWindowImproveInformation;
import com.dorrolin.androidClient.helper.AsyncHttpBitmap;
import com.dorrolin.androidClient.helper.AsyncHttpsGetTask;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.GetChannel;
import com.dorrolin.androidClient.helper.INetBbsTypes;
import com.dorrolin.androidClient.helper.INetBitmapTaskListener;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.MD5;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.manager.DataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取悬浮窗参数
 */
public class FloatGetInformation {
	/**
	 * The single instance. It is null until createGetInformation runs and null again after
	 * removeGetInformation.
	 */
	private static FloatGetInformation mGetInformation = null;
	/**
	 * Set only by the constructor, so it keeps the context of whichever createGetInformation call
	 * built the current instance. The size methods cast it to Activity.
	 */
	public static Context mContext = null;
	private static String TAG = "FloatGetInformation";
    /**
     * Layout whose view tree carries the current keyboard listener. Each getkeyboardHeight call
     * swaps it out.
     */
    private RelativeLayout mly;
    /**
     * Keyboard height in pixels, written by the layout listener: display height minus the visible
     * frame height.
     */
    private int mkeyboardHeight;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;
    /**
     * Allowed tab ids in the order the server listed them. It stays null until a config reply with
     * ret 4400 parses its menu list.
     */
    public static int[] mTabContent = null;
    private int mlocation;
	private FloatGetInformation(Context context){
		mContext  = context;
	}
	
	/**
	 * 创建悬浮窗控制对象
	 */
	public static void createGetInformation(Context context){
		// While an instance exists, a later call with a different context is ignored and the old
		// context stays in use.
		if(mGetInformation == null){
			mGetInformation = new FloatGetInformation(context);
		}
	}
	
	/**
	 * 获取悬浮窗控制对象
	 */
	public static FloatGetInformation getGetInformation(){
		// Returns null after removeGetInformation. The page and dialog size methods call through
		// it, so they then fail inside their try block and return their fallback sizes.
		return mGetInformation == null?null:mGetInformation;
	}
	
	/**
	 * 销毁悬浮窗控制对象
	 */
	public static void removeGetInformation(){
		// Only the instance reference is cleared; the static mContext still points at the old
		// context.
		if(mGetInformation !=null){
			mGetInformation = null;
		}
	}
	
	//获取手机屏幕宽度，像素
	public int getWidth(){
		// A missing context gives 0. A non-Activity context throws ClassCastException out of this
		// method.
		if(mContext==null){
			return 0;
		}
		Activity mActivity = (Activity)mContext;
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// getMetrics reports width for the current rotation, so portrait and landscape give
		// swapped values.
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		return width;
	}
	
	public int getHeight(){
		if(mContext==null){
			return 0;
		}
		Activity mActivity = (Activity)mContext;
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		// Same metrics as getWidth, but it returns the pixel height for the current rotation and
		// logs it.
		LedoSdkLog.i(TAG, "getHeight::height="+height,false,false);
		return height;
	}
	
	//获取浮动窗口出现位置
	public int getLaunchXPosition(){
		// Value returned when no context is set.
		int position = 180;
		if(mContext==null){
			return position;
		}
		try {
		Activity mActivity = (Activity)mContext;
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		// Portrait uses a small margin of width/45, landscape width/10. For example, 1080 px
		// portrait gives 24 and 1920 px landscape gives 192.
		position = isScreenOriatationPortrait(mContext)?width/45:width/10;
		} catch (Exception e) {
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getLaunchXPosition::"+e.toString(),true,true);
			}
			// On failure the fallback still depends on orientation. isScreenOriatationPortrait
			// returns false when it fails itself, which selects 180.
			position = isScreenOriatationPortrait(mContext)?20:180;
		}
		return position;
	}
	public int getLaunchYPosition(){		
		// Default returned when no context is set and on any failure.
		int position = 90 ;
		
		if(mContext==null){
			return position;
		}
		try {
		Activity mActivity = (Activity)mContext;
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		// For example, 1920 px tall gives 1920/35 = 54 after integer division.
		position = height/35;
		}catch (Exception e) {
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getLaunchYPosition::"+e.toString(),true,true);
			}
			position = 90;
		}
	
		return position;
	}
	
	// 获取页面宽度
	public int getFloatWindowPageWidth() {
		int width = 0;
		try {
			if (isScreenOriatationPortrait(mContext)) {
				// Integer division happens before the multiply. For example, 1080/26 = 41, times
				// 25 gives 1025, slightly under 25/26 of the width.
				width = getGetInformation().getWidth() / 26 * 25;
			} else {
				// Landscape takes three quarters. For example, 1920/4*3 = 1440.
				width = getGetInformation().getWidth() / 4 * 3;
			}
		} catch (Exception e) {
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getFloatWindowPageWidth::"+e.toString(),true,true);
			}
			// Reached when the instance was removed or the metrics lookup threw. The numbers are
			// fixed pixel values, not scaled to the display.
			width = isScreenOriatationPortrait(mContext)?1000:1600;
		}
		return width;
	}

	// 获取页面高度
	public int getFloatWindowPageHeight(){
		int height=0;
		try{
		if(isScreenOriatationPortrait(mContext)){
			// Both orientations compute three quarters of the height. For example, 1080/4*3 = 810.
			height = getGetInformation().getHeight()/4*3;
		}else{
			height=getGetInformation().getHeight()/4*3;
		}
		}catch(Exception e ){
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getFloatWindowPageHeight::"+e.toString(),true,true);
			}
			// Fixed pixel fallback: 1300 in portrait, 800 in landscape.
			height=isScreenOriatationPortrait(mContext)?1300:800;
		}
		return height;
	}
	
	// 获取对话框宽度
		public int getdialogWidth() {
			int width = 0;
			try {
				if (isScreenOriatationPortrait(mContext)) {
					// Portrait dialogs share the page width formula, almost the full width.
					width = getGetInformation().getWidth() / 26 * 25;
				} else {
					// Landscape dialogs take two thirds. For example, 1920/3*2 = 1280.
					width = getGetInformation().getWidth() / 3 * 2;
				}
			} catch (Exception e) {
				if(e!=null){
					e.printStackTrace();
					LedoSdkLog.w(TAG, "getFloatWindowPageWidth::"+e.toString(),true,true);
				}
				width = isScreenOriatationPortrait(mContext)?800:1400;
			}
			return width;
		}

		// 获取对话框高度
		public int getdialogHeight(){
			int height=0;
			try{
			if(isScreenOriatationPortrait(mContext)){
				// Eight tenths of the height in both orientations. For example, 1080/10*8 = 864.
				height = getGetInformation().getHeight()/10*8;
			}else{
				height=getGetInformation().getHeight()/10*8;
			}
			}catch(Exception e ){
				if(e!=null){
					e.printStackTrace();
					LedoSdkLog.w(TAG, "getFloatWindowPageHeight::"+e.toString(),true,true);
				}
				// Fixed pixel fallback: 1500 in portrait, 900 in landscape.
				height=isScreenOriatationPortrait(mContext)?1500:900;
			}
			return height;
		}
	
	
	/**
	 * Posts the last user id and stores the reply through HandleUserInformation. It then asks the
	 * info fragment, if it is attached, to change its page.
	 */
	public void getUserInformation(Activity context) {
		// The URL comes from a string resource looked up by name at runtime. If it is missing,
		// getString throws Resources.NotFoundException, which the JSONException handler below does
		// not catch.
		int registID = context.getResources().getIdentifier("improve_getuserinfo_url", "string", context.getPackageName());
		String url = context.getString(registID);
		JSONObject sendJson = new JSONObject();
		try {
			sendJson.put("userid", DataManager.GetDataManager().GetLastUserid());
			AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, sendJson.toString(), new INetTaskListener() {
				private FloatWindowImproveInformation infopage ;
				@Override
				public void onNetInterrupt() {
				
				}

				@Override
				public String getResult(String result) {
					// Parsing runs first, so DataBean already holds the new email, phone and
					// cancel values when changePage is called.
					HandleUserInformation(result);
					try{
					 // The fragment is found by tag through the main activity. Any failure, such
					 // as no main activity or no such fragment class, is silently ignored.
					 infopage = (FloatWindowImproveInformation) MainActivity
							.GetMainActivity()
							.getFragmentManager()
							.findFragmentByTag("FloatWindowImproveInformation");
					if (infopage!=null) {
						infopage.changePage();
					}
					}catch( Exception e ){
					}
					return null;
				}
			});
			// Runs on the shared thread pool, so several requests can be in flight at once.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestUserInformation",true,false);

		} catch (JSONException e) {
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestUserInformation::"+e.toString(),true,true);
			}
		}
	}

	/**
	 * Sends the same request as getUserInformation, but the raw reply goes only to the caller's
	 * listener. Nothing is stored unless the caller passes the text on to HandleUserInformation.
	 */
	public void getUserInformationAfterLogin(Activity context,INetTaskListener mINetTaskListener) {
		int registID = context.getResources().getIdentifier("improve_getuserinfo_url", "string", context.getPackageName());
		String url = context.getString(registID);
		JSONObject sendJson = new JSONObject();
		try {
			sendJson.put("userid", DataManager.GetDataManager().GetLastUserid());
			AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, sendJson.toString(), mINetTaskListener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "getFloatRedInfo",true,false);

		} catch (JSONException e) {
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getFloatRedInfo::"+e.toString(),true,true);
			}
		}
	}
	// 获取用户信息返回接口：获取邮箱,获取手机号码，注销状态
	public void HandleUserInformation(String result) {
		// Parses a user-info reply into DataBean: key "2" of userInfos is the email, key "3" is
		// the phone, and the top-level cancel fields give the account cancellation state.
		String ret = null;
		JSONObject object = null;
		JSONObject userInfos = null;
		
		try {
		// If this JSON parse fails, ret stays null and the method returns below without touching
		// DataBean.
		object = new JSONObject(result);
		ret = object.getString("ret");
		userInfos = object.getJSONObject("userInfos");
		} catch (JSONException e) {	}
		// Only a positive numeric ret goes on. "1" proceeds, while "0" or "-1" returns with stored
		// values unchanged. A non-numeric ret throws NumberFormatException out of the method.
		if (ret == null || Integer.parseInt(ret) <= 0) {
			return;
		}
		try {
		// If key "2" is absent, the stored email is reset to null rather than kept.
		String mailName = userInfos.getString("2");
		DataBean.GetDataBean().setmUserMailAddress(mailName);
		} catch (JSONException e) {
			DataBean.GetDataBean().setmUserMailAddress(null);
		}
		try {
		// Key "3" works the same way: if it is absent, the stored phone number becomes null.
		String phoneName = userInfos.getString("3");
		DataBean.GetDataBean().setmUserPhoneNumber(phoneName);
		} catch (JSONException e) {
			DataBean.GetDataBean().setmUserPhoneNumber(null);
		}
		try {
		// The state is stored before cancelTime is read. If cancel is true but cancelTime is
		// missing, the catch below resets the state to false, so the stored state ends up false.
		boolean desState = object.getBoolean("cancel");
		DataBean.GetDataBean().setmUserDestructionState(desState);
		if(desState){
		String desTime = object.getString("cancelTime");
			DataBean.GetDataBean().setmUserDestructionTime(desTime);
		LedoSdkLog.w(TAG, "getUserInformationAfterLogin::"+" start to show retrieve view",true,true);
		}
		} catch (JSONException e) {
			DataBean.GetDataBean().setmUserDestructionState(false);
			DataBean.GetDataBean().setmUserDestructionTime(null);
		} 
	}

	/**
	 * Posts the game id with a fixed checkmark. The listener gets the raw reply, which
	 * handleFloatWindowConfig expects as its input.
	 */
	public void getFloatWindowConfig(Activity context,INetTaskListener listener) {
		int resId = context.getResources().getIdentifier("get_config", "string", context.getPackageName());
		String url = context.getString(resId);
		JSONObject sendObject = new JSONObject();

		try {
			sendObject.put("appid", LedoCore.gameID_);
			sendObject.put("checkmark", "default_mark");
			AsyncHttpsPostTask mAsyncHttpsPostTask = new AsyncHttpsPostTask(url, sendObject.toString(), listener);
			mAsyncHttpsPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getFloatWindowConfig::"+e.toString(),true,true);
			}
		}
		try{
			 LedoSdkLog.i(TAG, "getFloatWindowConfig::version3.3.5", true, true);
			
		}catch(Exception e){
		}
	}

	
	/**
	 * Only a reply whose ret is 4400 changes anything. Each field sits in its own try block, so a
	 * missing or malformed field leaves its DataBean value as it was and does not stop the fields
	 * after it.
	 */
	public void handleFloatWindowConfig(String result) {
		JSONObject object =null;
		String ret = "";	
		LedoSdkLog.i(TAG, "handleFloatWindowConfig"+"::result"+result,false,false);
		try {
			 object = new JSONObject(result);
			 ret = object.getString("ret");

		} catch (Exception e) {
			
		}
		// ret stays "" when the reply is not JSON or has no ret, which skips everything. A
		// non-numeric ret throws NumberFormatException.
		if(!"".equals(ret) && Integer.parseInt(ret)==4400){
		     
			 try{
			 // Whitelist of the four tab ids this window knows. Menu ids outside it are dropped.
			 List<Integer>list = new ArrayList<Integer>();
			 
			 list.add(FloatWindowManager.NOTICE_TAB_ID);
			 list.add(FloatWindowManager.BBS_TAB_ID);
			 list.add(FloatWindowManager.GUIDE_TAB_ID);
			 list.add(FloatWindowManager.ACCOUNT_TAB_ID);
			
			JSONArray menuJsonArray = object.getJSONArray("window_menu");
			
			ArrayList<Integer>menuIds = new ArrayList<Integer>();
			// Keeps the server order and stops at the first repeated id. For example, ids [a, b,
			// a, c] give [a, b], while an unknown id is skipped and the loop goes on.
			for(int i=0;i<menuJsonArray.length();i++){
				String temp = menuJsonArray.getString(i);
				JSONObject tepmObject = new JSONObject(temp);
				int value = tepmObject.getInt("menuId");
				if(menuIds.contains(value)){
					break;
				}
				if(list.contains(value)){
					menuIds.add(value);
				}
			}
			// The array is replaced only after the whole loop succeeds. A missing window_menu or a
			// bad entry leaves the previous mTabContent in place.
			mTabContent= new int[menuIds.size()];
			for(int i=0;i<menuIds.size();i++){
				mTabContent[i] = menuIds.get(i);
			}
			
			 }catch(Exception e){
				
			 }
			 
			  
		     try{
		    	 boolean has_award = object.getBoolean("is_bind_award"); 
		    	 DataBean.GetDataBean().setmIsHasAward(has_award);
		     }catch(Exception e){
		    	 
		     }
		     
		     try{
		    	
		    	 // The level is always set to "3", whatever the reply contains.
		    	 String level = "3";
		     DataBean.GetDataBean().setmReallevel(level);
		    	 } catch (Exception e) {
		    	 }
		     
		     try{
		    	 boolean protocol = object.getBoolean("user_protocol");
		    	 DataBean.GetDataBean().setmProtocol(protocol);
		     }catch(Exception e){
		    	 
		     }
		     
		     //奖励说明
		     try{
		    	 // A JSON null (read as the text "null") or an empty string is stored as null, so
		    	 // readers only need to test for null.
		    	 if(object.getString("award_desc")==null||"null".equals(object.getString("award_desc"))||"".equals(object.getString("award_desc"))){
		    		 DataBean.GetDataBean().setmAward_desc(null);
		    	 }else{
		    	 DataBean.GetDataBean().setmAward_desc(object.getString("award_desc"));
		    	 }
		     }catch(Exception e){
		    	DataBean.GetDataBean().setmAward_desc(null);
		     }
		     
		     //设置是否显示邮箱登录
		     try{
		      // Sets a default from the core login flag first, then lets mail_login override it.
		      // If the key is missing, the default stays.
		      if(LedoCore.isSnkLogin_){
		    	  DataBean.GetDataBean().setmIsShowMailLogin(false);
		      }else{
		    	  DataBean.GetDataBean().setmIsShowMailLogin(true);
		      }
		    	 
				 boolean mailLogin = object.getBoolean("mail_login");
		    	 DataBean.GetDataBean().setmIsShowMailLogin(mailLogin);
		     }catch(Exception e){
		    	 
		     }
		     
		     //Qq登录
		     try{
		      // Same default-then-override scheme for QQ login, using qq_login.
		      if(LedoCore.isSnkLogin_){
		    	  DataBean.GetDataBean().setmIsShowQqLogin(false);
		      }else{
		    	  DataBean.GetDataBean().setmIsShowQqLogin(true);
		      }
		    	 
				 boolean qqLogin = object.getBoolean("qq_login");
		    	 DataBean.GetDataBean().setmIsShowQqLogin(qqLogin);
		     }catch(Exception e){
		    	 
		     }

			 //客服gameID
		     try{
		    	// A missing kefu_gameid stores "0".
		    	String gameid = object.getString("kefu_gameid");
			    DataBean.GetDataBean().setKefu_gameid(gameid);
		     }catch (Exception e) {
		    	 if(e!=null){
		    		 DataBean.GetDataBean().setKefu_gameid("0"); 
		    	 }
			}
			 
			try {
		     // Stores both ad URLs at once, then downloads the image in the background. Until the
		     // download returns, DataBean has the URLs but not the new bitmap.
		     JSONObject advertisement=object.getJSONObject("logout_ad");
				if(advertisement!=null){
					String advertisementImageUrl=advertisement.getString("img");
					String advertisementUrl=advertisement.getString("url");
					DataBean.GetDataBean().setmAdvertisementUrl(advertisementUrl);
					DataBean.GetDataBean().setmAdvertisementImageUrl(advertisementImageUrl);
					
					AsyncHttpBitmap mAsyncHttpBitmap=new AsyncHttpBitmap(advertisementImageUrl, new INetBitmapTaskListener() {
						
						@Override
						public String getResult(Bitmap result) {
							// Runs when the async bitmap task finishes, which can be long after
							// handleFloatWindowConfig has returned.
							DataBean.GetDataBean().setmAdvertisementImage(result);
							return null;
						}
					});
					mAsyncHttpBitmap.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} catch (Exception e) {
				if(e!=null){
					LedoSdkLog.w(TAG, "handleFloatWindowConfig::advertisement::"+e.toString(),false,false);;
				}
			}
			try {
				// A missing cancel_button leaves the stored lock value unchanged.
				boolean destructionLock = object.getBoolean("cancel_button");
				DataBean.GetDataBean().setmUserDestructionLock(destructionLock);
			} catch (Exception e) {
			}
		}
		
	}

		//根据屏幕宽度获取滑动速度
		public int getMoveSpeed(){
			// Reduces to width/90. For example, 1080 px gives 12, and 0 width (no context) gives
			// the fallback 20.
			double speed = getWidth()/2d/180d*4d;
			return speed>0?(int)speed:20;
		}
		
		public int getLogoWidth(){
			int w;
			try {
				// Decodes the whole drawable only to read its pixel width after resource density
				// scaling. Any failure to get a bitmap ends in the fallback of 105.
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("float_window_transparent_logo", "drawable", mContext.getPackageName()));
				LedoSdkLog.i(TAG, "getLogoWidth",false,false);
				w = bitmap.getWidth();
			} catch (Exception e) {
				if(e!=null){
					e.printStackTrace();
					LedoSdkLog.w(TAG, "getLogoWidth::"+e.toString(),true,true);
				}
				w=105;
			}
				
			return w;
		}
		
		public int getTabWidth(){
			int w;
			try {
				// Same approach, using the forum tab drawable, with 95 as the fallback.
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("ledo_float_window_tab_bbs", "drawable", mContext.getPackageName()));
				LedoSdkLog.i(TAG, "getTabWidth",false,false);
				w = bitmap.getWidth();
			} catch (Exception e) {
				if(e!=null){
					e.printStackTrace();
					LedoSdkLog.w(TAG, "getTabWidth::"+e.toString(),true,true);
				}
				w=95;
			}
			return w;
		}
		
		public int getBackgroundWidth(){
			int w;
			// Unlike the logo and tab methods, this one has no fallback: a missing drawable or
			// context throws to the caller.
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("float_window_transparent_background", "drawable", mContext.getPackageName()));
			w = bitmap.getWidth();			
			return w;
		}
		
		public int getBackgroundHight(){
			int h;
			// Height comes from a different drawable than getBackgroundWidth and, like it, has no
			// fallback.
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("ledo_float_window_123", "drawable", mContext.getPackageName()));
			h = bitmap.getHeight();			
			return h;
		}
		
		public int getPayBgWidth(){
			int w;
			try {
				// Width and height of the QR-code background are decoded separately from the same
				// drawable, each with 105 as the fallback.
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("ledo_get_two_dimension_code_bgg", "drawable", mContext.getPackageName()));
				LedoSdkLog.i(TAG, "getPayBgWidth",false,false);
				w = bitmap.getWidth();
			} catch (Exception e) {
				if(e!=null){
					e.printStackTrace();
					LedoSdkLog.w(TAG, "getPayBgWidth::"+e.toString(),true,true);
				}
				w=105;
			}
				
			return w;
		}
		
		/**
		 * Decodes the same QR-code background drawable as getPayBgWidth again, this time reading
		 * its height.
		 */
		public int getPayBgHight(){
			int h;
			try {
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("ledo_get_two_dimension_code_bgg", "drawable", mContext.getPackageName()));
				LedoSdkLog.i(TAG, "getPayBgHight",false,false);
				h = bitmap.getHeight();
			} catch (Exception e) {
				if(e!=null){
					e.printStackTrace();
					LedoSdkLog.w(TAG, "getPayBgHight::"+e.toString(),true,true);
				}
				h=105;
			}
				
			return h;
		} 
		//判断当前屏幕方向
		public boolean isScreenOriatationPortrait(Context context) {
		    // True only for ORIENTATION_PORTRAIT. Landscape, undefined or any failure, including a
		    // null context, gives false, so callers pick their landscape values.
		    boolean flag = false;
			try{
				Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
				
				if(mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT){
					flag = true;
				}
			}catch(Exception e){
				if(e!=null){
					e.printStackTrace();
					LedoSdkLog.w(TAG, "isScreenOriatationPortrait::"+e.toString(),true,true);
				}
				flag = false;
			}
			return flag;
		   
		}	
		
		@SuppressWarnings("deprecation")
		public int getkeyboardHeight(RelativeLayout ly){
			  // The method returns the value the listener stored on an earlier layout pass. The
			  // first call returns 0 unless a listener is already set. Each call replaces the
			  // listener added by the previous call.
			  if(mly!=null&&mKeyboardListener!=null){
				  // Removing the old listener first keeps only one listener alive across repeated
				  // calls.
				  mly.getViewTreeObserver().removeGlobalOnLayoutListener(mKeyboardListener);
			  }
			  mly = ly;
			  mly.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {  
                  @Override  
                  public void onGlobalLayout() {  
                      Rect r = new Rect();  

                      // The visible frame shrinks when the soft keyboard covers the window.
                      mly.getWindowVisibleDisplayFrame(r);  
                      int visibleHeight = r.height();  
                      // Measured against the display height of the static context, not the
                      // layout's own height. For example, a 1920 px display with a 1200 px visible
                      // frame stores 720.
                      int hight = getHeight();
                      int keyboardHeight = hight - visibleHeight;
                      mkeyboardHeight = keyboardHeight;
                  }  
              }); 			 		  
			  return mkeyboardHeight;
		}
		/**
		 * 获取本地Bbs论坛父类目录
		 * @param listener:获取类目信息
		 */
		public void getNativeBbstypes(String appid ,final INetBbsTypes listener){
			// Query pairs are appended in this order to the bbs_url resource read from the main
			// activity, so the main activity must exist.
			String url = (new UrlGenerator(MainActivity.GetMainActivity().getString(MainActivity.GetMainActivity().getResources().getIdentifier("bbs_url", "string", MainActivity.GetMainActivity().getPackageName())))).appendPair("ledofrom", "native").setSeperator("&").appendPair("appid", appid).finish();
			new AsyncHttpsGetTask(url, null, new INetTaskListener() {
								
								@Override
								public void onNetInterrupt() {
									listener.onNetInterrupt();
								}
								
								@Override
								public String getResult(String result) {
									try{
									JSONArray jarry = new JSONArray(result);
									List<String> mlist = new ArrayList<String>();
									int iSize = jarry.length();
									// An empty array is reported as an interruption, not as an
									// empty result.
									if(iSize==0){
										listener.onNetInterrupt();
									}else{
									for(int i=0;i<iSize;i++){
									JSONObject itemObject = jarry.getJSONObject(i);
									String name = itemObject.getString("name");
									mlist.add(name);
									}
									listener.getResult(jarry,mlist);									
									}
									}catch(Exception e ){
										e.printStackTrace();
										listener.onNetInterrupt();
									}
									return null;
								}
							}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		/**
		 * Requests the post types for one forum id. The raw reply goes to the caller's listener
		 * unparsed.
		 */
		public void getNativeBbssendtypes(String fid ,final INetTaskListener listener){
			String url = (new UrlGenerator(MainActivity.GetMainActivity().getString(MainActivity.GetMainActivity().getResources().getIdentifier("bbs_url", "string", MainActivity.GetMainActivity().getPackageName())))).appendPair("ledofrom", "app").setSeperator("&").appendPair("postype", "user").appendPair("fid", fid).finish();
			new AsyncHttpsGetTask(url, null, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		
		public void getNativeItem(String fid,final int mtypeid,final int mpage,final INetTaskListener listener){
			// The int arguments are turned into text for the query string, so a typeid of 0 is
			// sent as "typeid=0".
			String typeid = String.valueOf(mtypeid);
			String page = String.valueOf(mpage);
			try{
			if(typeid==null){
				String url = (new UrlGenerator(MainActivity.GetMainActivity().getString(MainActivity.GetMainActivity().getResources().getIdentifier("bbs_url", "string", MainActivity.GetMainActivity().getPackageName())))).appendPair("ledofrom", "app").setSeperator("&").appendPair("ledoaction", "forumlist").appendPair("fid",fid).appendPair("page", page).finish();
				new AsyncHttpsGetTask(url, null, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);;
			}else{
			String url = (new UrlGenerator(MainActivity.GetMainActivity().getString(MainActivity.GetMainActivity().getResources().getIdentifier("bbs_url", "string", MainActivity.GetMainActivity().getPackageName())))).appendPair("ledofrom", "app").setSeperator("&").appendPair("ledoaction", "forumlist").appendPair("fid", fid).appendPair("typeid", typeid).appendPair("page", page).finish();
			new AsyncHttpsGetTask(url, null, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);;
			}
			}catch(Exception e){
				if(e!=null){
					e.printStackTrace();
					LedoSdkLog.w(TAG, "getNativeMypageItem::"+e.toString(),true,true);
				}
			}
		}
		
		/**
		 * The uid query value is the last stored user id from DataManager.
		 */
		public void getNativeMypageItem(String fid,String uid,final int mpage,final INetTaskListener listener){
			String page = String.valueOf(mpage);
			try{
			String url = (new UrlGenerator(MainActivity.GetMainActivity().getString(MainActivity.GetMainActivity().getResources().getIdentifier("bbs_url", "string", MainActivity.GetMainActivity().getPackageName())))).appendPair("ledofrom", "app").setSeperator("&").appendPair("thread", "thread").appendPair("threadtype", "mythread").appendPair("fids",fid).appendPair("uid", DataManager.GetDataManager().GetLastUserid()).appendPair("page", page).finish();
			new AsyncHttpsGetTask(url, null, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);;
			}catch(Exception e){
				if(e!=null){
					e.printStackTrace();
					LedoSdkLog.w(TAG, "getNativeMypageItem::"+e.toString(),true,true);
				}
			}
			
		}
		
		/**
		 * 现金券信息,总数量，过期数量，排序
		 * @param listener
		 */
		public void getAccountVoucherInfo(final INetTaskListener listener){
			String url = mContext.getResources().getString(mContext.getResources().getIdentifier("account_voucher_info_url", "string", mContext.getPackageName()));
			JSONObject object = new JSONObject();
			try {
				object.put("uid",DataManager.GetDataManager().GetLastUserid());
				object.put("appid", LedoCore.gameID_);
				AsyncHttpsPostTask http = new AsyncHttpsPostTask(url, object.toString(), new INetTaskListener() {
					
					@Override
					public void onNetInterrupt() {
						if(listener!=null){
							listener.onNetInterrupt();
						}
					}
					
					@Override
					public String getResult(String result) {
						ArrayList<String> usable = new ArrayList<String>();

						ArrayList<String> unusable = new ArrayList<String>();
						
						final ArrayList<String> sortedUnusable = new ArrayList<String>();
						try {
							JSONObject data = new JSONObject(result);
							String ret = data.getString("ret_code");
							// Only ret_code 0 stores anything. Any other code skips storage, but
							// the listener is still called below.
							if(Integer.parseInt(ret)==0){
								String voucherCount = data.getString("voucher_count");
								String expiredVoucherCount = data.getString("expired_voucher_count");
								String red_tip = data.getString("red_tip");
								
								HashMap<String, String> voucherMap = new HashMap<String, String>();
								voucherMap.put("voucher_count", voucherCount);
								voucherMap.put("expired_voucher_count", expiredVoucherCount);
								voucherMap.put("red_tip", red_tip);
								DataBean.GetDataBean().setmAccountCashCouponInfo(voucherMap);
								
							JSONArray jsonArray = data.getJSONArray("result_data");
							
					     	for(int i=0;i<jsonArray.length();i++){
								String tempValue = jsonArray.getString(i);
								JSONObject js = new JSONObject(tempValue);
								String status = js.getString("status");
								// Status 1 or 3 counts as usable and is inserted at index 0, so
								// the usable list ends up in reverse reply order. Every other
								// status goes to the unusable lists in reply order.
								if(Integer.parseInt(status)==1||Integer.parseInt(status)==3){
									usable.add(0,tempValue);
								}else{
									unusable.add(tempValue);
									sortedUnusable.add(tempValue);
								}
					     	}
					     	
					     	try{
					     		// Status 2 pairs sort by updateTime, newest first. Status 0 pairs
					     		// sort by effectiveDate, oldest first. A 0 against a 2 compares
					     		// effectiveDate with updateTime, later first. Any other pairing
					     		// counts as equal.
					     		Collections.sort(sortedUnusable,new Comparator<String>() {
					     			@Override
					     			public int compare(String lhs, String rhs) {
					     				JSONObject js1= null;
					     				try {
											js1 = new JSONObject(lhs);
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
					     				JSONObject js2 = null;
										try {
											js2 = new JSONObject(rhs);
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
					     				SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
					     				
					     				try {
											if(js1.getString("status").equals("2")&&js2.getString("status").equals("2")){
												Date date1 =null;
												try {
													date1 = df.parse(js1.getString("updateTime"));
												} catch (ParseException e) {
													e.printStackTrace();
												}
												Date date2 =null;
												try {
													date2 = df.parse(js2.getString("updateTime"));
												} catch (ParseException e) {
													e.printStackTrace();
												}
												long Ldate1 = date1.getTime();
												long Rdate2 = date2.getTime();
												if(Ldate1>Rdate2){
													return -1;
												}else if(Ldate1<Rdate2){
													return 1;
												}else if(Ldate1==Rdate2){
													return 0;
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
					     				
					     				try {
											if(js1.getString("status").equals("0")&&js2.getString("status").equals("2")){
												Date date1 =null;
												try {
													date1 = df.parse(js1.getString("effectiveDate"));
												} catch (ParseException e) {
													e.printStackTrace();
												}
												Date date2 =null;
												try {
													date2 = df.parse(js2.getString("updateTime"));
												} catch (ParseException e) {
													e.printStackTrace();
												}
												long Ldate1 = date1.getTime();
												long Rdate2 = date2.getTime();
												if(Ldate1>Rdate2){
													return -1;
												}else if(Ldate1<Rdate2){
													return 1;
												}else if(Ldate1==Rdate2){
													return 0;// 相等
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
					     				
					     				try {
											if(js1.getString("status").equals("2")&&js2.getString("status").equals("0")){
												Date date1 =null;
												try {
													date1 = df.parse(js1.getString("updateTime"));
												} catch (ParseException e) {
													e.printStackTrace();
												}
												Date date2 =null;
												try {
													date2 = df.parse(js2.getString("effectiveDate"));
												} catch (ParseException e) {
													e.printStackTrace();
												}
												long Ldate1 = date1.getTime();
												long Rdate2 = date2.getTime();
												if(Ldate1>Rdate2){
													return -1;
												}else if(Ldate1<Rdate2){
													return 1;
												}else if(Ldate1==Rdate2){
													return 0;// 相等
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
					     				
					     				try {
											if(js1.getString("status").equals("0")&&js2.getString("status").equals("0")){
												Date date1 =null;
												try {
													date1 = df.parse(js1.getString("effectiveDate"));
												} catch (ParseException e) {
													e.printStackTrace();
												}
												Date date2 =null;
												try {
													date2 = df.parse(js2.getString("effectiveDate"));
												} catch (ParseException e) {
													e.printStackTrace();
												}
												long Ldate1 = date1.getTime();
												long Rdate2 = date2.getTime();
												if(Ldate1>Rdate2){
													return 1;
												}else if(Ldate1<Rdate2){
													return -1;
												}else if(Ldate1==Rdate2){
													return 0;// 相等
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
					     				return 0;
					     			}
					     		});
					     		
					     	}catch(Exception e){
					     		// If sorting throws, the unusable list keeps whatever order the
					     		// sort left it in and is still stored.
					     		LedoSdkLog.w(TAG, "Collectionsrr"+sortedUnusable, false, false);
							e.printStackTrace();
					     	}
					     
							DataBean.GetDataBean().setmAccountUsAbleCashCoupon(usable);
							DataBean.GetDataBean().setmAccountUnUsAbleCashCoupon(sortedUnusable);
							}
						} catch (Exception e) {
							// On any parse failure the caller still receives the raw reply, so the
							// listener is called once on every path through getResult.
							e.printStackTrace();
							if(listener!=null){
								listener.getResult(result);
							}
							return null;
						}
						if(listener!=null){
							listener.getResult(result);
						}
						return null;
					}
				});
				http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (Exception e) {
				
			}
		}
		
		/**
		 * Posts the user id, the MD5 of the stored token, the game id, the download channel and
		 * device details, plus a stored QQ access token for user type 21. The verify reply goes
		 * straight to the caller's listener.
		 */
		public void RequestVerifyToken(final INetTaskListener listener) {
			JSONObject object = new JSONObject();
			JSONObject device = new JSONObject();

			try {
				device.put("deviceOS", SystemInfoHelper.getSystemVersion());
				device.put("deviceInfo", SystemInfoHelper.getDeviceTypeAndName());
				device.put("idfa", SystemInfoHelper.onlyDeviceIdfa());

				object.put("userid", DataManager.GetDataManager().GetLastUserid());
				String token = DataManager.GetDataManager().GetLastToken();
				
				// Only the MD5 hash of the token is sent, never the token itself.
				token = MD5.GetMD5Code(token);
				object.put("token", token);//传输MD5
				object.put("gameid", LedoCore.gameID_);
				// The channel is read from manifest metadata through an Activity cast of the
				// stored context.
				object.put("channel", GetChannel.getMetaData((Activity)mContext, "LEDOSDK_DOWNLOAD_CHANNEL"));
				object.put("device", device);

				//传入QQ登录带回的access_token
				if(Integer.valueOf(DataManager.GetDataManager().GetLastUserType())==21){
					try{
						// The QQ token is read from the QQ_token preferences file, keyed by user
						// id. An empty default means no access_token field is added.
						SharedPreferences dataBase = mContext.getSharedPreferences("QQ_token", 0);
						String mQQ_Token = dataBase.getString(DataManager.GetDataManager().GetLastUserid(), "");
						if(mQQ_Token!=null&&(!"".equals(mQQ_Token))){
							object.put("access_token", mQQ_Token);
						}
					}catch(Exception e ){
						if(e!=null){
							e.printStackTrace();
							LedoSdkLog.w(TAG, "RequestVerifyToken::"+e.toString(),true,true);
						}
					}
				}
				String url = mContext.getResources().getString(mContext.getResources().getIdentifier("float_verify_token_url", "string", mContext.getPackageName()));
				AsyncHttpsPostTask http = new AsyncHttpsPostTask(url, object.toString(), listener);
				http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				LedoSdkLog.i(TAG, "RequestPhoneLoginVerifyCode",true,false);
			} catch (Exception e) {
				if(e!=null){
					// Any failure before the request is queued is reported as onNetInterrupt, so
					// the caller hears back even when nothing was sent.
					listener.onNetInterrupt();
					e.printStackTrace();
					LedoSdkLog.w(TAG, "RequestVerifyToken::"+e.toString(),true,true);
				}
			}
		}
}
