/*
 * Shows a coupon help page in a WebView, inside a panel whose layout depends on a mode chosen
 * before the view is built. setWidthAndHeight has to be called before onCreateView, because
 * onCreateView reads the stored mode flag and size to choose between resizing the parent
 * LinearLayout and passing the parent RelativeLayout to floatWindowFragmentSize. Every layout,
 * view, drawable and string is looked up by name through getIdentifier, and the page URL comes
 * from a string resource.
 */
package com.dorrolin.androidClient.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.MainActivity;

public class CouponHelpPage extends IFragment{
	private static final String TAG = "CouponHelpPage";
	
	private Button mBackButton;

	public  LedowebView mWebView;
    private TextView mHelpText;
    private LinearLayout mParentLayout;
    private RelativeLayout mParentRelativeLayout;
    
    private boolean mIsCheckoutCounter;
    private int mParentLayoutHeight;
    private int mParentLayoutWidth;
	
	/**
	 * Stores the mode flag and, only in checkout-counter mode, the size. A zero argument keeps the
	 * earlier value, which starts at 0, so (true, 600, 400) followed by (true, 800, 0) leaves
	 * 800x400. With isCashCounter false the size is neither changed nor used later.
	 */
	public void setWidthAndHeight(boolean isCashCounter, int Width, int Height){
		mIsCheckoutCounter = isCashCounter;
    	if(mIsCheckoutCounter){
			if(Width != 0){
				mParentLayoutWidth = Width;
			}
			if(Height != 0){
				mParentLayoutHeight = Height;
			}
    	}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				getActivity().getResources().getIdentifier(
						"cash_coupon_help_page", "layout",
						getActivity().getPackageName()), container, false);

	
		 // The back button and the layout around it each get their own returnListener, so a tap on
		 // either one takes the same return path.
		 RelativeLayout mrRelativeLayoutBack = (RelativeLayout)rootView.findViewById(this
					.getResources().getIdentifier(
							"Relativelayout_back_cash_coupon_help_page",
							"id", MainActivity.GetMainActivity().getPackageName()));
	
			mBackButton = (Button)rootView.findViewById(this
					.getResources().getIdentifier(
							"Button_back_cash_coupon_help_page",
							"id", MainActivity.GetMainActivity().getPackageName()));
			
			mHelpText = (TextView)rootView.findViewById(this
					.getResources().getIdentifier(
							"TextView_help_text",
							"id", MainActivity.GetMainActivity().getPackageName()));
		
			mBackButton.setOnClickListener(new returnListener());
			mrRelativeLayoutBack.setOnClickListener(new returnListener());
			
			if(mIsCheckoutCounter){
				mParentLayout = (LinearLayout)rootView.findViewById(this
						.getResources().getIdentifier(
								"linearLayout_parent_cash_coupon_help_page",
								"id", MainActivity.GetMainActivity().getPackageName()));
				// The cast needs the parent LinearLayout's layout params to be
				// RelativeLayout.LayoutParams. The stored width and height replace its size, so a
				// dimension never given a non-zero value is set to 0.
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mParentLayout.getLayoutParams();
				
				mBackButton.setBackgroundResource(getActivity().getResources().getIdentifier("the_back",
						"drawable", getActivity().getPackageName()));
				lParams.height = mParentLayoutHeight;
				lParams.width = mParentLayoutWidth;
				mParentLayout.setLayoutParams(lParams);
				
				
			}else{
				mParentRelativeLayout = (RelativeLayout)rootView.findViewById(this
						.getResources().getIdentifier(
								"RelativeLayout_Parent_cash_coupon_help_page",
								"id", MainActivity.GetMainActivity().getPackageName()));
				// In non-counter mode the help text is recoloured with an opaque ARGB value, and
				// floatWindowFragmentSize sizes the parent RelativeLayout instead of the stored
				// dimensions.
				mHelpText.setTextColor(0xff6b7084);
				floatWindowFragmentSize(mParentRelativeLayout);
			}
			

		mWebView = (LedowebView) rootView.findViewById(getActivity()
				.getResources().getIdentifier("webView", "id",
						getActivity().getPackageName()));
	
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps every clicked link inside this same WebView. An SSL
		// error cancels the load instead of proceeding, and any exception thrown by cancel is
		// ignored. The page start and finish callbacks do nothing.
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 view.loadUrl(url);
				 return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {

				try {
					handler.cancel();
				} catch (Exception e) {
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
			}
			
		});
		// The URL is read by resource name, and loading starts as soon as the view is created.
		String couponinfoUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier(
                "get_coupon_page_help_url", "string",
                getActivity().getPackageName()));
		
		mWebView.loadUrl(couponinfoUrl);
		return rootView;
	
	}
	
	

}
