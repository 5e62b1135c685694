/*
 * Fragment that shows a guide web page inside the float window. onCreateView wires back, forward,
 * reload and stop buttons to the LedowebView and keeps all navigation inside it. It then shows a
 * progress dialog and asks NetTaskManager for the page link. The reply's "link" is loaded into the
 * web view, and a network interruption offers a confirm dialog that retries the same request. The
 * stop button removes this fragment, and onDestroy clears every WebView cookie.
 */
package com.dorrolin.androidClient.fragments;

import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.manager.NetTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowGuidePage extends IFragment{
	
	private final String TAG = "FloatWindowGuidePage";
	
	/**
	 * Set to this in onCreateView so stopPageListener can remove the fragment; it is null until
	 * then.
	 */
	FloatWindowGuidePage mFloatWindowGuidePage;
	
	private LedowebView mGuideWebView;
	
	private ImageView mDialog;
	
	private RelativeLayout mRelativeLayout;
	
	private Button backPageButton;
	
	private Button nextPageButton;
	
	private Button againPageButton;
	
	private Button stopPageButton;
	
	private TextView mTextView;
	
	/**
	 * URL of the last page whose load started, updated by onPageStarted.
	 */
	private String mLoadUrl = "";
	
	/**
	 * Link taken from the server reply and loaded into the web view.
	 */
	String doGetUrl = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mFloatWindowGuidePage = this;
    	
        View view = inflater.inflate(
        	getActivity().getResources().getIdentifier("ledo_float_guide_page", "layout", 
        		getActivity().getPackageName()), 
            container, 
            false);
        
        mRelativeLayout = (RelativeLayout) view.findViewById(
        	getActivity().getResources().getIdentifier("RelativeLayout_webview_ledo_float_guide_page", "id", 
        		getActivity().getPackageName()));
        
        mDialog = (ImageView)view.findViewById(
            getActivity().getResources().getIdentifier("ImageView_dialog_Ledo_float_bbs_page", "id", 
                    getActivity().getPackageName()));
        
        mGuideWebView = (LedowebView) view.findViewById(
        	getActivity().getResources().getIdentifier("webView", "id", 
        		getActivity().getPackageName()));
        
        
        backPageButton = (Button)view.findViewById(
        	getActivity().getResources().getIdentifier("ImageView_pageBack_Ledo_float_guide_page", "id", 
        		getActivity().getPackageName()));
        
        nextPageButton = (Button)view.findViewById(
        	getActivity().getResources().getIdentifier("ImageView_pageNext_Ledo_float_guide_page", "id", 
        		getActivity().getPackageName()));
        
        againPageButton = (Button)view.findViewById(
        	getActivity().getResources().getIdentifier("ImageView_pageAgain_Ledo_float_guide_page", "id", 
        		getActivity().getPackageName()));
        
        stopPageButton = (Button)view.findViewById(
        	getActivity().getResources().getIdentifier("ImageView_pageStop_Ledo_float_guide_page", "id", 
        		getActivity().getPackageName()));
        
        backPageButton.setOnClickListener(new backPageListener());
        
        nextPageButton.setOnClickListener(new nextPageListener());
        
        againPageButton.setOnClickListener(new againPageListener());
        
        stopPageButton.setOnClickListener(new stopPageListener());
        
        mGuideWebView.getSettings().setJavaScriptEnabled(true);
        
        mGuideWebView.setWebViewClient(new WebViewClient(){
	        
        	@Override
        	public void onPageFinished(WebView view, String url){
        		
        	}
        	
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Loading the URL here and returning true keeps every followed link inside this
            	// web view.
            	view.loadUrl(url);
                return true;
            }
            
    		@Override  
    		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
    		    try {
    		        // Any SSL certificate error cancels the load, so such a page stays blank;
    		        // exceptions from the handler are ignored.
    		        handler.cancel();
    		    }
    		    catch (Exception e) {}
    		}
            
            @Override
    		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	mLoadUrl = url;
            }
            
        });
        
        try 
        {
	        showProgressDialog(null);
	        // Request URL built from the "get_link" string resource; it is final so the retry
	        // dialog below can reuse it.
	        final String mGetUrl = new UrlGenerator(
	        		getActivity().getString(getActivity().getResources().getIdentifier("get_link", "string", getActivity().getPackageName())))
				.finish();
			NetTaskManager.GetNetManager().RequestGuideUrl(mGetUrl, new INetTaskListener(){
		
				@Override
				public String getResult(String result) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// getString throws when "ret" or "link" is missing, which skips loadUrl;
						// the dialog is closed in either case.
						jsonObj.getString("ret");
						doGetUrl = jsonObj.getString("link");
						
						mGuideWebView.loadUrl(doGetUrl);
						
					} catch (JSONException e) {
						if( e != null ){
				        	e.printStackTrace();
				        	LedoSdkLog.w(TAG, "::" + e.toString(), true, true);
				        }
					}
					
					closeDialog();
					
					return null;
				}
				
				@Override
				public void onNetInterrupt() {
					
					closeDialog();
					
					// The retry reuses this same listener, so another interruption shows the
					// confirm dialog again and a later success loads the page as usual.
					final INetTaskListener listener = this;
					
					showConfirmDialog(new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							NetTaskManager.GetNetManager().RequestGuideUrl(mGetUrl, listener);
						}
					});
				}
			});
		} catch (Exception e) {
			if( e != null ){
	        	e.printStackTrace();
	        	LedoSdkLog.w(TAG, "onPageStarted2::" + e.toString(), true, true);
	        }
		}
        
        LedoSdkLog.i(TAG, "onCreate", true, true);
        return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		
		try 
		{
			//清楚所有的cookie
			CookieSyncManager.createInstance(getActivity());
			// createInstance must run before CookieSyncManager.getInstance below; sync then writes
			// the emptied cookie store out. Any failure here is only logged.
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} 
		catch (Exception e) 
		{
			if( e != null ){
	        	e.printStackTrace();
	        	LedoSdkLog.w(TAG, "onDestroy::" + e.toString(), true, true);
	        }
		}
	}
	
	
	public class backPageListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			mGuideWebView.goBack();
		}	
	}
	
	
	public class nextPageListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{		
			mGuideWebView.goForward();	
		}
	}
	
	public class againPageListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{		
			mGuideWebView.reload();
		}
	}
	
	public class stopPageListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			
			try
			{
				// Calls FloatWindowManager with the main activity's mRelative and index 0, then
				// removes this fragment.
				RelativeLayout mRelative = MainActivity.GetMainActivity().mRelative;
				FloatWindowManager.GetInstance().setBlankClick(MainActivity.GetMainActivity(), mRelative);
				FloatWindowManager.GetInstance().highlightSelectImageView(0);
				getFragmentManager().beginTransaction().remove(mFloatWindowGuidePage).commit();
			}
			catch( Exception e )
			{
				// If any of these steps throws, the whole main activity is finished instead.
				if(MainActivity.GetMainActivity() != null)
				{
					MainActivity.GetMainActivity().finish();
				}
			}
		}
	}

}
