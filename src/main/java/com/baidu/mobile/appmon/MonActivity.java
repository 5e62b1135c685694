/*
 * A short-lived activity that is opened through a URI and finishes as soon as onCreate has run. It
 * reads the sk query parameter and the URI host, then hands both to reportSecretKey.
 * reportSecretKey stores the last key and a sent flag in the private preferences file
 * __appmon_sdk. It fires a StatSDKService event unless the same key is already stored with the
 * flag set. The lifecycle overrides forward to the static ActivityInfo hooks.
 */
package com.baidu.mobile.appmon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.mtjstatsdk.StatSDKService;
import com.welvilio.agent.android.harvest.ActivityInfo;

public class MonActivity extends Activity {
	public static final String AD_SP_FILE_SK = "sk";
	public static final String AD_SP_FILE_IS = "is";
	
	/**
	 * Static, so it keeps the most recent URI's host across instances. It must be written before
	 * reportSecretKey runs, because that method reads it for the event.
	 */
	private static String host = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Any exception is logged and swallowed, so finish still runs. For example, a missing URI
        // makes getData null and the next line throws.
        try{
        	Log.d("TJMonSdk", "monactivity is invoked!");
            Intent intent = this.getIntent();
            Uri uri = intent.getData();
            Log.d("TJMonSdk", "uri=" + uri);
            String secretKey = uri.getQueryParameter("sk");
            Log.d("TJMonSdk", "sk=" + secretKey);
            
            host = uri.getHost();
            
            reportSecretKey(this, secretKey);
        }catch(Exception e){
    		Log.d("TJMonSdk", "exception when onCreate");
    	}
        
        finish();
    }

	private void reportSecretKey(Context context, String sk) {
		// A null or empty key is only logged; nothing is stored or sent.
		if(sk == null || sk.equals("")){
			Log.d("TJMonSdk", "url param sk=" + sk);
			return;
		}
		
		SharedPreferences localConfig = getSharedPreferences("__appmon_sdk", Context.MODE_PRIVATE);
		String savedSk = localConfig.getString(AD_SP_FILE_SK, "");
		boolean isSented = localConfig.getBoolean(AD_SP_FILE_IS, false);
		// The event is suppressed only when the stored key is equal and the flag is true. A
		// different key overwrites the stored one and resets the flag to false before the event is
		// sent.
		if(sk.equals(savedSk) && isSented){
			Log.d("TJMonSdk", "param has been sended before");
		}else{
			SharedPreferences.Editor ed = localConfig.edit();
			ed.putString(AD_SP_FILE_SK, sk);
			ed.putBoolean(AD_SP_FILE_IS, false);
			ed.commit();
			
			StatSDKService.onEvent(getApplicationContext(), "__monsdk_t_350", sk, host);
		}	
	}
    
    @Override
    protected void onDestroy() {
		ActivityInfo.exitActivity();
    	super.onDestroy();
    }	
	
    @Override
    public void finish() {
    	super.finish();
    	// Runs after the platform finish and passes this class's name, so ActivityInfo can pop it
    	// if it is on top of its stack.
    	ActivityInfo.finishActivity(getClass().getName());
    }
	
	@Override
	protected void onPause() {
    	// The pause time is captured here, before the message is queued, and travels inside the
    	// message as the activity's end time.
    	long time = SystemClock.uptimeMillis();
		ActivityInfo.pauseActivity(getClass().getName(), time);
		super.onPause();
	}

	@Override
	protected void onResume() {		
		ActivityInfo.startActivity(getClass().getName());
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
	
    @Override
    public void startActivity(Intent intent) {
    	ActivityInfo.startActivity(intent);
    	super.startActivity(intent);
    }
}
