/*
 * Schedules daily local notifications described by an XML file, and provides the XML helpers that
 * the receiver also uses. enableNotification must run first: it fills the shared activity and
 * XMLPATH fields that setAlarm and removeAlarm read, copies the XML out of the app assets, and
 * schedules alarms only if a file exists at XMLPATH. Scheduling counts the N item elements,
 * cancels alarms 1 to N, and then sets one repeating daily alarm for each item whose id is "1" to
 * "N". Each alarm carries the item id and the file path, so the receiver reads the texts again
 * when it fires.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LocalNotificationManager {
	
	static String XMLPATH;
	static String FILENAME = "android_notify.xml";
	/**
	 * Holds whatever GameApp.getApp() returns; it is the context for the alarms, and its class's
	 * canonical name becomes the activity that a notification opens.
	 */
	static Activity activity;
	
	public static void enableNotification()
	{
		activity = GameApp.getApp();
		XMLPATH = activity.getExternalFilesDir(null) + "/gamedata/artres/" + FILENAME;
		//copy the file to a local place
		String DestDirPath = UpdateEngineActivity.getAssetsOutDir() + "/artres";
		// The copy is refreshed on each call; a failed copy is only logged, so the scheduling
		// below still runs against whatever file XMLPATH points to.
		copyAssetsFile(FILENAME, "artres", DestDirPath);
		
		regularSet();
	}
	
	private static void copyAssetsFile(String fileName, String baseDirPath, String targetBaseDirPath)
    {
    	InputStream in = null;
        OutputStream out = null;
        try {
        	File filePtr = new File(targetBaseDirPath + "/" + fileName);
			// The old copy is removed first because the stream below opens in append mode and
			// would otherwise add to the old content.
			if(filePtr.exists()) filePtr.delete();
            in = GameApp.getApp().getResources().getAssets().open(baseDirPath + "/" + fileName);
           	Log.d("ahlm", "copy file " + fileName);
           	
           	// flag only records whether mkdirs or createNewFile reported creating something; a
           	// false value leads to nothing more than a log line.
           	boolean flag = false;
           	if(filePtr.isDirectory())
           	{
           		flag= filePtr.mkdirs();
           		Log.d("ahlm", "CopyAssetsWithoutVersion:copyFile: " + filePtr.getPath());
           	}
           	else
            {
            	String dirpath = filePtr.getParent();
            	File dirFile = new File(dirpath);
            	if(!dirFile.exists()) dirFile.mkdirs();

                flag= filePtr.createNewFile();
            	
            	out = new FileOutputStream (filePtr, true);
            	byte[] buffer = new byte[1024];
                int readBytes;
                while ((readBytes = in.read(buffer)) > 0) {
                	out.write(buffer, 0, readBytes);
                }
                
                in.close();
                in = null;
                out.close();
                out = null;
            }
			
			if(flag == false)
			{
				Log.d("ahlm", "May be there is some error when copyAssetsFile");
			}			
		} catch(FileNotFoundException e) {
		    e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
			
			Class clazz = e.getClass();
	        // Only a plain IOException is examined, not a subclass of it; when its text reports a
	        // full device, a long toast is shown and an event is recorded.
	        if ( IOException.class == clazz )
	        {
                String checkErrorString = e.toString();
                int idx = checkErrorString.indexOf("No space left on device");
                if (idx != -1)
                {
                    String strTips = "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\ufffd";
                	try {
                		// The localized string resource is preferred; if that lookup throws, the
                		// built-in text above is kept.
                		strTips = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("no_space_tip", "string"));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
                    Toast toastErrorMessage = Toast.makeText(GameApp.getApp(), strTips, Toast.LENGTH_LONG);
                    toastErrorMessage.show();

                    FlurryManager.LogEventException("EVENT_NO_SPACE_LEFT_ON_DEVICE", e);
                }
	        }
        } finally {
			// After a clean copy both streams are already closed and nulled, so these checks only
			// close a stream that an exception left open.
			if ( in != null )
			{
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if ( out != null )
			{
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
    }
	
	private static void regularSet()
	{		
		if (!isXmlFileExist())
		{
			Log.i("ahlm", "file not exist");
			return;
		}
		
		Log.i("ahlm", "notifiy");
		addNotification();
	}
	
	private static boolean isXmlFileExist()
	{	
        File file = new File(XMLPATH);
		return file.exists();
	}
	
	private static boolean addNotification()
	{
		try
		{
	        // getXmlRoot returns null on any read or parse error, and scheduling then ends with
	        // false.
	        Element root = getXmlRoot(XMLPATH);
	        if (root == null)
	        {
	        	return false;
	        }
	        
	        NodeList items = root.getElementsByTagName("item");
	        String[] attr = {"hour", "minute"};
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
    		int len = items.getLength();
    		
    		//先取消原有的闹钟
    		removeAlarm(len);
    		
	        // Ids are looked up as the strings "1" to N, whatever order the elements appear in; an
	        // id that no item carries gives an empty map and is skipped.
	        for(int i = 1; i <= len; i++)
	        {	
	            Calendar cal = Calendar.getInstance();
		        HashMap<String, String> map = getAttribute(root, attr, String.valueOf(i));
		        if (map.get(attr[0]) == null || map.get(attr[1]) == null)
		        {
		        	continue;
		        }
		        
		        Log.i("ahlm", "HOUR_OF_DAY  " + map.get(attr[0]));
		        // An item that exists but lacks hour or minute yields an empty string here, so
		        // parseInt throws and the catch below skips all remaining items. Example: hour 20
		        // and minute 30 at 21:00 give today at 20:30, which has passed, so the alarm
		        // starts tomorrow at 20:30.
		        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(map.get(attr[0])));

		        Log.i("ahlm", "MINUTE  " + map.get(attr[1]));
		        cal.set(Calendar.MINUTE, Integer.parseInt(map.get(attr[1])));
		        
		        long alertTime = cal.getTimeInMillis();
		        // A time already passed today is pushed to tomorrow. The seconds and milliseconds
		        // keep their current values. 86400000 ms is 24 h.
		        if (alertTime <= System.currentTimeMillis())
		        {	
		        	alertTime += 86400000;
		        }
		        
		        Log.i("ahlm", String.valueOf(alertTime));
		        Log.i("ahlm", sdf.format(new Date(alertTime)));
		        Log.i("ahlm", "alarm id " + String.valueOf(i));
		        setAlarm(alertTime, String.valueOf(i));
	        }
	        
	        return true;
		}
        catch (Exception e)
        {
        	Log.i("ahlm", "set local notification failed");
        	e.printStackTrace();
        }
        
        return false;
	}
	

	/**
	 * Returns the requested attributes of the first item element, in document order, whose id
	 * attribute equals id. Attributes that the item lacks map to empty strings. The result is an
	 * empty map when root or attrib is null or empty, or when no item matches. A null id throws
	 * inside the try, is logged, and also yields an empty map.
	 */
	public static HashMap<String, String> getAttribute(Element root, String[] attrib, String id)
	{	
		HashMap<String, String> map = new HashMap<String, String>();

		if (attrib == null || attrib.length == 0 || root == null)
		{
			return map;
		}
		try
		{
			NodeList items = root.getElementsByTagName("item");  
			int len = items.getLength();  
			for (int i = 0; i < len; i++)   
			{  
				Node node = items.item(i); 
				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					String itemid = ((Element)node).getAttribute("id");
					if (id.equals(itemid))
					{	
						for(String key:attrib)
					    {
							map.put(key, ((Element)node).getAttribute(key));
					    }
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.i("ahlm", "set local notification failed");
            e.printStackTrace();
		}
		
		return map;
	}
	
	public static void setAlarm(long time, String alarmid)
	{		
		//获取AlarmManager系统服务
		AlarmManager alarmMgr = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
		Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);
		intent.putExtra("id", alarmid);
		intent.putExtra("xmlpath", XMLPATH);
		intent.putExtra("classname", activity.getClass().getCanonicalName());
		intent.putExtra("iconid", GameApp.getApp().getUpdateResourceId("pushicon", "drawable"));
		// Alarms differ only in this action, because the request code is always 0 and extras play
		// no part when Android matches pending intents. FLAG_UPDATE_CURRENT makes a second call
		// for the same id replace the extras of the existing one.
		intent.setAction(alarmid);
		int requestCode = 0;
		PendingIntent pendIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	    Log.i("ahlm", "time: " + String.valueOf(time));
		// The alarm first fires at time and then once a day, waking the device if it is asleep.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendIntent);
	}
	
	/**
	 * Cancels ids 1 to len by rebuilding an intent with the same component, action and request
	 * code that setAlarm used, which is all AlarmManager matches on, so the extras can be left
	 * out. Any exception stops the loop, and the later ids stay scheduled.
	 */
	public static void removeAlarm(int len)
	{
		if (len <= 0)
		{
			return;
		}
		
		for (int i = 1; i <= len; i++)
		{
			try
			{
				AlarmManager alarmMgr = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
				Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);
				intent.setAction(String.valueOf(i));
				
				PendingIntent pendIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				//取消原有的闹钟
				alarmMgr.cancel(pendIntent);
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				break;
			}
		}
	}
	
	/**
	 * Parses the whole file into a DOM and returns its document element, or null when the file
	 * cannot be read or is not well-formed XML. The stream is closed whenever it was opened.
	 */
	public static Element getXmlRoot(String path)
	{
        File file = new File(path);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities from the file
        try
        {
        	// If the parser does not support these features, the exception is ignored and parsing
        	// goes ahead without them.
        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException e)
        {
        }
        InputStream in = null;
        
        try  
        {   
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        in = new FileInputStream(file);
	        
	        Document doc = builder.parse(in);
	        Element root = doc.getDocumentElement();
	        
	        return root;
        } 
        catch (IOException e)  
        {  
        	e.printStackTrace();  
        }  
        catch (SAXException e)  
        {  
        	e.printStackTrace();  
        }  
        catch (ParserConfigurationException e)  
        {  
        	e.printStackTrace();  
        }  
        finally
        {
        	if (in != null)
	        {
	        	try 
	        	{
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
        }
        
        return null;
    } 
}
