/*
 * Shows one notice's web page inside the floating window, with a title, a back button and a retry
 * button. Title and URL travel through the fragment arguments set by the constructor and are read
 * back in onCreate. onCreateView wires a WebViewClient that starts a 10-second CountDownTimer when
 * each page starts and cancels it when the page finishes. If the timer runs out while progress is
 * below 100, the web view is hidden, and the retry button shows it again and reloads the URL.
 * onDestroy stops the timer and the page timing.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

/**
 * Title and URL are passed through the constructor, so the lint check for non-default fragment
 * constructors is suppressed. The constructor keeps them in the arguments, which the system hands
 * back when it makes the page again through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class FloatWindowNoticePageDetail extends IFragment{

	private final String TAG = "FloatWindowNoticePageDetail";
	private RelativeLayout mLinearLayout;
	private ImageView back;
	private LedowebView mNoticeWebView;
	private String murl = "",title;
	private TextView mtitle;
	Button mnetBt;
	

	/**
	 * At most one timer is live: onPageStarted cancels the previous one before making a new one,
	 * and the field is set to null whenever a timer is cancelled.
	 */
	CountDownTimer mCountDownTimer;
	
	/**
	 * url is the notice URL that the web view loads.
	 */
	public FloatWindowNoticePageDetail(String title,String url) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		setArguments(args);
		LedoSdkLog.i(TAG,""+url,false,false);
	}

	public FloatWindowNoticePageDetail() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to be present; getArguments() returns null when no arguments were
		// ever set.
		this.title = getArguments().getString("title");
		this.murl = getArguments().getString("url");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(getActivity().getResources().getIdentifier("ledo_float_notice_detail_page", "layout", getActivity().getPackageName()), container, false);
		
		mLinearLayout = (RelativeLayout) root.findViewById(getActivity().getResources().getIdentifier("linearlayout_webview_ledo_float_notice_messages_page", "id", getActivity().getPackageName()));
		back = (ImageView) root.findViewById(getActivity().getResources().getIdentifier("ImageView_all_plate_ledo_float_window_notice_messages_page", "id", getActivity().getPackageName()));
		mnetBt = (Button) root.findViewById(getActivity().getResources().getIdentifier("button_refresh_again_ledo_float_window_notice_messages_page", "id", getActivity().getPackageName()));
		mtitle = (TextView) root.findViewById(getActivity().getResources().getIdentifier("TextView_title_plate_ledo_float_window_notice_messages_page", "id", getActivity().getPackageName()));
		mNoticeWebView = (LedowebView) root.findViewById(getActivity().getResources().getIdentifier("webView_notice_messages_page", "id", getActivity().getPackageName()));
		
		floatWindowFragmentSize(mLinearLayout);
		
		mtitle.setText(title);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pops the top back-stack entry, which is this page as added by the list's item
				// listener, revealing the list below it.
				getActivity().getFragmentManager().popBackStack();	
				
				RecordEventUtil.ledoSdkRecordEvent("sus_announcement_detail_back_click", true);
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
		});
		
		mNoticeWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
					mCountDownTimer = null;
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Every link is loaded inside the same web view, and returning true stops the
				// system from handling the URL elsewhere.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				try {
					// Any certificate error cancels the load instead of proceeding.
					handler.cancel(); 
				} catch(Exception e) {
					e.printStackTrace();
					LedoSdkLog.w(TAG, "onReceivedSslError::" + e.toString(), false, false);
				}
				
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				// Hide the page if it hasn't finished loading within 10s
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
				}
				mCountDownTimer = new CountDownTimer(10 * 1000, 1000) {
					
					@Override
					public void onTick(long millisUntilFinished) {

					}
					
					@Override
					public void onFinish() {
						// For example, at 10 s with progress 60 the view is hidden until retry is
						// pressed. At progress 100 the timer is only cleared, which onPageFinished
						// normally does earlier.
						if(mNoticeWebView.getProgress() < 100) {
							if (mCountDownTimer != null) {
								mCountDownTimer.cancel();
								mCountDownTimer = null;
							}
							
							mNoticeWebView.setVisibility(View.GONE);
							
						}
						else if (mNoticeWebView.getProgress() == 100 && mCountDownTimer != null) {
							mCountDownTimer.cancel();
							mCountDownTimer = null;
						}
						
					}
				}.start();
			}
		});
		
		// A null or empty URL hides the web view. The retry button below also refuses to reload in
		// that case.
		if(murl == null || murl.equals("")){
			mNoticeWebView.setVisibility(View.GONE);
		}
		
		// JavaScript is enabled before the first loadUrl, so the first page already runs with it.
		mNoticeWebView.getSettings().setJavaScriptEnabled(true);
		mNoticeWebView.loadUrl(murl);
		
		mnetBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(murl != null && !murl.equals("")){
					mNoticeWebView.setVisibility(View.VISIBLE);
					mNoticeWebView.loadUrl(murl);
				}
			}
		});
		
		
	    StatisticPageTime.getStatisticPageTime().statisticTime("sus_announcement_detail_time");
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return root;
	}
	

	@Override
	public void onDestroy() {

		
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		
		// Cancelled here so onFinish cannot touch mNoticeWebView after the fragment is destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		
		super.onDestroy();
	}	
}
