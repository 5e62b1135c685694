/*
 * Gathers device, app and network facts as strings for the event records built in
 * UserDefinedMessage. createGetInformation makes a single instance, and its constructor stores the
 * context in the static gContext; UserDefinedMessage reads both the instance and gContext. Most
 * getters catch their own errors and return gReturnCode ("Fail") instead of throwing, and three of
 * them return null when gContext is null. Getters that cast gContext to Activity need an Activity
 * context; any other context makes the cast throw, and they return "Fail".
 */
package com.dorrolin.androidClient.sdkevent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class GetInformation {
	
	private static String gReturnCode="Fail";
	
	public static Context gContext;  
	
	private static GetInformation gGetInformation;
	
	public GetInformation(Context context){
		gContext=context;
	}
	
	public static void createGetInformation(Context context){
		// Created once, so later calls keep the first context, because the constructor that sets
		// gContext does not run again.
		if(gGetInformation==null){
			
			gGetInformation=new GetInformation(context);
		}
	}
	
	protected static GetInformation getGetInformation(){
		return gGetInformation;
	}
	
	public static void removeGetInformation(){
		if(gGetInformation!=null){
			
			gGetInformation=null;
		}
	}
	
	//得到设备厂商和型号
	protected String getDeviceTypeAndName(){
		
		String result=null;
		
		try{
			// Avoids repeating the maker: MODEL "Maker Z9" with MANUFACTURER "Maker" gives "Maker
			// Z9", and MODEL "Z9" also gives "Maker Z9".
			result = Build.MODEL.startsWith(Build.MANUFACTURER)  
			        ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;

		}
		catch(Exception e){
			result=gReturnCode;
		}
		
		return result;		
	}

	//得到设备系统的版本
	protected String  getSystemVersion(){
		
		String result=null;
		
		try{

			result = android.os.Build.VERSION.RELEASE;   
		}
		catch(Exception e){
			result=gReturnCode;
		}
		
		return result;
	}
	
	//得到apk的version
	protected String getAppVersionNameCode() {
		String result = null;
		try {
			PackageManager pm = gContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(gContext.getPackageName(), 0);
			String version = pi.versionName;
			int code = pi.versionCode;
			// A null or empty versionName gives an empty string rather than "Fail".
			if (version != null && version.length() > 0) {
				result = version;
			} else {
				result = "";
			}
		} catch (Exception e) {
			result = gReturnCode;
		}
		return result;
	}


	//得到运营商
	protected String getMobileOperator(){
		
		String result = null;
		
		try{
			
			if(gContext==null){
				
			}
			else{
				
				result="other";
				
				// The operator is judged from the leading digits of the subscriber ID; a null ID
				// gives "No Card", and an unmatched prefix keeps "other".
				TelephonyManager telManger = (TelephonyManager)((Activity) gContext).getSystemService(Context.TELEPHONY_SERVICE);
				String imsi = telManger.getSubscriberId();
				if (imsi == null) {					
					result="No Card";
				} 
				else if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
					result="China mobile";
				} 
				else if (imsi.startsWith("46001")) {
					result="China unicom";
				} 
				else if (imsi.startsWith("46003")) {
					result="China telecom";
				}
			}
			
		}
		catch(Exception e){
			result=gReturnCode;
		}
		
		return result;
	}

	//得到手机网络类型
	protected String getNetworkType(){
		
		String result = null;
		
		try{
			
			if(gContext==null){
				
			}
			else{
				
				result="OTHER";
				
				Activity a = (Activity) gContext;
			    
			    ConnectivityManager conMan =(ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);  			    
			    NetworkInfo networkInfo=conMan.getActiveNetworkInfo();
			    
			    if(networkInfo==null){
			    	result="无法连接网络";
			    }
			    else{
					    
					    // Any type other than mobile and WiFi keeps "OTHER".
					    if(networkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
					    	
					    	// Mobile subtypes not listed below leave the result at "OTHER".
					    	NetworkInfo mobileNet=conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					    	
					    	int mobileNetCode=mobileNet.getSubtype();
					    	
							switch (mobileNetCode) {
							
							case TelephonyManager.NETWORK_TYPE_UMTS:
							case TelephonyManager.NETWORK_TYPE_EVDO_0:
							case TelephonyManager.NETWORK_TYPE_HSPA:
							case TelephonyManager.NETWORK_TYPE_HSPAP:
								result="3G";						
								break;
								
							case TelephonyManager.NETWORK_TYPE_CDMA:
							case TelephonyManager.NETWORK_TYPE_1xRTT:
							case TelephonyManager.NETWORK_TYPE_IDEN:
								result="2G";				
								break;
								
							case TelephonyManager.NETWORK_TYPE_LTE:
								result="4G";	
						}
					}
					    
					// Checked after the mobile branch; an active network has one type, so at most
					// one of the two branches sets the result.
					if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
					    	
						result="WIFI";				
					}
			    }
			}
			
		}
		catch(Exception e){

			result=gReturnCode;
		}
		
		
		return result;
	}

	//得到屏幕的宽高
	protected String getResolution(){
		
		String result = null;
		
		try{
			
			if(gContext==null){
				
			}
			else{
				
				Activity a = (Activity)gContext;

				Display mDisplay = a.getWindowManager().getDefaultDisplay();

				DisplayMetrics dm = new DisplayMetrics();
				mDisplay.getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;;
				
				// Height comes first: a portrait screen 1080 pixels wide and 1920 high gives
				// "1920*1080".
				result=screenHeight+"*"+screenWidth;
			}
		}
		catch(Exception e){
			result=gReturnCode;
		}

		return result;
		
	}
	
	//得到本地ip
	protected String getLocalIpAddress() {
		String result = gReturnCode;
        try {
            
        	for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
                NetworkInterface intf = en.nextElement();  
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    // Returns the first address that is neither loopback nor link-local, in
                    // enumeration order, and it may be IPv4 or IPv6; if none is found the result
                    // stays "Fail".
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {  
                        result=inetAddress.getHostAddress().toString();
                        return result;  
                    }  
                }  
            }  
        } catch (SocketException ex) {  
        	result=gReturnCode;  
        }   
        
        return result;  
    }
	
	//从AndroidManifest.xml取 meta-data 字段数据
	protected String getMetaData(String key){
		String result=null;
		try{

			ApplicationInfo appInfo = gContext.getPackageManager()
					.getApplicationInfo(gContext.getPackageName(),PackageManager.GET_META_DATA);
			// A missing meta-data bundle or a missing key gives "Fail"; only NameNotFoundException
			// is caught here.
			Object object=appInfo.metaData!=null?appInfo.metaData.get(key):null;
			if(object!=null){
				result=object.toString();
			}
			else{
				result=gReturnCode;
			}
		}
		catch (PackageManager.NameNotFoundException e) {  
			result=gReturnCode;  
		    e.printStackTrace();  
		}  
		return result;
	}
	
	//生成游戏启动辨识码（随机UUID），参数未使用
	protected String getOnlyAddress(String paramter){
		String result=null;

		try {
			// Makes a new random UUID on each call; UserDefinedMessage calls this once and reuses
			// the value as the run's identifier.
			result = UUID.randomUUID().toString();

		} 
		catch (Exception e) {

			result=gReturnCode;
		}

		return result;
	}
}
