/*
 * Base Fragment that gives its subclasses shared dialog helpers, float-window layout sizing and
 * keyboard-hiding click listeners, and reports lifecycle steps to ActivityInfo hooks. Progress and
 * close dialogs are handed to DialogInvoke, while the confirm and bind dialogs are built here from
 * string resources looked up by name at run time. Bind stores the shown dialog in
 * mBindClosedialog, which closeBindDIalog later dismisses, so Bind must run first. Resume, pause,
 * stop, destroy and startActivity each forward to an ActivityInfo hook, placed either before or
 * after the super call.
 */
package com.dorrolin.androidClient;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.helper.DialogInvoke;

import java.util.TimerTask;

public class IFragment  extends Fragment{
	/**
	 * Assigned only in Bind and null until then, so closeBindDIalog relies on Bind having been
	 * called earlier.
	 */
	AlertDialog mBindClosedialog;
	public ProgressDialog xh_pDialog;
	public AlertDialog.Builder bind_Diaalog;
	
	/**
	 * Passes the hosting activity and the task on to DialogInvoke; getActivity() is null while the
	 * fragment is detached, so call it only while attached.
	 */
	public void showProgressDialog(TimerTask task) {
		DialogInvoke.invokeProgressDialog(this.getActivity(),task);
	}

	public void closeDialog() {
		DialogInvoke.invokeCloseDialog();
	}
	
	public void closeBindDIalog(){
		mBindClosedialog.dismiss();
	}
	
	// 确认对话框
	public void showConfirmDialog(android.content.DialogInterface.OnClickListener clickListener){
		// Each label is resolved by resource name through getIdentifier against the app package,
		// so the strings must exist under these exact names; an unknown name gives id 0 and
		// getString then throws Resources.NotFoundException.
		String DialogShowConfirmTitle= getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Title", "string",getActivity().getPackageName()));
		String DialogShowConfirmMessage= getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Message", "string",getActivity().getPackageName()));
		String DialogShowConfirmButton= getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Button", "string",getActivity().getPackageName()));
		String DialogShowCancerButton= getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_cancer", "string",getActivity().getPackageName()));
		// Not cancelable, so back presses and outside taps cannot dismiss it; only the negative
		// button, which just cancels, or the caller's positive listener closes it.
		new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle(DialogShowConfirmTitle)
				.setMessage(DialogShowConfirmMessage)
				.setNegativeButton(DialogShowCancerButton,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Any exception from cancel is swallowed, so a tap on the negative
								// button never raises an error.
								try {
									dialog.cancel();
								} catch (Exception ex) {									
								}
							}
						})
				.setPositiveButton(DialogShowConfirmButton, clickListener)
				.setCancelable(false).create().show();
	}
	// 确认对话框，取消按钮由调用方处理
		public void showConfirmNoCancerDialog(android.content.DialogInterface.OnClickListener LeftclickListener,
				android.content.DialogInterface.OnClickListener clickListener){
			String DialogShowConfirmTitle= getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Title", "string",getActivity().getPackageName()));
			String DialogShowConfirmMessage= getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Message", "string",getActivity().getPackageName()));
			String DialogShowConfirmButton= getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Button", "string",getActivity().getPackageName()));
			String DialogShowCancerButton= getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_cancer", "string",getActivity().getPackageName()));
			// Uses the same four resource labels as showConfirmDialog, but hands the negative
			// button to LeftclickListener instead of a plain cancel.
			new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setTitle(DialogShowConfirmTitle)
					.setMessage(DialogShowConfirmMessage)
					.setNegativeButton(DialogShowCancerButton,
							LeftclickListener)
					.setPositiveButton(DialogShowConfirmButton, clickListener)
					.setCancelable(false).create().show();
		}
	 //绑定提示
	 public void Bind(android.content.DialogInterface.OnClickListener bindListener){		
	  // The builder is kept in bind_Diaalog and the shown dialog in mBindClosedialog; a second
	  // call replaces both references, so closeBindDIalog only reaches the latest one.
	  bind_Diaalog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	  bind_Diaalog.setMessage("是否需要绑定？");
	  bind_Diaalog.setPositiveButton("确定",bindListener);
	  bind_Diaalog.create();
	  mBindClosedialog = bind_Diaalog.show();		
	 }
	
		public void floatWindowFragmentSize(RelativeLayout fragmentLayout){
			fragmentLayout.setX(FloatGetInformation.getGetInformation().getLaunchXPosition());  
			// Example: a launch Y of 100 and a logo width of 60 put the layout at Y 175, below the
			// logo with a 15 px gap, while X matches the launch X.
			fragmentLayout.setY(FloatGetInformation.getGetInformation().getLaunchYPosition()+FloatGetInformation.getGetInformation().getLogoWidth()+15);
			// Width and height come from the float-window page size, and the new params replace
			// any the layout already had.
			android.widget.RelativeLayout.LayoutParams params=new android.widget.RelativeLayout.LayoutParams(FloatGetInformation.getGetInformation().getFloatWindowPageWidth(),FloatGetInformation.getGetInformation().getFloatWindowPageHeight());
			fragmentLayout.setLayoutParams(params);
		}
		/**
		 * Click listener for a back control: it hides the soft keyboard when it can, then pops the
		 * fragment back stack.
		 */
		public class returnListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {			
				try{//关闭软键盘
					// A softInputMode of 0 means no state or adjust flags are set; any failure in
					// this block, such as a null main activity, is ignored.
					if(MainActivity.GetMainActivity().getWindow().getAttributes().softInputMode == 0){
						  InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					}catch(Exception e){
					}
			// Runs whether or not hiding the keyboard worked, because the try block above swallows
			// every exception.
			getActivity().getFragmentManager().popBackStack();
			}	
		}
		
		/**
		 * Hides the soft keyboard for the clicked view's window without the mode check or
		 * back-stack pop that returnListener does.
		 */
		public class downParentLayout implements View.OnClickListener{

			@Override
			public void onClick(View v) {

				 InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			
		}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        ActivityInfo.exitActivity();
    }

    @Override
    public void onPause() {
        // Uptime is milliseconds since boot, not counting deep sleep, and is reported with the
        // concrete class name before super.onPause.
        long launchTime=SystemClock.uptimeMillis();
        ActivityInfo.pauseActivity(this.getClass().getName(), launchTime);
        super.onPause();
    }

    @Override
    public void onResume() {
       // The concrete subclass name identifies the screen, and the hook runs before
       // super.onResume.
       ActivityInfo.startActivity(this.getClass().getName());
       super.onResume();
    }


    @Override
    public void onStop() {
        // Stop and destroy report after the super call, while resume and pause report before it.
        super.onStop();
        ActivityInfo.stopActivity();
    }

	@Override
    public void startActivity(Intent intent) {
        // The intent is reported before the launch, so the hook sees it even if
        // super.startActivity throws.
        ActivityInfo.startActivity(intent);
        super.startActivity(intent);
    }
	
}
