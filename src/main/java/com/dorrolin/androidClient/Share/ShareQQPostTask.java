/*
 * Shares an image or a web link to QQ, or a link to Qzone, through the Tencent SDK using one
 * shared instance. ShareQQ stores the content and listener in fields, creates a fresh Tencent
 * instance for the given app id, then picks a sender by share way and type. Each sender fills a
 * Bundle with SDK keys and passes the listener, which receives the outcome.
 */
package com.dorrolin.androidClient.Share;

import android.app.Activity;
import android.os.Bundle;

import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareQQPostTask {
  
  public String TAG="ShareQQPostTask";
  public String mTitle;
  public String mContent;
  public String mUrl;
  public String mimage;
  public int mSharType;
  public int mSharWay;
  static Tencent mtTencent;
  IUiListener mListener;
  static Activity maActivity;
  static ShareQQPostTask mShareQQTask;
  static String qqAPPID="";
  
  /**
   * The instance is created once, but the activity is overwritten on every call, so the senders
   * use the latest one.
   */
  public static  ShareQQPostTask GetSharePostTask(Activity activity){
	  if (mShareQQTask==null)
		  mShareQQTask = new ShareQQPostTask();
	  maActivity=activity;
	 
	return mShareQQTask;  
}
  
  public void ShareQQ(String QQID,int sharWay,int sharType,String title,String content,String url,String image,IUiListener listener)
  {
	  qqAPPID=QQID;
	  mTitle=title;
	  mContent=content;
	  mUrl=url;
	  mimage=image;
	  mListener=listener;
	  LedoSdkLog.i(TAG, "ShareQQ分享"+QQID+" :"+sharType+"  :  "+title+"  :  "+content+" :  "+url, false, false);
	  // The fields are assigned before this check, so a null app id or image leaves them updated
	  // but sends nothing; the url, title and content are not checked.
	  if (qqAPPID==null||image==null)
		  return ;
	  
	  initqq();
	  // Way 1 sends to QQ only for type 2 (local image) or type 3 (link), and other types do
	  // nothing. Way 2 sends the link to Qzone whatever the type.
	  switch (sharWay) {
	  case 1:
		  if (sharType==2)/**单张图片由本地上传*/
			  ShareQQimage();
		  else if (sharType==3)
			  ShareQQWeb();
		  break;
	  case 2:
		  shareQQWebToZone();
		  break;
	  }
  }
  /*
   * 分享单张本地图片到QQ
   */
  private void ShareQQimage(){
	  Bundle params = new Bundle();
	  params.putInt("req_type", 5);
	  params.putString("imageLocalUrl", mimage);
	  params.putInt("cflag", 2);
	  LedoSdkLog.i(TAG, "ShareQQimage分享", false, false);
	  mtTencent.shareToQQ(maActivity, params,mListener);

  }
  
  /**
   * QQ好友分享
   * */
  private void ShareQQWeb(){
	  Bundle params = new Bundle();
	  params.putInt("req_type", 1);
	  
	  params.putString("title", mTitle); // 标题
      params.putString("summary", mContent);  // 摘要

      params.putString("imageUrl", mimage);  // 图片地址
      
      params.putString("targetUrl", mUrl);  // 跳转URL

      params.putInt("cflag", 2);
      LedoSdkLog.i(TAG, "ShareQQWeb分享", false, false);
      mtTencent.shareToQQ(maActivity, params,mListener);
  }
  
  
  /**
   * QQ空间分享
   * */
  private void shareQQWebToZone(){
	  Bundle params = new Bundle();
      params.putInt("req_type", 1);
      params.putString("title", mTitle);// 标题
      
      params.putString("summary", mContent);// 摘要
      params.putString("targetUrl",  mUrl);// 内容地址
      
      // Qzone takes a list of image URLs, so the single image string is wrapped in a one-element
      // list.
      ArrayList<String> arr = new ArrayList<String>();
      arr.add(mimage);
      params.putStringArrayList("imageUrl", arr);
      LedoSdkLog.i(TAG, "shareQQWebToZone分享", false, false);
      mtTencent.shareToQzone(maActivity, params,mListener);
  }
  private void initqq(){
	  mtTencent=Tencent.createInstance(qqAPPID, maActivity.getApplicationContext());
	  }

}
