/*
 * Shows a draggable logo in a small window attached to the host activity's window, slides it to
 * the nearer screen edge after a drag, and on a tap at an edge verifies the login token before
 * opening a second, full-screen window that holds the logo and an animated strip of tabs. One
 * static instance is made by CreateInstance and reached through GetInstance, while the activity,
 * the service, the darkening timer and the screen width are static fields shared by every caller.
 * createFloatView must run before viewListener and the red-dot methods, and createLaunchFloatView
 * (through launchOpenfloatwindow) before spreadTab, since each reads views the earlier call
 * builds. Opening and retracting are gated by the mSpreadIsClick and mRetractIsClick flags on
 * FloatService, and edge slides run in AsyncTasks that change wmParams off the main thread and
 * apply it on the main thread.
 */
package com.dorrolin.androidClient.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.TickFloatWindowLogoChange;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import org.json.JSONException;
import org.json.JSONObject;

/** Manages the floating logo window and its expanded tab window. */
public class FloatWindowManager {
	private static String TAG = "FloatWindowManager";
	/**
	 * Single shared instance; set only by CreateInstance and cleared by RemoveInstance, so
	 * GetInstance returns null outside that span.
	 */
	private static FloatWindowManager mInstance = null;
	
	/**
	 * Static, so each constructor call overwrites them for all code here; mActivity supplies the
	 * window token and the resources looked up by name, mFloatService the application context and
	 * the context for views built in code.
	 */
	private static FloatService mFloatService = null;
	private static Activity mActivity = null;
	/**
	 * Window manager and params of the small logo window; wmParams.x and y are its top-left offset
	 * under LEFT|TOP gravity, changed by the drag listener and the slide tasks and read back by
	 * floatViewConfirmShow.
	 */
	public WindowManager mWindowManager = null;
	public WindowManager.LayoutParams wmParams;
	/**
	 * Copied from FloatGetInformation in createFloatView and createLaunchFloatView and otherwise
	 * left as it was (0 at start); it drives both the snap decision and the right-hand slide
	 * bound.
	 */
	private static int screenWidth;
	/**
	 * wmParams position recorded on ACTION_DOWN; the Y value lets floatViewConfirmShow tell a tap
	 * from a drag.
	 */
	private static float mFloatViewStratX;
	private static float mFloatViewStratY;
	/**
	 * One view per entry of FloatGetInformation.mTabContent, at the same index; filled by
	 * spreadTab and restyled by highlightSelectImageView.
	 */
	private static ImageView[] mImageViewArray;
	public ImageView mFloatView;
	public Button mFloatRemindView;
	public ImageView mRedDot;
	public ImageView mLeftRedDot;
	public MlaunchFloatMoveView mLaunchMoveLayout;
	public ImageView mLaunchFloatView;
	public RelativeLayout mTablayout;
	private ImageView mBbsFloatRedDot;
	private ImageView mAccountFloatRedDot;
	private FloatGetInformation getInformation;
	/**
	 * Static darkening timer; floatWindowDarken replaces it, and touch-down, opening the window
	 * and RemoveInstance cancel it.
	 */
	private static TickFloatWindowLogoChange mLogoDarkenChange;
	public WindowManager.LayoutParams mLaunchParams;
	public WindowManager mLaunchWindowManager = null;
	public RelativeLayout mFloatLayout;
	public RelativeLayout mLaunchFloatLayout;
	public RelativeLayout mOptionTab;
	/**
	 * View id given to whichever reply red dot showReplyRedDot or showLeftReplyRedDot creates.
	 */
	private static final int RED_BOD_ID = 21;
	/**
	 * Edge the logo last snapped toward; set on ACTION_UP and in showLoginRemindDot, read by
	 * StickSlideTask and passed to the darkening timer.
	 */
	public boolean moveLeft = true;
	/**
	 * Set true in launchOpenfloatwindow; while true floatWindowDarken starts no timer.
	 */
	static boolean floatIsOpen = false;
	/**
	 * Screen location of mFloatLayout, taken just before the launch window opens.
	 */
	public static float mFloatAnimationStratX,mFloatAnimationStraty;
	public static int mFloatXPosition,mFloatYPosition;
	/**
	 * Tab codes as stored in FloatGetInformation.mTabContent; spreadTab, highlightSelectImageView
	 * and setBlankClick pick drawables and listeners by them.
	 */
	public final static int NOTICE_TAB_ID=1;
	public final static int BBS_TAB_ID=2;
	public final static int GUIDE_TAB_ID=3;
	public final static int ACCOUNT_TAB_ID=4;
	
	public static void CreateInstance(Activity _act, FloatService floatService)
	{
		// A later call while an instance exists is ignored, even with another activity, until
		// RemoveInstance clears it.
		if(mInstance == null)
			mInstance = new FloatWindowManager(_act, floatService);
	}

	public static FloatWindowManager GetInstance()
	{
		return mInstance;
	}
	
	public static void RemoveInstance()
	{
		// The field is cleared before any cleanup so GetInstance already returns null while views
		// are removed; any exception from cancel, including when no timer was ever started, is
		// ignored.
		FloatWindowManager instance = mInstance;
		mInstance = null;
		try{
			mLogoDarkenChange.cancel();
		}catch(Exception e){}
		// FloatService.onDestroy removes the float layout itself before calling this.
		if(instance != null)
		{
			try{
				// Removes only the launch window built by the latest createLaunchFloatView; if
				// none was added, the exception is dropped.
				instance.mLaunchWindowManager.removeView(instance.mLaunchFloatLayout);
			}catch(Exception e){}
		}
	}
	
	public FloatWindowManager(Activity _act, FloatService floatService)
	{
			// Only stores the context objects; no window exists until createFloatView is called.
			mActivity = _act;
			mFloatService = floatService;
	}
	
