/*
 * Builds SDK event records and sends them over HTTP GET. The first getUserDefinedMessage call
 * creates the singleton, starts the event timer and reads the target URL, so GetInformation must
 * be created before it. The send methods call getUserDefinedMessageJson, which collects device
 * facts from GetInformation and joins them with the caller's fields into one pipe-separated
 * record. It then Base64-encodes and URL-encodes the record and starts an asynchronous request.
 * The static fields hold the values of the last record and are shared by all calls.
 */
package com.dorrolin.androidClient.sdkevent;

import android.content.Context;
import android.os.AsyncTask;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.AsyncHttpsGetTask;
import com.dorrolin.androidClient.manager.DataManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserDefinedMessage {

	private GetInformation getInformation;
	private static UserDefinedMessage userDefinedMessage;
	private static String onlyOneStartCode;

	private static String appKey;
	private static String appChannel;
	private static String appVersion;
	private static String appSystem;
	private static String deviceSystemVersion;
	private static String modelCode;
	private static String deviceResolution;
	private static String deviceCode;
	private static String operator;
	private static String ipAddress;
	private static String mobileNetType;
	private static String eventTime;
	private static String eventAmount;
	private static String country;
	
	private static String LogUrl = "";
	
	
	private UserDefinedMessage(){
		
		getInformation=GetInformation.getGetInformation();
	}
	
	public static UserDefinedMessage getUserDefinedMessage(){
		if(userDefinedMessage==null){
			
			userDefinedMessage=new UserDefinedMessage();
			
			RecordEventUtil.eventTimerStart();
			getCurrentUrl();
		}
		
		return userDefinedMessage;
	}
	
	public static void removeUserDefinedMessage(){
		if(userDefinedMessage!=null){
			
			userDefinedMessage=null;

		}
	}
	
	protected synchronized void getUserDefinedMessageJson(String userDefinedMessage,String eventAmount,String eventType,String mAppKey){
		
		getInformation=GetInformation.getGetInformation();

		// Generated once per process and reused as deviceCode, so all records from one run share
		// it; removeUserDefinedMessage does not reset it.
		if(onlyOneStartCode==null){
			onlyOneStartCode=getInformation.getOnlyAddress(null);
		}

		appKey=mAppKey;
		appChannel=getInformation.getMetaData("LEDOSDK_DOWNLOAD_CHANNEL");
		appVersion=getInformation.getAppVersionNameCode();
		appSystem="Android";
		deviceSystemVersion=getInformation.getSystemVersion();
		modelCode=getInformation.getDeviceTypeAndName();
		deviceResolution=getInformation.getResolution();
		deviceCode=onlyOneStartCode;
		operator=getInformation.getMobileOperator();
		ipAddress=getInformation.getLocalIpAddress();
		mobileNetType=getInformation.getNetworkType();
		eventTime=DateUtil.getDateEN();
		UserDefinedMessage.eventAmount=eventAmount;
		country="---";
		
		
//		0002代表点击某控件的次数
//		0004代表sdk内部自定义异常
//		0005代表sdk版本号

		String result;
		// Type 0005 adds a fixed "1" and the country before the amount slot, which here carries
		// the SDK version; other types end with the type and the amount. Example for type 0002:
		// message|appKey|channel|...|time|0002|3.
		if(eventType.equals("0005")){
			result = new JsonUtil(userDefinedMessage).appendRaw(appKey)
					.appendRaw(appChannel).appendRaw(appVersion)
					.appendRaw(appSystem).appendRaw(deviceSystemVersion)
					.appendRaw(modelCode).appendRaw(deviceResolution)
					.appendRaw(deviceCode).appendRaw(operator)
					.appendRaw(ipAddress).appendRaw(mobileNetType)
					.appendRaw(eventTime)
					.appendRaw(eventType).appendRaw("1").appendRaw(country)
					.appendRaw(eventAmount)
					.getJson("UserDefinedMessage");
		}else{
			result = new JsonUtil(userDefinedMessage).appendRaw(appKey)
					.appendRaw(appChannel).appendRaw(appVersion)
					.appendRaw(appSystem).appendRaw(deviceSystemVersion)
					.appendRaw(modelCode).appendRaw(deviceResolution)
					.appendRaw(deviceCode).appendRaw(operator)
					.appendRaw(ipAddress).appendRaw(mobileNetType)
					.appendRaw(eventTime).appendRaw(eventType).appendRaw(UserDefinedMessage.eventAmount)
					.getJson("UserDefinedMessage");
		}
		
		// Sends when a URL has been read or the main activity is present.
		if((!"".equals(LogUrl)&&LogUrl!=null)||MainActivity.GetMainActivity()!=null){
			String encodedData=null;
			try {
				// URL-encoding makes the Base64 characters '+', '/' and '=' safe inside the query
				// string.
				encodedData=URLEncoder.encode(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url=null;
			
			// Log records (0004) go to LogUrl?data=... and are dropped when LogUrl is "stop";
			// every other type goes to LogUrl/?data=....
			if("0004".equals(eventType)){
				if(LogUrl!=null&&!"stop".equals(LogUrl)) {
					url=LogUrl+"?data="+encodedData;
				}
			}else{
				url=LogUrl+"/?data="+encodedData;
			}
			if(url!=null){
				new AsyncHttpsGetTask(url, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	// The statistics address, log_analyzer_url.
	private static void getCurrentUrl(){
		Context context=GetInformation.gContext;
		// Looks the URL up by resource name, so a string resource named log_analyzer_url must
		// exist in the app package.
		LogUrl=context.getString(context.getResources().getIdentifier("log_analyzer_url", "string", context.getPackageName()));
	}
	
	//发送自定义错误
	protected void sendUserDefinedMessage(String exceptionName,int exceptionAmount){
		
		// String.valueOf never returns null, so only a missing game ID stops the send;
		// exceptionName becomes the record's leading field.
		String amount=String.valueOf(exceptionAmount);
		String exceptionType="0002";
		String mAppKey=LedoCore.GetInstance().gameID_;
		
		if(amount!=null&&mAppKey!=null){
			getUserDefinedMessageJson(exceptionName,amount,exceptionType,mAppKey);
		}   
	}
	
	//自定义信息，主要用于发送日志
	public void sendUserLog(String typeId,String message){
		// The fallback texts are kept when the game ID or user ID lookup throws, so the log is
		// still sent.
		String mAppKey = "aid not found";
		try {
			mAppKey=LedoCore.GetInstance().gameID_;
		} catch (Exception e) {
		}
		
		String userId = "uid not found";
		try {
			userId = DataManager.GetDataManager().GetLastUserid();
		} catch (Exception e) {
		}
		
		String exception = message;
		
		String errCode =typeId;
		
		String osLevel = "Android";
		if((message == null)||errCode==null)
			return ;
		try {
			
			// The header reads "Android:<user>--<game>--<time>--<code>--<os version>" and fills
			// the message slot; "<device>--<message>" fills the amount slot, and the record is
			// sent as type 0004.
			String logHeader = osLevel + ":" + userId + "--" + mAppKey + "--" +  DateUtil.getDateEN() + "--" + errCode + "--" + getInformation.getSystemVersion();
			String logMessage = getInformation.getDeviceTypeAndName() + "--" + exception;
			getUserDefinedMessageJson(logHeader,logMessage,"0004","LOG_APP_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//发送sdk版本号
	public void sendSdkVersion(String typeId,String version){
		
		String mAppKey = LedoCore.GetInstance().gameID_;

		// typeId becomes the record's leading field and the version its last; a null or empty
		// version sends nothing.
		if (version != null && !"".equals(version)) {
				getUserDefinedMessageJson(typeId, version,
					"0005", mAppKey);
		}
		
	}
	
}
