/*
 * Shows the advertisement URL stored in DataBean in an embedded web view, with back, forward,
 * reload and exit buttons. onCreateView looks up the layout and views by resource name at runtime,
 * wires the buttons, opens a progress dialog and then starts the load. The WebViewClient closes
 * that dialog whenever a page finishes, keeps link navigation inside the view and cancels loads
 * that hit SSL errors. Downloads are passed to other apps with ACTION_VIEW. onDestroy closes any
 * dialog that is still open and clears the WebView cookie store.
 */
package com.dorrolin.androidClient.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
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
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.LedoSdkLog;

public class AdvertisementWebVIew extends IFragment {
	private final String TAG = "AdvertisementVIew";
	private Button backPageButton;
	private Button nextPageButton;
	private Button againPageButton;
	private Button stopPageButton;
	private RelativeLayout mRelativeLayout;
	private TextView mTextView;
	private TextView mtitle;
	private ImageView mDialog;
	/**
	 * Holds the URL of the page that most recently started loading, set in onPageStarted. It
	 * starts empty before the first load.
	 */
	private String mLoadUrl = "";
	String doGetUrl = null;
	/**
	 * Set to this in onCreateView.
	 */
	AdvertisementWebVIew mAdvertisementWebView;
	/**
	 * Shared by the four button listeners. It is only valid after onCreateView has assigned it.
	 */
	public LedowebView mGuideWebView;

	public class backPageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 后退
			mGuideWebView.goBack();
		}
	}

	public class nextPageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 前进
			mGuideWebView.goForward();
		}
	}

	public class againPageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 刷新
			mGuideWebView.reload();
		}
	}

	/**
	 * Finishes the whole MainActivity instead of popping this fragment. The null check guards
	 * against the static accessor returning no activity.
	 */
	public class stopPageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 退出
			if(MainActivity.GetMainActivity()!=null){
				MainActivity.GetMainActivity().finish();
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
		mAdvertisementWebView = this;
		// Every layout and view is resolved by name through getIdentifier against the host
		// package. Each name used here must exist in that package's resources.
		View rootView = inflater.inflate(
				getActivity().getResources().getIdentifier(
						"ledo_advertisement_webview", "layout",
						getActivity().getPackageName()), container, false);
		mRelativeLayout = (RelativeLayout) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"RelativeLayout_webview_ledo_advertisement_webview",
						"id", getActivity().getPackageName()));
		mtitle = (TextView) rootView.findViewById(getActivity().getResources()
				.getIdentifier("text_title_ledo_advertisement_webview", "id",
						getActivity().getPackageName()));
		mDialog = (ImageView) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"ImageView_dialog_Ledo_float_bbs_page", "id",
						getActivity().getPackageName()));
		mGuideWebView = (LedowebView) rootView.findViewById(getActivity()
				.getResources().getIdentifier("webView", "id",
						getActivity().getPackageName()));
		backPageButton = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"ImageView_pageBack_ledo_advertisement_webview", "id",
						getActivity().getPackageName()));
		nextPageButton = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"ImageView_pageNext_ledo_advertisement_webview", "id",
						getActivity().getPackageName()));
		againPageButton = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"ImageView_pageAgain_ledo_advertisement_webview", "id",
						getActivity().getPackageName()));
		stopPageButton = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier(
						"ImageView_pageStop_ledo_advertisement_webview", "id",
						getActivity().getPackageName()));

		backPageButton.setOnClickListener(new backPageListener());
		nextPageButton.setOnClickListener(new nextPageListener());
		againPageButton.setOnClickListener(new againPageListener());
		stopPageButton.setOnClickListener(new stopPageListener());

		// JavaScript is switched on before the first loadUrl, so scripts on the advertisement page
		// run from the start.
		mGuideWebView.getSettings().setJavaScriptEnabled(true);
		mtitle.setText("详情");
		mGuideWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the progress dialog opened before the first load. Because it runs on
				// every finished page, later in-view navigations also trigger it.
				DialogInvoke.invokeCloseDialog();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this same view and returning true keeps tapped links inside
				// the fragment instead of handing them to a browser app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Refuse pages whose certificate cannot be verified
				try {
					handler.cancel();
				} catch (Exception e) {
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				mLoadUrl = url;
			}
		});
		// The dialog is opened before loadUrl so that the first onPageFinished has a dialog to
		// close.
		DialogInvoke.invokeProgressDialog(getActivity(), null);
		// The URL is read once, when the view is created. A later change in DataBean does not
		// reload this page.
		mGuideWebView.loadUrl(DataBean.GetDataBean().getmAdvertisementUrl());
		// 设置下载实现
		mGuideWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Logs the raw download URL under the literal tag "ldm" rather than TAG.
				Log.v("ldm", url);
				// Downloads are not saved here. They are handed to whatever app handles
				// ACTION_VIEW for the URL. When no app does, the download is skipped.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					LedoSdkLog.w(TAG, "onDownloadStart::" + e.toString(), true, true);
				}
			}
		});
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return rootView;
	}

	/**
	 * 执行删除Cookie操作。
	 * */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the dialog here as well, in case the fragment is destroyed before any page
		// finished loading.
		DialogInvoke.invokeCloseDialog();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		try {
			// createInstance must run before CookieSyncManager.getInstance, which throws
			// otherwise. removeAllCookie clears cookies for every page in the app's WebView store,
			// not just this one. Exceptions are caught and logged so destruction completes.
			CookieSyncManager.createInstance(getActivity());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			if (null != e) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "onDestroy::" + e.toString(), true, true);
			}
		}
	}
}
