/*
 * Runs a Weibo authorization in an embedded web view to obtain an authorization code, then sends
 * that code to the server's bind endpoint. onCreateView builds the authorize URL from resource
 * strings and the app key and loads it. The custom WebViewClient inspects each page as it starts:
 * it skips repeats of the last URL, sends the tablet register page back to the register URL,
 * ignores the authorize page itself, and on the redirect URL either leaves the screen on error or
 * extracts the code. doPostAccessTokenUrl posts the code with the platform name and device id, and
 * sets mIsHandled so later redirects are not processed again.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.helper.UrlParser;
import com.dorrolin.androidClient.manager.NetTaskManager;

public class BindUserThirdPlatFromWeibo extends IFragment
{
	LedowebView mWebView;
	/**
	 * Read from resources in onCreateView; static, so every instance shares the value last loaded.
	 */
	private static String  weibo_register_url;
	private static final String weibo_appkey = "YOUR_WEIBO_APP_KEY";
	private static final String weibo_appsecret = "YOUR_WEIBO_APP_SECRET";
	private static final String TAG = "ThirdPlatfromFragment_Weibo";
	/**
	 * Becomes true once a code has been handed to doPostAccessTokenUrl, so a later redirect page
	 * cannot start a second bind request.
	 */
	public Boolean mIsHandled = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	/**
	 * Last URL seen by onPageStarted; static, so it is shared across instances and outlives a
	 * recreated fragment.
	 */
	static private String TempUrl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LedoSdkLog.i(TAG, "onCreateView", true, true);
		View rootView = inflater.inflate(getActivity().getResources().getIdentifier("binduser_third_platfrom_weibo", "layout", getActivity().getPackageName()), container, false);
		
		weibo_register_url=getActivity().getResources().getString(getActivity().getResources().getIdentifier("weibo_register_url", "string", getActivity().getPackageName()));
		//find the webview object
		mWebView = (LedowebView)rootView.findViewById(getActivity().getResources().getIdentifier("webView", "id", getActivity().getPackageName()));
		WebSettings webSettings = mWebView.getSettings();		
		webSettings.setJavaScriptEnabled(true);
		
		//own webview client, so that the authorization pages can be handled here
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every URL in this same view keeps redirects inside it, so onPageStarted
				// sees the redirect URL that carries the code.
				view.loadUrl(url);
				return true;
			}
			
			public void onReceivedSslError(WebView view,SslErrorHandler handler,SslError error)
			{
				try
				{
					// Cancelling makes the page with the certificate error stop loading instead of
					// proceeding.
					handler.cancel();
				} catch (Exception e)
				{
				}
				
			}
			public void onPageStarted(WebView view,String url,Bitmap favicon)
			{
				// A second start for the same URL is skipped, so one page never triggers its
				// branch twice.
				if (url.equals(TempUrl))
				{//do nothing
					System.out.println("asdf");
				}else
				{
					TempUrl=url;
					// The checks run in this order: register page first, then the authorize
					// prefix, then the redirect URL, so a URL matching several patterns takes the
					// earliest branch.
					if (url.contains(getActivity().getString(getActivity().getResources().getIdentifier("weibo_tabletPc_register_url", "string", getActivity().getPackageName()))))
					{//this is the third-party register page, go back it
						LedoSdkLog.i(TAG, "[onPageStarted]::Unknown url occurred", true, true);
						mWebView.loadUrl(weibo_register_url);
					}else if (url.startsWith(getActivity().getString(getActivity().getResources().getIdentifier("weibo_authorize_url", "string", getActivity().getPackageName()))))//this is weibo url
					{
						LedoSdkLog.i(TAG, "[onPageStarted]::This is the first page, ignore it, url", true, true);//so ignore it
					}else if (url.contains(getActivity().getString(getActivity().getResources().getIdentifier("weibo_redirect_url", "string", getActivity().getPackageName()))))
					{
						if (url.contains("error_uri"))
						{
							// Only this error code pops the fragment; any other error is logged
							// and the page stays open.
							if (url.contains("error_code=21330"))
							{
								LedoSdkLog.w(TAG, "[onPageStarted]::error_uri", true, true);
								getActivity().getFragmentManager().popBackStack();
							}else{
								LedoSdkLog.w(TAG, "[onPageStarted]::error_uri", true, true);
							}
						}
						else{
							if (mIsHandled != true)
							{
								if (url.contains(getActivity().getString(getActivity().getResources().getIdentifier("weibo_back_code_url", "string", getActivity().getPackageName()))))
								{//this is the url return code page
									UrlParser  urlParser = new UrlParser(url);
									// Splits the query on "&"; a null result means the redirect
									// carried no code parameter.
									String code = urlParser.get("code", "&");
									if (code == null)
									{
										LedoSdkLog.i(TAG, "[onPageStarted]::not contain authorize code, url", true, true);
									}else {
										doPostAccessTokenUrl(code);//hand the code over to the bind request
									}
								}else{//for unknow security issue to exit
									// Any redirect that is not the code page leaves this page.
									getActivity().getFragmentManager().popBackStack();
								}
							}
						}
					}//this is the redirect query url
					else {
						LedoSdkLog.w(TAG, "[onPageStarted]::Unknown url occurred", true, true);
					}
				}
			}
		});
				// The builder starts from the authorize URL, uses "?" before client_id and "&"
				// before redirect_uri, response_type=code and forcelogin=true; the redirect_uri is
				// the same resource string that onPageStarted later matches.
				String authorizeURL = new UrlGenerator(getActivity().getResources().getString(getActivity().getResources().getIdentifier("weibo_authorize_url", "string", getActivity().getPackageName())))
				.setSeperator("?")
				.appendPair("client_id", weibo_appkey)
				.setSeperator("&")
				.appendPair("redirect_uri", getActivity().getResources().getString(getActivity().getResources().getIdentifier("weibo_redirect_url", "string", getActivity().getPackageName())))
				.appendPair("response_type", "code")
				.appendPair("forcelogin", "true")
				.finish();
				mWebView.loadUrl(authorizeURL);
		return rootView;
	}
	
	/**
	 * Takes the authorization code from the redirect, posts it with the bind URL, platform name
	 * and device id, and retries with the same listener when the network drops.
	 */
	public void doPostAccessTokenUrl(String code)
	{
		String BindWeiboUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_weibo_url", "string", getActivity().getPackageName()));
		final String Plat = getActivity().getResources().getString(getActivity().getResources().getIdentifier("platform_name_weibo", "string", getActivity().getPackageName()));
		final String idfa = SystemInfoHelper.makeDeviceIdfa();
		NetTaskManager.GetNetManager().RequestBindByWeibo(BindWeiboUrl, code,Plat, idfa, new INetTaskListener()
		{
			
			@Override
			public String getResult(String result)
			{
				// The raw response goes to NetTaskManager for handling; the null return value
				// carries nothing.
				NetTaskManager.GetNetManager().ResponseBindByWeibo(result);
				return null;
			}
			
			@Override
			public void onNetInterrupt()
			{
				// Captures this listener so a retry chosen in the dialog reports to the same
				// callbacks.
				final INetTaskListener o = this;
				showConfirmDialog(new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						NetTaskManager.GetNetManager().RequestBindByWeibo(BindWeiboUrl, code,Plat, idfa, o);
					}
				});
			}
		});
		// Set as soon as the request is queued, not when it succeeds, so a failed bind is not
		// resent by a later redirect.
		mIsHandled = true;
		LedoSdkLog.i(TAG, "doPostAccessTokenUrl", true, true);
	}
}
