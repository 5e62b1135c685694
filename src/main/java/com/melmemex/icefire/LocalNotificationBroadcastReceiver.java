/*
 * Builds and posts a status-bar notification when a scheduled broadcast arrives. The intent must
 * carry a non-empty item id, XML file path and activity class name, plus a non-zero icon resource
 * id; if any is missing, nothing is posted. The title, content and ticker texts are read from the
 * matching XML item at the moment the alarm fires, so edits to the file after scheduling still
 * show up. Tapping the notification opens the named activity in this app's package.
 */
package com.melmemex.icefire;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

import org.w3c.dom.Element;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver{
	
	/**
	 * Every notification is posted under this one id, so a new one replaces whatever this receiver
	 * showed before instead of stacking beside it.
	 */
	private static final int NOTIFICATION_BASE_NUMBER = 110;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("ahlm", "receive: alarm id  " + intent.getStringExtra("id"));
        String id = "";
        String xmlpath = "";
        String classname = "";
        int iconid = 0;
    	if ((id = intent.getStringExtra("id")) == null || id.equals(""))
    	{
    		return;
    	}
    	
    	if ((xmlpath = intent.getStringExtra("xmlpath")) == null || xmlpath.equals(""))
    	{
    		return;
    	}
    	
    	if ((classname = intent.getStringExtra("classname")) == null || classname.equals(""))
    	{
    		return;
    	}
    	
    	if ((iconid = intent.getIntExtra("iconid", 0)) == 0)
    	{	
    		return;
    	}
    	
    	HashMap<String, String> map = null;
    	NotificationManager nm;
    	try
    	{
	    	Element root = LocalNotificationManager.getXmlRoot(xmlpath);
	        String[] attr = {"bar", "title", "content"};
	        
	        // If no item carries this id, or the file could not be parsed, the map is empty and
	        // the texts below are null.
	        map = LocalNotificationManager.getAttribute(root, attr, id);
	    	nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);	
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		return;
    	}
    	
		try
		{
			Intent targetIntent = new Intent();
			Log.i("ahlm", classname);
			targetIntent.setClassName(context.getPackageName(),  classname);

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					targetIntent, 0);
			Notification noti = new Notification.Builder(context)
					.setContentTitle(map.get("title"))
					.setContentText(map.get("content")).setSmallIcon(iconid)
					.setContentIntent(contentIntent)
					.setTicker(map.get("bar")).build();
			nm.notify(NOTIFICATION_BASE_NUMBER, noti);
		}
		catch(Exception e)
		{
			Log.e("ahlm", "failed to show notification for alarm id " + id, e);
			
		}
	}

}
