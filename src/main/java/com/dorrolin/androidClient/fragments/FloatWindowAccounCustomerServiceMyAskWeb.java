/*
 * Shows a customer-service web page in an embedded web view, with back, forward, reload and stop
 * buttons and a title bar. onCreateView inflates a layout found by name at runtime. It then calls
 * initView, which resolves the widgets into fields, and initData, which wires the listeners,
 * installs a WebViewClient and loads the starting URL. The order matters: initData dereferences
 * the fields that initView fills, so running it first would throw NullPointerException.
 */
package com.dorrolin.androidClient.fragments;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.manager.DataManager;

@SuppressLint("ValidFragment")
public class FloatWindowAccounCustomerServiceMyAskWeb extends IFragment{
	/**
	 * Tag passed to every LedoSdkLog call in this class.
	 */
	private final String TAG = "FloatWindowAccounCustomerServiceMyAskWeb";
	private LedowebView mBbsWebView = null;
	private View root = null;
	private Button back = null;
	private Button next = null;
	private Button again = null;
	private Button stop = null;
	private TextView mtitle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is looked up by name with getIdentifier, which returns 0 when no resource of
		// that name and type exists in the package.
		root = inflater.inflate(getActivity().getResources().getIdentifier("customer_service_myask_web_page", "layout", getActivity().getPackageName()), container, false);
		initView();
		initData();
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return root;
	}

	private void initView() {
		RelativeLayout relativeLayout = (RelativeLayout) root.findViewById(getResources().getIdentifier("linearlayout_webview_customer_service_myask_page"
				, "id", getActivity().getPackageName()));

		// Every id is resolved by name, and findViewById returns null when no view carries it, so
		// a name missing from the layout surfaces later as a failure in initData.
		back = (Button) root.findViewById(getActivity().getResources().getIdentifier("ImageView_all_plate_customer_service_myask_page"
				, "id", getActivity().getPackageName()));
		next = (Button) root.findViewById(getActivity().getResources().getIdentifier("ImageView_pageNext_customer_service_myask_page"
				, "id", getActivity().getPackageName()));
		again = (Button) root.findViewById(getActivity().getResources().getIdentifier("ImageView_pageAgain_customer_service_myask_page"
				, "id", getActivity().getPackageName()));
		stop = (Button) root.findViewById(getActivity().getResources().getIdentifier("ImageView_pageStop_customer_service_myask_page"
				, "id", getActivity().getPackageName()));
		mtitle = (TextView)root.findViewById(getActivity().getResources().getIdentifier("TextView_title_plate_customer_service_myask_page"
				, "id", getActivity().getPackageName()));

		mBbsWebView = (LedowebView) root.findViewById(getActivity().getResources().getIdentifier("webView_bbs_messages_page_customer_service_myask_page"
				, "id", getActivity().getPackageName()));
	}

	private void initData() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Only steps back when history exists, so pressing back on the first page does
					// nothing.
					if (mBbsWebView.canGoBack()) {
						mBbsWebView.goBack();
					}
				} catch (Exception e) {
				}
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same guard as back: without forward history the click is ignored.
				if (mBbsWebView.canGoForward()) {
					mBbsWebView.goForward();
				}
			}

		});

		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mBbsWebView.reload();
			}
		});
		
		stop.setOnClickListener(new returnListener());

		/*
		 * 初始化 webView
		 */
		mBbsWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			// Runs after each completed load, including back, forward and reload, so the title bar
			// follows whichever page is shown.
			public void onPageFinished(WebView view, String url) {
				/*
				 * 设置标题
				 */
				mtitle.setText(view.getTitle());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this view
				// instead of handing it to another app.
				view.loadUrl(url);

				return true;
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling the handler stops the page whose certificate failed, and the view
				// shows nothing for it; the catch only logs.
				try{
					/*
					 * 证书有误的https请求不继续加载
					 */
					handler.cancel();
				}catch(Exception e){
					e.printStackTrace();
					LedoSdkLog.w(TAG, "onReceivedSslError::" + e.toString(), false, false);
				}
			}
		});
		
		/**
		 *  允许JS脚本执行
		 */
		mBbsWebView.getSettings().setJavaScriptEnabled(true);

		String url = null;
		try {
			// The starting address is a string resource with the last user's id added as the uid
			// pair through UrlGenerator. If building the address or loading it throws, the error
			// is logged.
			url = new UrlGenerator(getActivity().getString(getActivity().getResources().getIdentifier("customer_service_kefumyask_url", "string", getActivity().getPackageName()))).appendPair("uid",
					DataManager.GetDataManager().GetLastUserid()).finish();
			mBbsWebView.loadUrl(url);
		} catch (Exception e) {
			if(e != null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "onPageStarted2::" +e.toString(), true, false);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only logs; the web view is not released here.
		LedoSdkLog.i(TAG, "onDestroy", false, false);
	}

}
