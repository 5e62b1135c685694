/*
 * Sends text, image or web-page shares to WeChat through one shared instance obtained from
 * GetSharePostTask. ShareWX and ShareFriends store the app id and content in fields, initialise
 * the static IWXAPI, and check that the WeChat package is installed. They then dispatch on the
 * share type (1 text, 2 picture, 3 web page) to a sender that builds a WXMediaMessage and passes
 * it to sendReq, using the stored share way as the scene. ShareFriends also requires the client's
 * reported API level to reach TIMELINE_SUPPORTED_VERSION. Problems either show a toast looked up
 * by resource name or are logged, and nothing is returned to the caller.
 */
package com.dorrolin.androidClient.Share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class SharePostTask {
    public static String APP_ID;
  public static final int THUMB_SIZE = 100;
  /**
   * Lowest value of getWXAppSupportAPI() that ShareFriends accepts; anything lower shows the
   * version-too-low toast and stops the share.
   */
  private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
  private static String TAG = "SharePostTask";
  public int mShareType;
  public int mShareWay;
  public String mTitle;
  public String mContent;
  public String mUrl;
  public Bitmap mBit;
  /**
   * Static state shared by every caller: the single instance, the activity captured when it was
   * created, and the WeChat API handle reused across shares.
   */
  static SharePostTask mShareTask;
  static Activity mActivity;
  public static IWXAPI mApi;

  /**
   * The instance is created on the first call only, and the activity is stored at that moment, so
   * later calls with a different activity still get the instance bound to the first one.
   */
  public static  SharePostTask GetSharePostTask(Activity activity){
	  if (mShareTask==null){
		  mShareTask = new SharePostTask();
		  mActivity=activity;
	  }
	return mShareTask;  
  }
  
  
  
  /**
   * Shares with scene 0. Content goes into fields first because the share methods read fields, not
   * parameters; a shareType other than 1 to 3 falls through the switch and sends nothing.
   */
  public void  ShareWX(String wxID,int shareType,String title,String content,String url,Bitmap bit){
    APP_ID=wxID;
	  mShareType = shareType;
	  mTitle = title;
	  mContent = content;
	  mUrl = url;
	  mBit = bit;
	  // Must run before the availability check and the share methods, which all use mApi.
	  initWechatShare(mActivity);
	  LedoSdkLog.i(TAG, "ShareWX", true, true);
	  boolean isWebchatAvaliable = isWebchatAvaliable();//判断是否微信客户端可用
	    if (!isWebchatAvaliable){
	      try {
				// The toast text is looked up by resource name in the host package; if that lookup
				// throws, the exception is swallowed and the method still returns without sharing.
				String tip = mActivity.getResources().
					getString(mActivity.getResources().getIdentifier("toast_wxShare_noWxApp", "string", mActivity.getPackageName()));
				DialogInvoke.ToastShowShort(mActivity, tip);
			}
			catch(Exception e){
			}
	      return ;
	    }
	    
	    
	    mShareWay=0;
	    switch (mShareType) {
	    case 1:
	    	shareText(mShareWay);
	    	break;
	    case 2:
	    	sharePicture(mShareWay);
	    	break;
	    case 3:
	    	shareWebPage(mShareWay);
	    	break;
	    }
  }
  
  /**
   * Same flow as ShareWX, but with scene 1 and a client version check before sending.
   */
  public void ShareFriends(String wxID,int shareType,String title,String content,String url,Bitmap bit)
  {
	  APP_ID=wxID;
	  mShareType = shareType;
	  mTitle = title;
	  mContent = content;
	  mUrl = url;
	  mBit = bit;
	  initWechatShare(mActivity);
	  mShareWay=1;
	  
	  // This query runs before the install check, so it relies on initWechatShare having set mApi
	  // just above.
	  int wxSdkVersion = mApi.getWXAppSupportAPI();
	  boolean isWebchatAvaliable = isWebchatAvaliable();//判断是否微信客户端可用
	  if (!isWebchatAvaliable){
		  try {
			  String tip = mActivity.getResources().
					getString(mActivity.getResources().getIdentifier("toast_wxShare_noWxApp", "string", mActivity.getPackageName()));
				DialogInvoke.ToastShowShort(mActivity, tip);
			}
			catch(Exception e){
			}
		  return;
	  }
	  else if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {  //判断是否微信版本是否支持
		  try {
				String tip = mActivity.getResources().
				getString(mActivity.getResources().getIdentifier("toast_wxShare_versionLow", "string", mActivity.getPackageName()));
				DialogInvoke.ToastShowShort(mActivity, tip);
			}
			catch(Exception e){
			}
	      return ;
	    }
	  switch (mShareType) {
	    case 1:
	    	shareText(mShareWay);
	    	break;
	    case 2:
	    	sharePicture(mShareWay);
	    	break;
	    case 3:
	    	shareWebPage(mShareWay);
	    	break;
	  }
  }
  

  

  /**
   * Returns without sending when the content is null or empty; the text serves as both the object
   * body and the message description.
   */
  public  void shareText(int mshareWay) {
    String text = mContent;

    if (text == null || text.length() == 0) {
      return;
    }
    
    try {
	    WXTextObject textObj = new WXTextObject();
	    textObj.text = text;
	    
	    WXMediaMessage msg = new WXMediaMessage();
	    msg.mediaObject = textObj;
	    msg.description = text;
	    
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("textshare");
	    req.message = msg;
	    req.scene =mshareWay;
	    mApi.sendReq(req);
	    LedoSdkLog.i(TAG, "shareText"+APP_ID, true, true);
    }catch (Exception e) {
	  if (e!=null)
	  {
		  e.printStackTrace();
		  LedoSdkLog.w(TAG, "shareText::err"+e.toString(), true, true);
	  }
    }
  }
  public  void sharePicture(int mshareWay) {
    if (mBit==null){
     return;
    }
    try {
	    WXImageObject imgObj = new WXImageObject(mBit);
	    WXMediaMessage msg = new WXMediaMessage();
	    msg.mediaObject = imgObj;
	    
	    // The full bitmap goes into the image object, while a 100x100 scaled copy becomes the
	    // thumbnail bytes whose size is checked below.
	    Bitmap thumbBmp = Bitmap.createScaledBitmap(mBit, THUMB_SIZE, THUMB_SIZE, true);
	    
	    msg.thumbData = WeiXUtil.bmpToByteArray(thumbBmp, true);
	    
	    int imageSize=msg.thumbData.length;
	    // The thumbnail is refused when it exceeds 32 KB, that is 32768 bytes.
	    if(imageSize>32*1024){
	    	try {
	              String tip = mActivity.getResources().
	    			  getString(mActivity.getResources().getIdentifier("toast_wxShare_pictureTooLarge", "string", mActivity.getPackageName()));
	              DialogInvoke.ToastShowShort(mActivity, tip);
	    	}
	    	catch(Exception e){
	    	}
	    	return ;
	    }
	
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("img");
	    req.message = msg;
	    req.scene = mshareWay;
	    
		mApi.sendReq(req);
		LedoSdkLog.i(TAG, "sharePicture"+APP_ID, true, true);
    }catch (Exception e) {
    	if (e!=null)
    	{
    		e.printStackTrace();
    		LedoSdkLog.w(TAG, "sharePicture::err"+e.toString(), true, true);
    	}
    }
  }

  /**
   * The url, title, content and bitmap are all required; if any is null, the share is skipped with
   * no message to the user.
   */
  public  void shareWebPage(int mshareWay) {
    if (mUrl==null||mTitle==null||mContent==null||mBit==null)
     return ;
    
    try {
    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = mUrl;
    WXMediaMessage msg = new WXMediaMessage(webpage);
    msg.title = mTitle;
    msg.description = mContent;
    
    Bitmap thumbBmp = Bitmap.createScaledBitmap(mBit, THUMB_SIZE, THUMB_SIZE, true);
    msg.thumbData = WeiXUtil.bmpToByteArray(thumbBmp, true);
    
    int imageSize=msg.thumbData.length;
    // Unlike sharePicture, an oversized thumbnail here is only logged and no toast is shown.
    if(imageSize>32*1024){
    	LedoSdkLog.i(TAG, "imageSize>32", true, true);
      }else{
    	  SendMessageToWX.Req req = new SendMessageToWX.Req();
          req.transaction = buildTransaction("webpage");
          req.message = msg;
          req.scene =mshareWay;
          mApi.sendReq(req);
          LedoSdkLog.i(TAG, "shareWebPage"+APP_ID, true, true);
      }
    }catch (Exception e) {
        if (e!=null)
        {
        	e.printStackTrace();
        	LedoSdkLog.w(TAG, "shareWebPage::err"+e.toString(), true, true);
        }
  }
    
  }

  private String buildTransaction(final String type) {
    // Appends the current time in milliseconds to the type, e.g. type "img" at millis 12345 gives
    // "img12345"; a null type yields the millis alone.
    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
  }

  /**
   * Creates the API handle only the first time, with whatever APP_ID is set then; registerApp runs
   * on every call with the current APP_ID.
   */
  private static void initWechatShare(Context context){

      if (mApi == null) {
          mApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
      }
      mApi.registerApp(APP_ID);
  }

  /**
   * getPackageInfo throws when the WeChat package is not installed, which is reported as
   * unavailable; any other exception is treated the same way.
   */
  private boolean isWebchatAvaliable() {
		try {
			// 判断手机是否安装微信客户端
			PackageInfo info = mActivity.getPackageManager().getPackageInfo("com.tencent.mm",
									PackageManager.GET_ACTIVITIES);
		}catch(Exception e) {
			return false;
		}
		 
		return true;

  }



}