	public void createFloatView(){
		try{
			wmParams = new WindowManager.LayoutParams();
			mWindowManager = (WindowManager)mFloatService.getApplication().getSystemService(Context.WINDOW_SERVICE);
			LedoSdkLog.i(TAG, "createFloatView", true, false);
			
			// The attached-dialog window type needs the activity's window token, which is null
			// until the decor view is attached; in that case nothing is added and the method can
			// be called again later.
			if(null == mActivity.getWindow().getDecorView().getWindowToken())
				return;
			
			wmParams.token = mActivity.getWindow().getDecorView().getWindowToken();
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			wmParams.format = PixelFormat.RGBA_8888;
			// Not focusable, so key events keep going to the activity; LEFT|TOP gravity makes x
			// and y plain offsets from the top-left corner, which the drag and snap arithmetic
			// assume.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wmParams.windowAnimations = android.R.style.Animation_Translucent;
			wmParams.x = 0;
			wmParams.y = 0;
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			
			LayoutInflater inflater = LayoutInflater.from(mFloatService.getApplication());
			
			if(FloatGetInformation.getGetInformation() != null)
			{
				getInformation = FloatGetInformation.getGetInformation();
				screenWidth = getInformation.getWidth();
			}
			// Layout, drawable and view ids are looked up by name in the host package;
			// getIdentifier returns 0 for a missing name.
			mFloatLayout = (RelativeLayout)inflater.inflate(mActivity.getResources().getIdentifier("ledo_float_layout", "layout", mActivity.getPackageName()), null);
			mWindowManager.addView(mFloatLayout, wmParams);
			
			Log.i(TAG, "mFloatLayout-->left" + mFloatLayout.getLeft());
			Log.i(TAG, "mFloatLayout-->right" + mFloatLayout.getRight());
			Log.i(TAG, "mFloatLayout-->top" + mFloatLayout.getTop());
			Log.i(TAG, "mFloatLayout-->bottom" + mFloatLayout.getBottom());
			mFloatView = (ImageView)mFloatLayout.findViewById(mActivity.getResources().getIdentifier("float_id", "id", mActivity.getPackageName()));
		    mFloatRemindView = (Button)mFloatLayout.findViewById(mActivity.getResources().getIdentifier("float_remind_id", "id", mActivity.getPackageName()));
			mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo_lite","drawable", mActivity.getPackageName()));
			// Starts the 3000 ms darkening timer right away; nothing starts if the launch window
			// has already been opened.
			floatWindowDarken(3000,true);
			
			// A pending message puts the red dot and the reminder button on the fresh logo;
			// showReplyRedDot hides the reminder, so showRemindDot must come second.
			if(FloatShowRedUtil.getInstence().getmMsgContent() != null && !FloatShowRedUtil.getInstence().getmMsgContent().equals("")
				){
				showReplyRedDot();
				showRemindDot();
				
			}
			
			// Measuring with UNSPECIFIED specs gives the logo a measured size before its first
			// layout pass, which the drag offsets and the snap check read.
			mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED));
			
