/*
 * Shows a blocking error dialog when game resources fail to load and ends the process once the
 * user confirms. showMessageBox and resLoadErrorHandle both post to the UI thread of the game
 * activity. The dialog's only button runs terminateProcess, which logs an event, deletes the
 * extracted assets directory, releases the channel platform through JniProxy, finishes the
 * activity and exits.
 */
package com.melmemex.icefire;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

public class GameResLoadErrorHandle 
{
	public static void showMessageBox()
	{
		// The posted task calls resLoadErrorHandle, which posts again, so the dialog appears after
		// two turns of the UI message loop.
		GameApp.getApp().runOnUiThread(new Runnable() 
		{
	        @Override
	        public void run() 
	        {
	        	resLoadErrorHandle();
	            return;
	        }

		});
	}
	
	private static void terminateProcess()
	{
		FlurryManager.LogEvent("EVENT_GAMERESLOADERROR_TERMINATE_PROCESS");
		String sDirTempAssets = GameApp.getAssetsOutDir();
		UpdateEngineActivity.RemoveDir(sDirTempAssets);
		JniProxy.release();
		GameApp.getApp().finish();
		System.exit(0);
	}
	
	public static void resLoadErrorHandle()
	{
		GameApp.getApp().runOnUiThread(new Runnable() 
		{
	        @Override
	        public void run() 
	        {
	        	String title = "";
	        	String Ok = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("strinfo_res_error_verify", "string"));
	        	String errMsg = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("strinfo_res_error", "string"));
	        	Log.d(errMsg, Ok);

	        	// Not cancelable, so back or an outside touch cannot close it; the single button
	        	// is the only way out and always ends the process.
	        	Dialog dialog = new AlertDialog.Builder(GameApp.getApp())
	        					                 .setTitle(title)
	        					                 .setMessage(errMsg)
		                                    	 .setPositiveButton(Ok,new DialogInterface.OnClickListener() 
		                                    			 			{  
		                                    			 				@Override
		                                    			 				public void onClick(DialogInterface dialog, int whichButton) 
		                                    			 				{  
		                                    			 					terminateProcess();
		                                    			 					return;
		                                    			 				}  
		                                    			 			} 
		                                    	) 
		                                    	.setCancelable(false)
		                                    	.create();  
	        	dialog.show();
	        	return;
	        }
		});
	}
}
