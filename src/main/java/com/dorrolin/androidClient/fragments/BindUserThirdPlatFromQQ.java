/*
 * Runs a QQ token-style authorization in a WebView, takes the access_token from the redirect URL,
 * fetches a second response with that token, and sends the JSON found in it to the QQ binding
 * request. onCreateView builds and loads the authorize URL, and the WebViewClient checks each page
 * start. The first page start that begins with the redirect URL and carries a token calls
 * doPostAccessTokenUrl, which sets mIsHandled so later page starts are ignored. Its callback
 * either sends the bind request directly or, when the real-name condition holds, defers it behind
 * an IDcardCertification fragment. Failed requests offer a confirm dialog that repeats the same
 * request.
 */
package com.dorrolin.androidClient.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.AsyncHttpsGetTask;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.IDverifyListener;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.helper.UrlParser;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

public class BindUserThirdPlatFromQQ extends IFragment {
	private static final String TAG = "ThirdPlatfromFragment_QQ";
	/**
	 * Fixed at construction from LedoCore.isSnkLogin_; a later change to that flag does not affect
	 * an existing instance.
	 */
	private final String QQ_Appkey;
	/**
	 * Set true by doPostAccessTokenUrl before the fetch starts and never reset here, so this
	 * instance takes at most one token from the WebView.
	 */
	public Boolean mIsHandled = false;
	/**
	 * Read by the fetch callback and passed on with the bind response.
	 */
	String mAccessToken = null;
    LedowebView mWebView;

    public BindUserThirdPlatFromQQ(){
    	if(LedoCore.isSnkLogin_)
			QQ_Appkey="YOUR_QQ_APP_ID_SNK";//用于SNK账号的QQ认证
		else
			QQ_Appkey="YOUR_QQ_APP_ID_LEDO";//用于乐豆账号的QQ认证
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	
        View fragmentView = inflater.inflate(getActivity().getResources().getIdentifier("fragment_third_platfrom_fragment__qq", "layout", getActivity().getPackageName()), container, false);
        mWebView = (LedowebView)fragmentView.findViewById(getActivity().getResources().getIdentifier("webView", "id", getActivity().getPackageName()));
        
		// The QQ login page is loaded with JavaScript on.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){

			
			@Override
			public void onPageFinished(WebView view, String url) {// 页面加载成功
				
			}
			
			// Returning true after loading the URL here keeps every navigation, including the
			// redirect, inside this WebView where onPageStarted can inspect it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				view.loadUrl(url);
				return true;
								
			}      
			  
			// Any certificate error cancels that load; an exception from cancel is ignored.
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {   
			
				try{
					handler.cancel(); 
				}catch(Exception e){	
				}
			}

			// The token is taken when a page starts, so the redirect page does not need to finish
			// loading.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {// 页面开始加载

				// Pages on the authorize URL itself carry no token and are skipped.
				if (url.contains(getActivity().getString(getActivity().getResources().getIdentifier("qq_authorize_url", "string", getActivity().getPackageName())))) {
					// This is first url, should ignore
					LedoSdkLog.i(TAG, "This is first url, ignored", true,false);
					return;
				}

				String redirect_url = getActivity().getString(getActivity().getResources().getIdentifier("qq_redirect_url", "string", getActivity().getPackageName()));
				// Rewritten with the same GetNewHttpAddress call used for redirect_uri, so the
				// prefix matches the address QQ redirects to.
				redirect_url = LedoCore.GetNewHttpAddress(redirect_url);
				if (!url.startsWith(redirect_url)) {
					LedoSdkLog.i(TAG, "This is Redirect url", true,true);
					return;
				}

				// The redirect url carries the token information
				UrlParser parser = new UrlParser(url);
			
				// Reads the value of access_token with pairs split on "&"; a redirect without that
				// key gives null and is ignored.
				String access_token = parser.get("access_token", "&");

				if (access_token == null) {
					LedoSdkLog.w(TAG, "WARNING! Server not response data::", true,true);
					return;
				}