			FloatAnimationManager.GetInstance().shakeAnimation();
			LedoSdkLog.i(TAG, "createFloatView::floatViewWidth=" + mFloatView.getMeasuredWidth() / 2, true, false);
			LedoSdkLog.i(TAG, "createFloatView::floatViewHeight=" + mFloatView.getMeasuredHeight() / 2, true, false);
		
		}catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "createFloatView::" + e.toString(), true, true);
			}
		}
		
	}
	
	
	
	/**
	 * Must run after createFloatView, since both listeners use mFloatView, mFloatLayout and
	 * wmParams built there.
	 */
	public void viewListener(){
		mFloatView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					try{
						 // Touching restores the bright logo and stops the darkening timer, but
						 // only while a tap is still allowed to open the window.
						 if(mLogoDarkenChange != null && FloatService.mSpreadIsClick)
						 {
							 mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo_lite","drawable", mActivity.getPackageName()));  
						     mLogoDarkenChange.cancel();
						     mLogoDarkenChange = null;
				  
						 }
						 mFloatViewStratX = wmParams.x;
						 mFloatViewStratY = wmParams.y;
					}catch (Exception e) {
						if (e != null) {
							e.printStackTrace();
							LedoSdkLog.w(TAG, "case MotionEvent.ACTION_DOWN:::" + e.toString(), true, true);
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					try{
						 // Centres the logo on the finger: with rawX 300 and a measured width of
						 // 80, x becomes 260; y is lifted a further 25 pixels.
						 wmParams.x = (int)event.getRawX() - mFloatView.getMeasuredWidth()/2;
						 wmParams.y = (int)event.getRawY() - mFloatView.getMeasuredHeight()/2 - 25; 
						 // Any failure while moving is ignored, so the drag goes on with the next
						 // event.
						 mWindowManager.updateViewLayout(mFloatLayout, wmParams);
						
					}catch (Exception e) {
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					System.out.println();
					break;
				case MotionEvent.ACTION_UP:
					// Snap to whichever screen edge is nearer
					if(wmParams.x + mFloatLayout.getMeasuredWidth() / 2 <= screenWidth / 2)
					{
						// Example: screenWidth 1080, x 500 and layout width 80 give a centre of
						// 540, which is not past 540, so the logo goes left.
						moveLeft = true;
					}
					else
					{
					   moveLeft = false;
					}
					// The slide runs in an AsyncTask, so wmParams keeps changing after this
					// handler returns.
					startMoveToSide();
					LedoSdkLog.i(TAG, "getInformation.getWidth/2=" + screenWidth / 2, true, false);
					break;
				default:
					System.out.println();
					break;
				}
				// Returning false lets the view's own touch handling run too, so the click
				// listener below still fires after ACTION_UP.
				return false;
			}
		});
	
		mFloatView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mSpreadIsClick works as a one-shot gate: it is cleared here so repeated taps
				// cannot start a second token check, and the rejection branch below, an unreadable
				// reply, the null user type branch and the "not at an edge" branch of
				// floatViewConfirmShow set it back to true.
				if(LedoCore.isLogin_ && FloatService.mSpreadIsClick)
				{
				    FloatService.mSpreadIsClick = false;
				    // Created before the token check because floatViewConfirmShow and
				    // retractFloatTabWindow read DataManager.GetDataManager().
				    DataManager.CreateInstance(mActivity);
					// The verify reply arrives in getResult; on a network interruption
					// onNetInterrupt goes straight to the position checks without a verified
					// token.
					FloatGetInformation.getGetInformation().RequestVerifyToken(new INetTaskListener() {
						
						@Override
						public String getResult(String data) {
							JSONObject json;
							String Result = null;
							try {
								json = new JSONObject(data);
								Result = json.getString("ret");
								// Only the ret codes -5501 and -5503 count as a failed token
								// check; any other numeric code opens the window, and a
								// non-numeric ret makes parseInt throw a NumberFormatException
								// that is handled like a JSON error below.
								if(Integer.parseInt(Result) == -5501 || Integer.parseInt(Result) == -5503)
								{
									FloatService.mSpreadIsClick = true;
									// The failure is reported to LedoCore through a bundle flag
									// and the window stays closed.
									Bundle bundle =new Bundle();
									bundle.putBoolean("VerifyTokenFialed", true);
									LedoCore.GetInstance().onFinishSDKWork(bundle);
									return null;
								}
								else
								{
									 // Any other code goes on to the position and user checks.
									 floatViewConfirmShow();
								}
							} catch (JSONException | NumberFormatException e) {
								e.printStackTrace();
								FloatService.mSpreadIsClick = true;
							}
							
							return null;
						}
						
						@Override
						public void onNetInterrupt() {
							 floatViewConfirmShow();
						}
					});
					
					
				}
			
			}
		
		});
	
	}
	 
	 private void floatViewConfirmShow()
	 {
		  // Read when the verify reply arrives, so it includes any change the edge slide made
		  // since ACTION_UP. Example: with a start Y of 400, a Y of 430 passes and 460 fails; x at
		  // or below 5 counts as the left edge and x at or above screenWidth minus the layout
		  // width as the right one, which the slide tasks reach by running x past 0 or up to
		  // screenWidth.
		  float float_y = wmParams.y;
		  float_y = wmParams.y;
		  // Open only if the logo was not dragged and rests at a screen edge
		  if(mFloatViewStratY - 50 < float_y && float_y < mFloatViewStratY + 50 && (wmParams.x <= 5 || 
				  wmParams.x  >= screenWidth - mFloatLayout.getWidth()))
		{
		  // A null user type keeps the window closed and re-arms the tap; otherwise the temp-user
		  // flag is set by comparing with the usertype_temp string resource.
		  String userType = DataManager.GetDataManager().GetLastUserType();
		  String userTypeTemp = mActivity.getResources().getString(mActivity.getResources().getIdentifier("usertype_temp", "string", mActivity.getPackageName()));
		  if(userType == null)
				FloatService.mSpreadIsClick = true;
		  else
		  { 
			if(userType.equals(userTypeTemp))
				DataBean.GetDataBean().setmIsTempUser(true);
			else
				DataBean.GetDataBean().setmIsTempUser(false);
		
			// INVISIBLE keeps the logo's space in the layout while it is hidden.
			mFloatView.setVisibility(View.INVISIBLE);
			
			// The layout's screen position is saved for the opening animation before the launch
			// window is built.
			int[] location = new int[2];
			mFloatLayout.getLocationOnScreen(location);
			mFloatAnimationStratX =  location[0];
		    mFloatAnimationStraty = location[1];
		    retractReplyRedDot();
			// mSpreadIsClick stays false on this path; retractFloatTabWindow acts only once it is
			// true again.
			launchOpenfloatwindow();
			mFloatView.clearAnimation();	
			// Fetches the red-dot state; the result is handed to FloatShowRedUtil and an
			// interruption is ignored.
			FloatShowRedUtil.getInstence().getFloatRedInfo(new INetTaskListener() {
					
					@Override
					public void onNetInterrupt() {
						
					}
					
					@Override
					public String getResult(String data) {
						FloatShowRedUtil.getInstence().handleResultGetInfo(data);
					  return null;
					}
				});
			
			// Refreshes user and voucher data, then records the open event and starts the
			// display-time measurement.
			FloatGetInformation.getGetInformation().getUserInformation(mActivity);
			FloatGetInformation.getGetInformation().getAccountVoucherInfo(null);
			RecordEventUtil.ledoSdkRecordEvent("suspend_open", true);
			StatisticPageTime.getStatisticPageTime().statisticTime("suspend_display_time");
			  
			}
    	 	}
	    	else
	    	{
	    		FloatService.mSpreadIsClick = true;
	    	}
	    	

	 }
	
	public void showRemindDot()
	{
		try {
			// Shows the reminder button with the current message text; before createFloatView the
			// button is null and the exception is logged.
			mFloatRemindView.setVisibility(View.VISIBLE);
			String currentRed = FloatShowRedUtil.getInstence().getmMsgContent();
			mFloatRemindView.setText(currentRed);
			LedoSdkLog.i(TAG, "showRemindDot", false, false);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "showRemindDot::" + e.toString(), true, true);
			}
		}
	}
	
	/** Shows the red dot aligned to the right edge of the logo. */
	public void showReplyRedDot()
	{
		try {
			// retractReplyRedDot hides and drops both dots and the reminder first, leaving mRedDot
			// null, so a new dot view is built and added to mFloatLayout here.
			retractReplyRedDot();
			if (mRedDot != null) 
			{
				mRedDot.setVisibility(View.VISIBLE);
			}
			else 
			{
				mRedDot = new ImageView(mFloatService);
				mRedDot.setId(RED_BOD_ID);
				mRedDot.setBackgroundResource(mActivity.getResources().getIdentifier(
								"ledo_float_window_reply_red_dot", "drawable", mActivity.getPackageName()));
				RelativeLayout.LayoutParams redDotParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// ALIGN_RIGHT against the logo's id puts the dot's right edge on the logo's right
				// edge.
				redDotParams.addRule(RelativeLayout.ALIGN_RIGHT,mActivity.getResources().getIdentifier("float_id", "id", mActivity.getPackageName()));
				mFloatLayout.addView(mRedDot, redDotParams);
			}
			LedoSdkLog.i(TAG, "showReplyRedDot", false, false);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "showReplyRedDot::" + e.toString(), true, true);
			}
		}
	
	}
	
	
	/** Shows the red dot aligned to the left edge of the logo. */
	public void showLeftReplyRedDot()
	{
		try {
			// Same steps as showReplyRedDot, mirrored to the logo's left edge; both dots share
			// RED_BOD_ID.
			retractReplyRedDot();
			if (mLeftRedDot != null) 
			{
				mLeftRedDot.setVisibility(View.VISIBLE);
			}
			else 
			{
				mLeftRedDot = new ImageView(mFloatService);
				mLeftRedDot.setId(RED_BOD_ID);
				mLeftRedDot.setBackgroundResource(mActivity.getResources().getIdentifier(
								"ledo_float_window_reply_red_dot", "drawable", mActivity.getPackageName()));
				RelativeLayout.LayoutParams redDotParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				redDotParams.addRule(RelativeLayout.ALIGN_LEFT,mActivity.getResources().getIdentifier("float_id", "id", mActivity.getPackageName()));
				mFloatLayout.addView(mLeftRedDot, redDotParams);
			}
			LedoSdkLog.i(TAG, "mLeftRedDot", false, false);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "mLeftRedDot::" + e.toString(), true, true);
			}
		}
	
	}

	public void showLoginRemindDot()
	{
		// Either branch acts only when a non-empty message is pending.
		if(moveLeft)
		{
			try {
				if(FloatShowRedUtil.getInstence().getmMsgContent() != null  && !FloatShowRedUtil.getInstence().getmMsgContent().equals("")
					)
				{
					mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo_lite","drawable", mActivity.getPackageName()));  
					showReplyRedDot();
					showRemindDot();
					FloatAnimationManager.GetInstance().shakeAnimation();
					floatWindowDarken(3000,true);
					
				}
			} catch (Exception e) {
			}
		}
		else
		{
			try {
				if(FloatShowRedUtil.getInstence().getmMsgContent() != null  && !FloatShowRedUtil.getInstence().getmMsgContent().equals("")
					)
				{
				
					// From the right edge the logo jumps to the top-left corner and stays hidden;
					// StickLiftSideTask then takes x from 1 to -4999 in one step and shows it
					// again with the dot and reminder.
					wmParams.x = 1;
					wmParams.y = 0;
					moveLeft = true;
					mFloatView.setVisibility(View.GONE);
					startMoveToLeftSide();
				}
			} catch (Exception e) {
			}
		}
	}
	
	public void retractReplyRedDot()
	{
		try {
			// Views are hidden and their references dropped, so the next show call builds new
			// ones.
			if (mRedDot != null) 
			{
				mRedDot.setVisibility(View.GONE);
				mRedDot = null;
			}
			if (mLeftRedDot != null) 
			{
				mLeftRedDot.setVisibility(View.GONE);
				mLeftRedDot = null;
			}
			// Uses the singleton rather than this; with no instance the exception is logged, after
			// both dots are already cleared.
			FloatWindowManager.GetInstance().mFloatRemindView.setVisibility(View.GONE);
			
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "retractReplyRedDot::" + e.toString(), true, true);
			}
		}
	}
	
	public void retractFloatBbsRedDot()
	{
		try {
			// Hides the BBS tab dot built by spreadTab; a null field means none is shown.
			if (mBbsFloatRedDot != null) 
			{
				mBbsFloatRedDot.setVisibility(View.GONE);
				mBbsFloatRedDot = null;
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "retractFloatBbsRedDot::" + e.toString(), true, true);
			}
		}
	}
	
	public void retractFloatAccountRedDot()
	{
		try {
			if (mAccountFloatRedDot != null) 
			{
				mAccountFloatRedDot.setVisibility(View.GONE);
				mAccountFloatRedDot = null;
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "retractFloatBbsRedDot::" + e.toString(), true, true);
			}
		}
	}
	
	private void launchOpenfloatwindow() {
		try {
			// floatIsOpen is set first so no darkening timer is started while the window opens;
			// any running one is cancelled below.
			floatIsOpen = true;
			retractReplyRedDot();
			mFloatView.setVisibility(View.INVISIBLE);
			// The full-screen launch window must exist before the rotation animation runs.
			createLaunchFloatView();
			FloatAnimationManager.GetInstance().rotateToOpenPositionAnimation();
			if(mLogoDarkenChange != null)
			{
				mLogoDarkenChange.cancel();
				mLogoDarkenChange = null; 
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "launchOpenfloatwindow::" + e.toString(), true, true);
			}
		}
		
		
	}
	
	/** Builds the tab strip from the configured tab content and animates it open. */
	public void spreadTab()
	{
		try {
		// mOptionTab holds the tab background (id 1) and the top image (id 6), which the RIGHT_OF
		// 1 rule places beside it.
		mOptionTab = new RelativeLayout(mFloatService);
		mOptionTab.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		mTablayout = new RelativeLayout(mFloatService);
		mTablayout.setId(1);
		mTablayout.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_tab_launch", "drawable", mActivity.getPackageName()));
		ImageView img = new ImageView(mFloatService);
		RelativeLayout.LayoutParams topImageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		topImageParams.addRule(RelativeLayout.RIGHT_OF,1);
		img.setId(6);
		img.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_tab_launch_top", "drawable", mActivity.getPackageName()));
	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		mOptionTab.addView(mTablayout);
		mOptionTab.addView(img, topImageParams);
		// With no tab content the strip is still added, empty, and mImageViewArray keeps its old
		// value.
		if(FloatGetInformation.mTabContent != null)
		{
		FloatGetInformation.getGetInformation();
		mImageViewArray = new ImageView[FloatGetInformation.mTabContent.length];
		for(int i = 0; i < FloatGetInformation.mTabContent.length; i ++)
		{
			ImageView thisTab = new ImageView(mFloatService);
			mImageViewArray[i] = thisTab;
			// Tab i gets id i + 30 so later tabs and the tab dots can refer to it.
			thisTab.setId(i + 30);

			// An unknown code still gets a slot and an id but no background or listener.
			if(FloatGetInformation.mTabContent[i] == NOTICE_TAB_ID)
			{
				thisTab.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_notice_common", "drawable", mActivity.getPackageName()));
				thisTab.setOnClickListener(InvokeListener.GetInstance().invokeNoticeListener());
			}
			else if(FloatGetInformation.mTabContent[i] == BBS_TAB_ID)
			{
			    if(FloatGetInformation.mTabContent[i] == BBS_TAB_ID && DataBean.GetDataBean().getmIsShowReply())
				{
					
					mBbsFloatRedDot = new ImageView(mFloatService);
					mBbsFloatRedDot.setBackgroundResource(mActivity.getResources().getIdentifier(
									"ledo_float_window_reply_red_dot", "drawable", mActivity.getPackageName()));
					RelativeLayout.LayoutParams redDotParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The dot is inset from the tab's top-right corner by a ninth of the logo
					// width, e.g. 10 pixels for a 90-pixel logo; RelativeLayout resolves the
					// ALIGN_RIGHT id at layout time, so adding the dot before its tab works.
					redDotParams.setMargins(0, FloatGetInformation.getGetInformation().getLogoWidth() / 9,
							FloatGetInformation.getGetInformation().getLogoWidth() / 9, 0 );
					redDotParams.addRule(RelativeLayout.ALIGN_RIGHT,i + 30);
					mTablayout.addView(mBbsFloatRedDot, redDotParams);
				}
			    thisTab.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_bbs_common", "drawable", mActivity.getPackageName()));
				thisTab.setOnClickListener(InvokeListener.GetInstance().invokeBbsListener());
		
			}
			else if(FloatGetInformation.mTabContent[i] == ACCOUNT_TAB_ID)
			{
				// The account dot shows if any of the five DataBean flags is set; its inset uses
				// the background width instead of the logo width.
				if(FloatGetInformation.mTabContent[i] == ACCOUNT_TAB_ID && (DataBean.GetDataBean().getmIsTempUser() ||DataBean.GetDataBean().getmCashCouponRedDot() || DataBean.GetDataBean().getmOldCashCouponRedDot()|| DataBean.GetDataBean().getmIsErrorLogin() || DataBean.GetDataBean().getmIsKefuMessage())
						)
				{
					mAccountFloatRedDot = new ImageView(mFloatService);
					mAccountFloatRedDot.setBackgroundResource(mActivity.getResources().getIdentifier(
									"ledo_float_window_reply_red_dot", "drawable", mActivity.getPackageName()));
					RelativeLayout.LayoutParams redDotParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					redDotParams.addRule(RelativeLayout.ALIGN_RIGHT,i + 30);
					redDotParams.setMargins(0, FloatGetInformation.getGetInformation().getBackgroundWidth() / 9,
							FloatGetInformation.getGetInformation().getBackgroundWidth() / 9, 0 );
					mTablayout.addView(mAccountFloatRedDot, redDotParams);
				}
			    thisTab.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_account_common", "drawable", mActivity.getPackageName()));
			    thisTab.setOnClickListener(InvokeListener.GetInstance().invokeAccountListener());
			}
			else if(FloatGetInformation.mTabContent[i] == GUIDE_TAB_ID)
			{
				thisTab.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_guide_common", "drawable", mActivity.getPackageName()));
				thisTab.setOnClickListener(InvokeListener.GetInstance().invokeGuideListener());
			}
			
			// The first tab starts half a logo width in; each later one sits RIGHT_OF the previous
			// id, e.g. contents {1, 2, 4} give ids 30, 31, 32 in one row.
			if(i == 0)
			{
				RelativeLayout.LayoutParams ccLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				ccLayoutParams.setMargins( FloatGetInformation.getGetInformation().getLogoWidth() / 2,
                                  0, 0, 0);
				ccLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mTablayout.addView(thisTab, ccLayoutParams);
			}
			else
			{
				RelativeLayout.LayoutParams ccLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				ccLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				ccLayoutParams.addRule(RelativeLayout.RIGHT_OF, i - 1 + 30);
				mTablayout.addView(thisTab, ccLayoutParams);
				
			}			
		}
		
			}
		// Added at index 0 of the launch layout, so it is drawn beneath the logo, and placed to
		// start at the logo's centre; createLaunchFloatView must have run first or this throws
		// into the catch.
		mLaunchFloatLayout.addView(mOptionTab, 0, layoutParams);
		mOptionTab.setX(FloatGetInformation.getGetInformation().getLaunchXPosition()  + FloatGetInformation.getGetInformation().getLogoWidth() / 2);
		mOptionTab.setY(FloatGetInformation.getGetInformation().getLaunchYPosition());
		FloatAnimationManager.GetInstance().spreadTabAnimation(mTablayout);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "spreadTab::" + e.toString(), true, true);
			}
		}
	
	}

	/** Highlights the tab of the given type and resets the others. */
	public void highlightSelectImageView(int tabType)
	{
		try {
		// Relies on mImageViewArray being built from the same mTabContent; a tabType matching no
		// entry leaves every tab with its common drawable.
		for(int i = 0; i < FloatGetInformation.mTabContent.length; i ++)
		{
			if(FloatGetInformation.mTabContent[i] == NOTICE_TAB_ID)
			{
			   if(FloatGetInformation.mTabContent[i] == tabType)
			   {
			   mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_notice", "drawable", mActivity.getPackageName()));
			   }
			   else 
			   {
			   mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_notice_common", "drawable", mActivity.getPackageName()));
			   }
			}
			if(FloatGetInformation.mTabContent[i] == BBS_TAB_ID)
			{
			   if(FloatGetInformation.mTabContent[i] == tabType)
			   {
			   mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_bbs", "drawable", mActivity.getPackageName()));
			   }
			   else 
			   {
			   mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_bbs_common", "drawable", mActivity.getPackageName()));
			   }
			}
			else if(FloatGetInformation.mTabContent[i] == ACCOUNT_TAB_ID)
			{
				 if(FloatGetInformation.mTabContent[i] == tabType)
				   {
				   mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_account", "drawable", mActivity.getPackageName()));
				   }
				 else 
				   {
				   mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_account_common", "drawable", mActivity.getPackageName()));
				   }
			}
			else if(FloatGetInformation.mTabContent[i] == GUIDE_TAB_ID)
			{
				   if(FloatGetInformation.mTabContent[i] == tabType)
				   {
				   mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_guide_heighlighted", "drawable", mActivity.getPackageName()));
				   }
				   else 
				   {
				     mImageViewArray[i].setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_tab_guide_common", "drawable", mActivity.getPackageName()));
				   }
		    }	
		}
	
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "highlightSelectImageView::" + e.toString(), true, true);
			}
		}
		
	}
	
	/** Plays the tab retract animation. */
	private void retractTbaLayout() 
	{
		try {
			// Needs mTablayout, which spreadTab builds.
			FloatAnimationManager.GetInstance().retractTabAnimation(mTablayout);
			
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "retractTbaLayout::" + e.toString(), true, true);
		
			}
		}
	}

	/** Recreates the logo inside the launch layout. */
	protected void reconsitutionLaunchView() 
	{
		try {
			// The new logo view keeps id 2 and is inserted at index 0, so it is drawn beneath the
			// other children of the launch layout.
			mLaunchFloatLayout.removeView(mLaunchFloatView);
			mLaunchFloatView = new ImageView(mFloatService);
			mLaunchFloatView.setId(2);
			mLaunchFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo", "drawable", mActivity.getPackageName()));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mLaunchFloatLayout.addView(mLaunchFloatView, 0, layoutParams);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "reconsitutionLaunchView::" + e.toString(), true, true);
			}
		}		
	}
	
	
	/** Creates the full-screen launch window holding the logo. */
	private void  createLaunchFloatView(){
		try{
			// Each call builds a new layout and adds a new window; mLaunchFloatLayout then points
			// at the newest, which is the one RemoveInstance removes.
			mLaunchParams = new WindowManager.LayoutParams();
			mLaunchWindowManager = (WindowManager)mFloatService.getApplication().getSystemService(Context.WINDOW_SERVICE);
			Log.i(TAG, "mWindowManager--->" +mLaunchWindowManager);
		
			mLaunchParams.token = mActivity.getWindow().getDecorView().getWindowToken();
			mLaunchParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			mLaunchParams.format = PixelFormat.RGBA_8888;
		    // Full-screen, not focusable and MATCH_PARENT both ways, so the window covers the
		    // screen and a tap anywhere outside the tabs reaches the click listener below.
		    mLaunchParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mLaunchParams.gravity = Gravity.LEFT | Gravity.TOP;
			mLaunchParams.windowAnimations = android.R.style.Animation_Translucent;
			mLaunchParams.x = 0;
			mLaunchParams.y = 0;
			mLaunchParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	        mLaunchParams.height = WindowManager.LayoutParams.MATCH_PARENT;
	        LayoutInflater.from(mFloatService.getApplication());
	        if(FloatGetInformation.getGetInformation() != null)
			{
				getInformation = FloatGetInformation.getGetInformation();
				screenWidth = getInformation.getWidth();
			}
	        // This style, looked up by name, replaces the translucent animation set above.
	        mLaunchParams.windowAnimations = mActivity.getResources().getIdentifier("float_window_launch_style", "style", mActivity.getPackageName());
	        mLaunchFloatLayout = new RelativeLayout(mFloatService);
	        mLaunchFloatLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	        mLaunchFloatLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					retractFloatTabWindow();
				}
			});
	        
	        mLaunchFloatView =  new ImageView(mFloatService);
			mLaunchFloatView.setId(2);
			mLaunchFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo", "drawable", mActivity.getPackageName()));
		    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
	        // The logo sits inside mLaunchMoveLayout, which fills mLaunchFloatLayout; spreadTab
	        // later inserts the tab strip at index 0 of mLaunchFloatLayout.
	        mLaunchMoveLayout = new MlaunchFloatMoveView(mFloatService);
	        mLaunchMoveLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	     
	        mLaunchMoveLayout.addView(mLaunchFloatView, layoutParams);
	        mLaunchFloatLayout.addView(mLaunchMoveLayout);
	        mLaunchWindowManager.addView(mLaunchFloatLayout, mLaunchParams);
	        mLaunchFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED));
	    			
	    	Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth()/2);
	    	Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight()/2);
  	     	    	
		    // Tapping the logo and tapping the empty area both retract the window.
		    mLaunchFloatView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						retractFloatTabWindow();
				}
			});
		     LedoSdkLog.i(TAG, "createLaunchFloatView", true, false);

		}catch (Exception e) {
				if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "createLaunchFloatView::" + e.toString(), true, true);
				}
			}
	
	}
	
	
	/** Retracts the tab window and clears the main container. */
	public void retractFloatTabWindow()
	{
		try {
			// Both flags must be true; mRetractIsClick is cleared at once so repeated taps start
			// only one retract, and this method never sets it back.
			if(FloatService.mRetractIsClick && FloatService.mSpreadIsClick)
			{
				FloatService.mRetractIsClick = false; 
			    String userType = DataManager.GetDataManager().GetLastUserType();
			    String userTypeTemp = mActivity.getResources().getString(mActivity.getResources().getIdentifier("usertype_temp", "string", mActivity.getPackageName()));
			    
			    
			    // A null user type ends in the outer catch, with mRetractIsClick already cleared.
			    if(userType.equals(userTypeTemp))
					DataBean.GetDataBean().setmIsTempUser(true);
				else	
					DataBean.GetDataBean().setmIsTempUser(false);
			    retractTbaLayout();
			    
				
				try{
					// Clearing the main activity's container has its own catch, so a failure there
					// still lets the display-time call run.
					if(MainActivity.GetMainActivity() != null)
					{
						RelativeLayout mRelative = (RelativeLayout)MainActivity.GetMainActivity().findViewById(MainActivity.GetMainActivity().getResources().getIdentifier("container_main", "id",MainActivity.GetMainActivity().getPackageName()));
						mRelative.removeAllViews();
						LedoSdkLog.i(TAG, "retractFloatTabWindow::main.finish", true, false);
					}
				}
				catch (Exception e) {
					if (e != null) {
						e.printStackTrace();
						LedoSdkLog.w(TAG, "retractFloatTabWindow::GuidePage" + e.toString(), true, true);
				
					}
				}
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
				
			}
		} 
		catch (Exception e) 
		{
			if (e != null) 
			{
			  e.printStackTrace();
			  LedoSdkLog.w(TAG, "retractFloatTabWindow::" + e.toString(), true, true);
			}
		}
	}

	/** Starts the timer that darkens the logo while the tab window is closed. */
	public void floatWindowDarken(int time, boolean isShowRed)
	{
		// While the launch window is open no timer starts.
		if(!floatIsOpen)
		{
		  try {
			  // Any running timer is cancelled before the replacement starts, so only one is
			  // active at a time.
			  if(mLogoDarkenChange != null)
				  mLogoDarkenChange.cancel();
			  mLogoDarkenChange = new TickFloatWindowLogoChange(time,1000L,GetInstance().mFloatView,mActivity,moveLeft,mFloatRemindView,isShowRed);
			   mLogoDarkenChange.start();	
		   } catch (Exception e) {
			   if (e != null) {
				   e.printStackTrace();
				   LedoSdkLog.w(TAG, "floatWindowDarken::" + e.toString(), true, true);
			   }
		   }
		}
		   
	}
	
	/** Slides the logo to the nearer screen edge. */
	public void startMoveToSide()
	{
		// A new AsyncTask is made each time because a task instance can execute only once; on
		// current Android versions the default execute() runs tasks one after another on a single
		// background thread.
		new StickSlideTask().execute();
	}
	
	public void startMoveToLeftSide()
	{
		new StickLiftSideTask().execute();
	}
	
	/** Adds transparent click targets over the tab strip to the given container. */
	public void setBlankClick(Activity mainView,RelativeLayout mRelative)
	{
		try {
			// A view with id 20, the first tab button, marks buttons already added, so repeated
			// calls change nothing.
			if(mRelative.findViewById(20) == null)
			{
				int sum = 0;
				// Runs one pass more than there are tabs, and the extra last button retracts the
				// window. sum always equals i + 1, so button i sits at launchX + logoWidth +
				// backgroundWidth * i, e.g. 100, 180, 260 for a launchX of 0, a logo width of 100
				// and a background width of 80.
				for(int i = 0;i < FloatGetInformation.mTabContent.length + 1;i ++)
				{
					sum = sum + 1;
					Button thisButton = new Button(mainView);
					thisButton.setId(i + 20);
					// A code matching no tab type gets a button with no listener.
					if(i < FloatGetInformation.mTabContent.length)
					{
						if(FloatGetInformation.mTabContent[i] == NOTICE_TAB_ID)
						{
							thisButton.setOnClickListener(InvokeListener.GetInstance().invokeNoticeListener());
						}
						else if(FloatGetInformation.mTabContent[i] == BBS_TAB_ID)
						{
							thisButton.setOnClickListener(InvokeListener.GetInstance().invokeBbsListener());
						}
						else if(FloatGetInformation.mTabContent[i] == ACCOUNT_TAB_ID)
						{
							thisButton.setOnClickListener(InvokeListener.GetInstance().invokeAccountListener());
						}
						else if(FloatGetInformation.mTabContent[i] == GUIDE_TAB_ID)
						{
							thisButton.setOnClickListener(InvokeListener.GetInstance().invokeGuideListener());
						}
						
					}
					else
					{
						thisButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								GetInstance().retractFloatTabWindow();
							}
						});
					}
					
					
					
					// On the first pass a transparent logo button at the launch position is also
					// added, which retracts the window; it and the first tab button go in at index
					// 0, beneath existing children.
					if(i == 0)
					{
						Button logoButton = new Button(mainView);
						logoButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
						logoButton.setBackgroundResource(mainView.getResources().getIdentifier("float_window_transparent_logo", "drawable", mainView.getPackageName()));
						RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						mRelative.addView(logoButton, 0, logoLayoutParams);
						logoButton.setX(FloatGetInformation.getGetInformation().getLaunchXPosition());
						logoButton.setY(FloatGetInformation.getGetInformation().getLaunchYPosition());
						logoButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								GetInstance().retractFloatTabWindow();
							}
						});
						thisButton.setBackgroundResource(mainView.getResources().getIdentifier("float_window_transparent_background", "drawable", mainView.getPackageName()));
						thisButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
				
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
						mRelative.addView(thisButton, 0, layoutParams);
						thisButton.setX(FloatGetInformation.getGetInformation().getLaunchXPosition() + FloatGetInformation.getGetInformation().getLogoWidth() + FloatGetInformation.getGetInformation().getBackgroundWidth() * (sum - 1));
						thisButton.setY(FloatGetInformation.getGetInformation().getLaunchYPosition());
					}
					else
					{
						thisButton.setBackgroundResource(mainView.getResources().getIdentifier("float_window_transparent_background", "drawable", mainView.getPackageName()));
						thisButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
					
				        RelativeLayout.LayoutParams ccLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
						mRelative.addView(thisButton, ccLayoutParams);

						thisButton.setX(FloatGetInformation.getGetInformation().getLaunchXPosition() + FloatGetInformation.getGetInformation().getLogoWidth() + FloatGetInformation.getGetInformation().getBackgroundWidth() * (sum - 1));
						thisButton.setY(FloatGetInformation.getGetInformation().getLaunchYPosition());
					}
				
				}
		  } 
		} catch (Exception e) {
			  if (e != null) {
			  e.printStackTrace();
			  LedoSdkLog.w(TAG, "onWindowFocusChanged::" + e.toString(), true, true);
			  }
		}
		
	}
	
	/** Moves the logo to the left edge, then shows it with its red dot and reminder. */
	class StickLiftSideTask extends AsyncTask<Void, Void, Void> 
	{
		
		@Override
		protected Void doInBackground(Void... params) 
		{
					// From showLoginRemindDot x starts at 1, so one pass takes it to -4999 after a
					// 500 ms wait and a 100 ms pause.
					while(wmParams.x > 0)
					{
						try {
							Thread.sleep(500);
						} catch (Exception e) {
							if (e != null) {
								e.printStackTrace();
								LedoSdkLog.w(TAG, "StickSlideTask.doInBackground_if::" + e.toString(), true, true);
							}
						}					
						// wmParams is changed on this background thread and only applied to the
						// window in onProgressUpdate on the main thread.
						wmParams.x = wmParams.x - 5000;
						publishProgress();
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							if (e != null) {
								e.printStackTrace();
								LedoSdkLog.w(TAG, "StickSlideTask.doInBackground_if::" + e.toString(), true, true);
							}
						}
					}
				return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Applies the new position on the main thread and resets the logo to its bright
			// drawable at each step.
			mWindowManager.updateViewLayout(mFloatLayout, wmParams);
			// The logo is kept invisible during every step; onPostExecute makes it visible again.
			mFloatView.setVisibility(View.INVISIBLE);
			mFloatView.setBackgroundResource(mActivity.getResources().getIdentifier("ledo_float_window_logo_lite","drawable", mActivity.getPackageName()));
		}
				
				
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// Only here does the logo become visible again; it then shakes, shows its dot and
			// reminder and starts the 3000 ms darkening timer.
			mFloatView.setVisibility(View.VISIBLE);
			FloatAnimationManager.GetInstance().shakeAnimation();
			showReplyRedDot();
			showRemindDot();
			floatWindowDarken(3000,true);
		}
	}
	
	/** Slides the logo step by step to the left or right screen edge. */
	class StickSlideTask extends AsyncTask<Void, Void, Void> 
	{
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			// getMoveSpeed must be positive, otherwise neither loop ends.
			if(moveLeft)
			{
				// Left: x falls by the move speed every 4 ms until it is at or below 0, e.g. 300
				// with speed 40 stops at -20, which passes the x <= 5 edge test in
				// floatViewConfirmShow.
				while(wmParams.x > 0)
				{
					wmParams.x = wmParams.x - FloatGetInformation.getGetInformation().getMoveSpeed();
					publishProgress();
					
				    try {
						Thread.sleep(4);
					} catch (Exception e) { 
						if (e != null) {
							e.printStackTrace();
							LedoSdkLog.w(TAG, "StickSlideTask.doInBackground_if::" + e.toString(), true, true);
						}
					}				
				
				}
			}
			else
			{
				// Right: x grows until it reaches screenWidth, which is past the screenWidth minus
				// layout width threshold that floatViewConfirmShow checks.
				while(wmParams.x < screenWidth)
				{
					wmParams.x = wmParams.x + FloatGetInformation.getGetInformation().getMoveSpeed();
					publishProgress();
					 try {
							Thread.sleep(4);
						} catch (Exception e) {
							if (e != null) {
								e.printStackTrace();
								LedoSdkLog.w(TAG, "StickSlideTask.doInBackground_else::" + e.toString(), true, true);
							}
						}
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Runs on the main thread and applies the latest wmParams written by doInBackground.
			mWindowManager.updateViewLayout(mFloatLayout, wmParams);
		}
		
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// && binds tighter than ||, so this is true when either dot exists and is shown; the
			// result decides whether the 1000 ms timer keeps the red dot.
			if(mRedDot != null && mRedDot.isShown() || mLeftRedDot != null && mLeftRedDot.isShown())
			floatWindowDarken(1000,true);
			else
			floatWindowDarken(1000,false);
		}
	}
	
}
