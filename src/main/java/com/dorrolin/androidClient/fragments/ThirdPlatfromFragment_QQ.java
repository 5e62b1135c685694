/*
 * Runs the QQ token sign-in in a WebView and chains two network calls from it. onCreateView builds
 * the authorize address and loads it. onPageStarted inspects each page the WebView begins,
 * skipping the authorize page and any address outside the redirect prefix, and passes the first
 * access_token it finds to doPostAccessTokenUrl. That method blocks repeats with mIsHandled, GETs
 * the QQ reply and cuts the JSON object out of it. It then registers through NetTaskManager and,
 * on the server's reply, pops the fragment and forwards the reply to ResponseLoginFromQQ. Each
 * network failure shows a confirm dialog that retries the same step.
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
import com.dorrolin.androidClient.helper.AsyncHttpsGetTask;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.helper.UrlParser;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * QQ sign-in through a WebView. It loads the QQ authorize page with response_type=token, watches
 * redirects for access_token, fetches the QQ reply (openid) with that token, logs in to our server
 * with it and closes itself.
 */
public class ThirdPlatfromFragment_QQ extends IFragment {
	private static final String TAG = "ThirdPlatfromFragment_QQ";
	/**
	 * Chosen once in the constructor from LedoCore.isSnkLogin_, so the account type must be
	 * settled before the fragment is created.
	 */
	private final String QQ_Appkey;
	/**
	 * Once true, later redirects carrying a token are ignored, so only one login runs per
	 * fragment.
	 */
	public Boolean mIsHandled = false;
	/**
	 * Kept for the registration and login calls and for their retries.
	 */
	String mAccessToken = null;
    LedowebView mWebView;

    public ThirdPlatfromFragment_QQ(){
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
        View fragmentView = inflater.inflate(getActivity().getResources().getIdentifier("fragment_third_platfrom_fragment__qq", "layout", getActivity().getPackageName()), container, false);
        mWebView = (LedowebView)fragmentView.findViewById(getActivity().getResources().getIdentifier("webView", "id", getActivity().getPackageName()));

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {// 页面加载成功
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Every navigation stays inside this WebView, so onPageStarted sees each redirect.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				try{
					handler.cancel();
				}catch(Exception e){
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {// 页面开始加载
				// The authorize page is recognised by substring match, so its own query parameters
				// are never parsed for a token.
				if (url.contains(getActivity().getString(getActivity().getResources().getIdentifier("qq_authorize_url", "string", getActivity().getPackageName())))) {
					// This is first url, should ignore
					LedoSdkLog.i(TAG, "This is first url, ignored", true,false);
					return;
				}

				String redirect_url = getActivity().getString(getActivity().getResources().getIdentifier("qq_redirect_url", "string", getActivity().getPackageName()));
				// The redirect address gets the same host rewriting as the one sent to QQ, so the
				// prefix test compares matching addresses.
				redirect_url = LedoCore.GetNewHttpAddress(redirect_url);
				if (!url.startsWith(redirect_url)) {
					LedoSdkLog.i(TAG, "This is Redirect url", true,true);
					return;
				}

				// The redirect url carries the token information
				UrlParser parser = new UrlParser(url);
				// The token is looked up with & as the pair separator; null means no token was
				// found, and loading continues.
				String access_token = parser.get("access_token", "&");
				if (access_token == null) {
					LedoSdkLog.w(TAG, "WARNING! Server not response data::", true,true);
					return;
				}

				if(!mIsHandled)	{
					// Loading stops here, so the WebView does not go on to load the redirect
					// address.
					view.stopLoading();
				    doPostAccessTokenUrl(access_token);
				}
			}
		});

		// The query carries response_type=token, the app key and the host-rewritten redirect
		// address; that address must be the same prefix that onPageStarted tests for.
		String url = new UrlGenerator(getActivity().getString(getActivity().getResources().getIdentifier("qq_authorize_url", "string", getActivity().getPackageName()))).setSeperator("?")
				.appendPair("response_type", "token")
				.setSeperator("&")
				.appendPair("client_id", QQ_Appkey)
				.appendPair("redirect_uri", LedoCore.GetNewHttpAddress(getActivity().getString(getActivity().getResources().getIdentifier("qq_redirect_url","string", getActivity().getPackageName())))).finish();

		mWebView.loadUrl(url);
        return fragmentView;
	}

	/**
	 * Fetches the QQ reply for the token, sends it to our server as a QQ login, and on the server's
	 * answer closes this page and hands the answer to ResponseLoginFromQQ.
	 */
	public void doPostAccessTokenUrl(String access_token){
		mAccessToken = access_token;
		final String doPostUrl = new UrlGenerator(getActivity().getString(getActivity().getResources().getIdentifier("qq_access_token_url","string", getActivity().getPackageName()))).setSeperator(
				"?").appendPair("access_token", access_token).finish();
		// The flag is set before the request is sent, so a second token redirect arriving
		// meanwhile cannot start another login.
		mIsHandled = true;

		new AsyncHttpsGetTask(doPostUrl, "", new INetTaskListener(){

			@Override
			public String getResult(String response) {
				LedoSdkLog.i(TAG, "getResult from QQ", true,true);
				// A body without "{" has no JSON to extract, and the flow ends after a warning.
				if(response.isEmpty() || response.indexOf("{") < 0){
					LedoSdkLog.w(TAG, "WARNING! Server not response data::", true,true);
					return null;
				}
				// e.g. callback( {"client_id":"x","openid":"y"} ); becomes {"client_id":"x","openid":"y"};
				final String jsonString = response.substring(response.indexOf("{"),response.indexOf("}")+1) + ";";

				// Registration comes first, and its reply, not the QQ reply, is what
				// ResponseLoginFromQQ receives, together with the token and the extracted JSON.
				NetTaskManager.GetNetManager().ResponseRegisterByQQ(jsonString, mAccessToken, new INetTaskListener() {
					@Override
					public String getResult(String response) {
						LedoSdkLog.i(TAG, "getResult from our server", true,true);
						// The fragment removes itself from the back stack before the login result
						// is handled.
						getActivity().getFragmentManager().popBackStack();
						NetTaskManager.GetNetManager().ResponseLoginFromQQ(response, mAccessToken, jsonString);
						return null;
					}
					@Override
					public void onNetInterrupt() {//网络中断 或请求错误
						// The retry reuses this same listener, so a repeated failure shows the
						// dialog again.
						final INetTaskListener listener=this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().ResponseRegisterByQQ(jsonString, mAccessToken, listener);
							}
						});
					}
				});
				return null;
			}

			@Override
			public void onNetInterrupt() {//网络中断 或请求错误
				// A retry needs a new task because an AsyncTask instance runs only once; passing
				// the same listener keeps the retry loop going.
				final INetTaskListener listener=this;
				showConfirmDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AsyncHttpsGetTask(doPostUrl, "", listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
			}}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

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