				// Only the first token is used; loading stops before the fetch starts.
				if(!mIsHandled)	{
					view.stopLoading();
				    doPostAccessTokenUrl(access_token);
				}

			}

		});
		
		
		// Gives authorize?response_type=token&client_id=KEY&redirect_uri=R: "?" comes before the
		// first pair and "&" before each later pair.
		String url = new UrlGenerator(getActivity().getString(getActivity().getResources().getIdentifier("qq_authorize_url", "string", getActivity().getPackageName()))).setSeperator("?")
				.appendPair("response_type", "token")
				.setSeperator("&")
				.appendPair("client_id", QQ_Appkey)
				.appendPair("redirect_uri", LedoCore.GetNewHttpAddress(getActivity().getString(getActivity().getResources().getIdentifier("qq_redirect_url","string", getActivity().getPackageName())))).finish();

		mWebView.loadUrl(url);
		
		RecordEventUtil.ledoSdkRecordEvent("bing_qq_page", true);
        return fragmentView;
	}
	
	/**
	 * Stores the token, builds the token URL with it as the only query pair, and marks the token
	 * handled before the async fetch, so repeated page starts cannot start a second fetch.
	 */
	public void doPostAccessTokenUrl(String access_token){
		mAccessToken = access_token;
		final String doPostUrl = new UrlGenerator(getActivity().getString(getActivity().getResources().getIdentifier("qq_access_token_url","string", getActivity().getPackageName()))).setSeperator(
				"?").appendPair("access_token", access_token).finish();
		mIsHandled = true;

		new AsyncHttpsGetTask(doPostUrl, "", new INetTaskListener(){

			@Override
			public String getResult(String response) {
				LedoSdkLog.i(TAG, "getResult from QQ", true,true);
				// An empty reply is logged and dropped; mIsHandled stays true, so no further token
				// is taken from the WebView.
				if(response.isEmpty()){
					LedoSdkLog.w(TAG, "WARNING! Server not response data::", true,true);
					return null;
				}
				// Keeps the text from the first "{" through the first "}" and appends ";".
				// Example: a reply of callback( {"a":"1"} ); gives {"a":"1"};. A nested object
				// ends at its first "}", and a reply with no braces throws
				// StringIndexOutOfBoundsException.
				final String jsonString = response.substring(response.indexOf("{"),response.indexOf("}")+1) + ";";
					
				if(mAccessToken == null)
				{
					LedoSdkLog.w(TAG, "Logic error, No Access_Token but try openid::", true,true);
					return null;
				}
	
				final String BindQQUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_QQ_url", "string", getActivity().getPackageName()));				
				final String plat=getActivity().getResources().getString(getActivity().getResources().getIdentifier("platform_name_qq", "string", getActivity().getPackageName()));
				final String idfa=SystemInfoHelper.makeDeviceIdfa();
				// Same real-name test as the phone screen; the top back-stack entry is popped
				// before the certification screen is added.
				if(DataManager.GetDataManager().IsRealName() && ("3".equals(DataBean.GetDataBean().getmReallevel())||"2".equals(DataBean.GetDataBean().getmReallevel()))){
					getActivity().getFragmentManager().popBackStack();
					// Receives the token, the extracted JSON, "qq" and 3; the bind request waits
					// for its listener's getResult.
					IDcardCertification idCardCertification = new IDcardCertification(mAccessToken, jsonString, "qq", 3,
							new IDverifyListener(){
								@Override
								public String getResult(String response) {
									NetTaskManager.GetNetManager().RequestBindByQQ(BindQQUrl, jsonString,plat, idfa, new INetTaskListener() {
									@Override
									public String getResult(String response) {
										LedoSdkLog.i(TAG, "getResult from our server", true,true);
										NetTaskManager.GetNetManager().ResponseBindByQQ(response,mAccessToken, jsonString);
										return null;
									}
									@Override
									public void onNetInterrupt() {//网络中断 或请求错误
										// The retry reuses this listener, so a repeated failure
										// shows the dialog again.
										final INetTaskListener listener=this;
										showConfirmDialog(new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												NetTaskManager.GetNetManager().RequestBindByQQ(BindQQUrl, jsonString,plat, idfa, listener);
											}
										});
									}									
									});
									RecordEventUtil.ledoSdkRecordEvent("realname_qqbind_not_auth_click", true);
									return null;
								}
					});
					// Added with a back-stack entry into container_main, resolved against
					// MainActivity's package.
					getActivity().getFragmentManager().beginTransaction()
					.add(getResources().getIdentifier("container_main", "id", MainActivity.GetMainActivity().getPackageName()), idCardCertification)
					.addToBackStack(null).commit();
				}else {
					NetTaskManager.GetNetManager().RequestBindByQQ(BindQQUrl, jsonString,plat, idfa, new INetTaskListener() {
						@Override
						public String getResult(String response) {
							LedoSdkLog.i(TAG, "getResult from our server", true,true);
							NetTaskManager.GetNetManager().ResponseBindByQQ(response,mAccessToken, jsonString);
							return null;
						}
						@Override
						public void onNetInterrupt() {//网络中断 或请求错误
							final INetTaskListener listener=this;
							showConfirmDialog(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									NetTaskManager.GetNetManager().RequestBindByQQ(BindQQUrl, jsonString,plat, idfa, listener);
								}
							});
						}
					});
				}				
				return null;
			}

			@Override
			public void onNetInterrupt() {//网络中断 或请求错误
				// The retry builds a new AsyncHttpsGetTask with the same URL and listener, because
				// an AsyncTask instance can run only once.
				final INetTaskListener listener=this;
				showConfirmDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						new AsyncHttpsGetTask(doPostUrl, "", listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
			}}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Logged as soon as the fetch is started, before any result arrives.
		LedoSdkLog.i(TAG, "doPostAccessTokenUrl", true,true);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}
	
	@Override
	public void onDetach() {
		super.onDetach();

	}
}
