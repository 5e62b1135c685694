/*
 * WebView subclass that sends every URL given to either loadUrl overload through
 * LedoCore.GetNewHttpAddress and loads the returned address instead; the remaining constructors
 * just pass through to WebView.
 */
package com.dorrolin.androidClient;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dorrolin.androidClient.Interface.LedoCore;

import java.util.Map;

public class LedowebView extends WebView{
	public LedowebView(Context context) {
		super(context);
	}
	public LedowebView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	public LedowebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context,attrs,defStyleAttr);
	}
	
	public LedowebView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
		super(context,attrs,defStyleAttr,defStyleRes);
	}
	
	public LedowebView(Context context, AttributeSet attrs, int defStyleAttr,boolean privateBrowsing) {
		super(context,attrs,defStyleAttr,privateBrowsing);		
	}
	
	/**
	 * Takes only the given view's context; no settings, content or state of that WebView carry
	 * over.
	 */
	public LedowebView(WebView webView) {
		super(webView.getContext());
		
	}
    /**
     * 获取url转换
     */
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders){
		// The headers are forwarded unchanged, and only the URL is rewritten.
		String new_url=LedoCore.GetNewHttpAddress(url);
		super.loadUrl(new_url,additionalHttpHeaders);		
	}
	
	@Override
	public void loadUrl(String url){
		 String new_url=LedoCore.GetNewHttpAddress(url);
		super.loadUrl(new_url);
	}
	
	

}
