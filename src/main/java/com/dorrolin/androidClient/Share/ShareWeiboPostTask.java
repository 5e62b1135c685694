/*
 * Shares text, an image, a web page or a video card to Weibo through one shared instance.
 * shareSina stores the content in fields, creates and registers a Weibo share API for the app key,
 * then dispatches on the share type (1 text, 2 picture, 3 web page, 4 video); types 2 to 4 need a
 * bitmap. Each sender builds a WeiboMultiMessage from helper objects that read the fields, and
 * sendWeibo stamps it with a millisecond transaction id and sends it from the stored activity.
 * Thumbnails are scaled to a THUMB_SIZE square and refused with a toast when their encoded size
 * passes 32 KB.
 */
package com.dorrolin.androidClient.Share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class ShareWeiboPostTask {  
  private static String TAG = "SharePostTask";
  public int mShareType;
  public String mTitle;
  public String mContent;
  public String mUrl;
  public Bitmap mimage;
  public int THUMB_SIZE = 100;
  public IWeiboShareAPI sinaAPI;
  static Activity maActivity;
  static ShareWeiboPostTask mShareWeiboTask;
  static String sinaAppKey;
  
  
  /**
   * The instance is created once; the activity is replaced on every call.
   */
  public static  ShareWeiboPostTask GetSharePostTask(Activity activity){
	  if (mShareWeiboTask==null)
		  mShareWeiboTask = new ShareWeiboPostTask();
	  maActivity=activity;
	 
	return mShareWeiboTask;  
}
  
  public void shareSina(String appkey,int shareType,String title,String content,String url,Bitmap image)
  {
  	  sinaAppKey=appkey;
  	  mShareType = shareType;
  	  mTitle = title;
  	  mContent = content;
  	  mUrl = url;
  	  mimage=image;
  	  LedoSdkLog.i(TAG, "shareSina分享:"+appkey+" :"+shareType+"  :  "+title+"  :  "+content+" :  "+url+"  :  "+image, false, false);
  	  // A null app key skips everything; the sinaAPI null check stops the share only when creating
  	  // the API returned null.
  	  if (sinaAppKey!=null){
  	    initSinaShare(maActivity);
  	    if (sinaAPI==null)
  	      return ;
  	  // Types other than 1 to 4 do nothing; for types 2 to 4, a null image skips the share with no
  	  // message to the user.
  	  switch (mShareType) {
  	      case 1:
  	        shareText();
  	        break;
  	      case 2:
  	        if (image!=null)
  	        sharePicture();
  	        break;
  	      case 3:
  	        if (image!=null)
  	        shareWebPage();
  	        break;
  	      case 4:
  	      if (image!=null)
  	        shareVideoPage();
  	        break;
  	      }  
  	   }  	  	  
  }

  private void shareText()
  {
	  // 1. 初始化微博的分享消息
      WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
      weiboMessage.textObject = getTextObj();
      LedoSdkLog.i(TAG, "shareSinaText", false, false);
      // 5. 发送请求消息到微博，唤起微博分享界面
     sendWeibo(weiboMessage);
  }
  private void sharePicture()
  {
	  // 1. 初始化微博的分享消息
      WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
      // Text is attached only when content is present, so a picture can be sent on its own.
      if (mContent!=null){
      weiboMessage.textObject = getTextObj();
      }
      weiboMessage.imageObject = getImageObj();
      LedoSdkLog.i(TAG, "shareSinaPicture", false, false);
      // 5. 发送请求消息到微博，唤起微博分享界面
     sendWeibo(weiboMessage);
  }
  
  private void shareWebPage()
  {
	  // 1. 初始化微博的分享消息
      WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
      if (mContent!=null){
      weiboMessage.textObject = getTextObj();
      }
      weiboMessage.mediaObject = getWebpageObj();
      LedoSdkLog.i(TAG, "shareSinaWebPage", false, false);
      // 5. 发送请求消息到微博，唤起微博分享界面
     sendWeibo(weiboMessage);
  }
  
  private void shareVideoPage()
  {
	  // 1. 初始化微博的分享消息
      WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
      if (mContent!=null){
      weiboMessage.textObject = getTextObj();
      }
      weiboMessage.mediaObject = getVideoObj();
      LedoSdkLog.i("shareSinaVideoPage", "分享video", false, false);
      // 5. 发送请求消息到微博，唤起微博分享界面
     sendWeibo(weiboMessage);
  }
  
  /**
   * A new API object is created on every share, so the key passed most recently is the one used.
   */
  private void initSinaShare(Context context){

	  sinaAPI=WeiboShareSDK.createWeiboAPI(context,sinaAppKey);
	  checkSinaVersin(context);
	  sinaAPI.registerApp();
	  LedoSdkLog.i(TAG, "initSinaShare", false, false);
}
  
  /**
   * Only shows a toast when the Weibo client is missing; the caller still goes on to register and
   * send.
   */
  private void checkSinaVersin(Context context)
  {
      // 检查是否安装了微博客户端，未安装时提示用户
      boolean isInstalledWeibo = sinaAPI.isWeiboAppInstalled();

      if (!isInstalledWeibo)
      {
     	
     	 Toast.makeText(context, "请安装微博客户端", Toast.LENGTH_SHORT).show();
     	 LedoSdkLog.i(TAG, "checkSinaVersin", false, false);
      }
  }
  public void  sendWeibo(WeiboMultiMessage weiboMessage) {
      SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
      // The current time in milliseconds serves as the transaction id.
      request.transaction = String.valueOf(System.currentTimeMillis());
      request.multiMessage = weiboMessage;
      sinaAPI.sendRequest(maActivity,request);
      LedoSdkLog.i(TAG, "send", false, false);
  }

  private TextObject getTextObj() {
      TextObject textObject = new TextObject();
      textObject.text = mContent;
      return textObject;
  }
  
  private ImageObject getImageObj() {
      ImageObject imageObject = new ImageObject();
      imageObject.title=mTitle;
      // The thumbnail is a 100x100 scaled copy; the full bitmap is attached only when that copy's
      // encoded size is within the limit.
      Bitmap thumbBmp = Bitmap.createScaledBitmap(mimage, THUMB_SIZE, THUMB_SIZE, true);
      imageObject.setThumbImage(thumbBmp);
      int imageSize=WeiXUtil.bmpToByteArray(thumbBmp, true).length;
      // A thumbnail over 32 KB (32768 bytes) is refused. A refused image returns null, and the
      // message is sent without it.
      if(imageSize>32*1024){
          Toast.makeText(maActivity, "您分享的图片过大", Toast.LENGTH_SHORT).show();
          imageObject=null;
      }else{
    	  imageObject.setImageObject(mimage);
      }
      return imageObject;
  }
  
  
  private WebpageObject getWebpageObj() {
      WebpageObject mediaObject = new WebpageObject();
      mediaObject.identify = Utility.generateGUID();
      mediaObject.title = mTitle;
      mediaObject.description = mContent;
      mediaObject.defaultText = "分享来自";
      mediaObject.actionUrl =mUrl;
      // 缩略图压缩后不得超过 32kb
      Bitmap thumbBmp = Bitmap.createScaledBitmap(mimage, THUMB_SIZE, THUMB_SIZE, true);
      mediaObject.setThumbImage(thumbBmp);
      // The thumbnail is set on the object before its size is measured; a result over 32768 bytes
      // replaces the whole object with null, so the message is sent without a media object.
      int imageSize=WeiXUtil.bmpToByteArray(thumbBmp, true).length;
      if(imageSize>32*1024){
          Toast.makeText(maActivity, "您分享的图片过大", Toast.LENGTH_SHORT).show();
          mediaObject=null;
      }
      return mediaObject;
  }
  
  private VideoObject getVideoObj() {
      VideoObject videoObject = new VideoObject();
      videoObject.identify = Utility.generateGUID();
      videoObject.title = mTitle;
      videoObject.description = mContent;
      videoObject.actionUrl = mUrl;
      // The duration is fixed at 10 for every shared video.
      videoObject.duration = 10;
      Bitmap thumbBmp = Bitmap.createScaledBitmap(mimage, THUMB_SIZE, THUMB_SIZE, true);
      videoObject.setThumbImage(thumbBmp);
      int imageSize=WeiXUtil.bmpToByteArray(thumbBmp, true).length;
      if(imageSize>32*1024){
          Toast.makeText(maActivity, "您分享的图片过大", Toast.LENGTH_SHORT).show();
          videoObject=null;
      }
      return videoObject;
  }
}
