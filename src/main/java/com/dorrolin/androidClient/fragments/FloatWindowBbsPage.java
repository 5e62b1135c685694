/*
 * Shows forum pages in a JavaScript-enabled web view inside the floating window. Every link opens
 * in the same view, and the overlay image is hidden when a page whose URL contains forumdisplay
 * finishes loading. An SSL error cancels that load, and destroying the fragment removes the
 * WebView cookies.
 */
package com.dorrolin.androidClient.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.helper.LedoSdkLog;

public class FloatWindowBbsPage extends IFragment {

	private final String TAG = "FloatWindowBbsPage";
	private LedowebView mBbsWebView;
	private ImageView mDialog;
	private RelativeLayout mLinearLayout;
	/**
	 * Set in onPageStarted, then read in onPageFinished in place of its url argument.
	 */
	private String mLoadUrl="";
	
	public FloatWindowBbsPage() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(getActivity().getResources()
				.getIdentifier("ledo_float_bbs_page", "layout", getActivity().getPackageName()), container, false);
		mLinearLayout = (RelativeLayout)root.findViewById(getActivity().getResources()
				.getIdentifier("linearlayout_webview_ledo_float_bbs_page", "id", getActivity().getPackageName()));
		mDialog = (ImageView)root.findViewById(getActivity().getResources()
				.getIdentifier("ImageView_dialog_Ledo_float_bbs_page", "id", getActivity().getPackageName()));
		floatWindowFragmentSize(mLinearLayout);
		mBbsWebView = (LedowebView)root.findViewById(getActivity().getResources()
				.getIdentifier("webView", "id", getActivity().getPackageName()));
		
		mBbsWebView.getSettings().setJavaScriptEnabled(true);
		mBbsWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				try{
					// Only a forum-listing URL hides the overlay, so the first page loaded with
					// another URL leaves it showing.
					if(mLoadUrl.contains("forum.php?mod=forumdisplay")){
						mDialog.setVisibility(View.GONE);
					}
				}catch(Exception e){
					if(e!=null){
						LedoSdkLog.w(TAG, e.toString(), true, true);
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this web view
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				try{
					// Cancelling stops the load of a page that has a certificate error, and the
					// page is not shown.
					handler.cancel();
				}catch(Exception ex){
					
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoadUrl=url;
			}
		});
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return root;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		try{
			// The legacy CookieSyncManager must have an instance before getInstance and sync can
			// be called.
			CookieSyncManager.createInstance(getActivity());
			CookieManager cookieManager = CookieManager.getInstance();
			// Removes every cookie in the app's WebView store, so sign-in state from the pages is
			// not kept after the fragment closes.
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}catch(Exception e){
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "onDestroy::"+e.toString(), true, true);
			}
		}

	}
}
