/*
 * Displays a user agreement page in a WebView, with buttons to go back, go forward, reload, and
 * close the fragment. LedoCore.protocalType_ chooses the agreement: the value 2 selects one url
 * resource and title, and any other value selects the other. Every page start records its url in
 * mLoadUrl. On destroy, all WebView cookies of the app are removed.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.helper.LedoSdkLog;

public class UserAgreement extends IFragment {

	private final String TAG = "UserAgreement";

	/**
	 * Static, so the chosen agreement url is shared by all instances. It is reassigned in every
	 * onCreateView before being loaded.
	 */
	private static String url;

	private RelativeLayout mRelativeLayout;
	private ImageView mDialog;
	private LedowebView mGuideWebView;
	private Button backPageButton;
	private Button nextPageButton;
	private Button againPageButton;
	private Button stopPageButton;

	UserAgreement mUserAgreement;

	/**
	 * Set at each page start to the url being loaded.
	 */
	private String mLoadUrl = "";
	//文本框
	private TextView mTextTitle;

	String doGetUrl = null;

	public UserAgreement() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mUserAgreement = this;

		View mainView = inflater.inflate(
				getActivity().getResources().getIdentifier(
						"user_agreement",
						"layout", getActivity().getPackageName()), container,
				false);
		mRelativeLayout = (RelativeLayout)mainView.findViewById(getActivity()
				.getResources().getIdentifier(
						"RelativeLayout_webview_ledo_user_agreement_page",
						"id", getActivity().getPackageName()));
		mDialog = (ImageView)mainView.findViewById(getActivity()
				.getResources().getIdentifier(
						"ImageView_dialog_Ledo_float_bbs_page",
						"id", getActivity().getPackageName()));
		mGuideWebView = (LedowebView) mainView.findViewById(getActivity()
				.getResources().getIdentifier("webView", "id",
						getActivity().getPackageName()));

		backPageButton = (Button)mainView.findViewById(getActivity()
				.getResources().getIdentifier(
						"ImageView_pageBack_Ledo_user_agreement_page",
						"id", getActivity().getPackageName()));
		nextPageButton = (Button)mainView.findViewById(getActivity()
				.getResources().getIdentifier(
						"ImageView_pageNext_Ledo_user_agreement_page",
						"id", getActivity().getPackageName()));
		againPageButton = (Button)mainView.findViewById(getActivity()
				.getResources().getIdentifier(
						"ImageView_pageAgain_Ledo_user_agreement_page",
						"id", getActivity().getPackageName()));
		stopPageButton = (Button)mainView.findViewById(getActivity()
				.getResources().getIdentifier(
						"ImageView_pageStop_Ledo_user_agreement_page",
						"id", getActivity().getPackageName()));

		mTextTitle = (TextView)mainView.findViewById(getActivity()
				.getResources().getIdentifier(
             "ImageView_pagetitle_Ledo_user_agreement_page",
						"id", getActivity().getPackageName()));

		backPageButton.setOnClickListener(new backPageListener());
		nextPageButton.setOnClickListener(new nextPageListener());
		againPageButton.setOnClickListener(new againPageListener());
		stopPageButton.setOnClickListener(new stopPageListener());

		mGuideWebView.getSettings().setJavaScriptEnabled(true);
		// Only the exact value 2 picks the first agreement; 0, 1 or any other value falls through
		// to the second url and title.
		if (LedoCore.protocalType_ == 2)
		{
            url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("protocal_tianjin_url", "string", getActivity().getPackageName()));
			mTextTitle.setText("天津世用用户协议");

		} else {
            url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("protocal_ledo_url", "string", getActivity().getPackageName()));
			mTextTitle.setText("乐道用户协议");

		}

		mGuideWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links are loaded inside this same WebView, so the back and forward buttons can
				// move through the pages the user visits.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				try {
					// 证书错误时停止加载
					handler.cancel();
				} catch (Exception ex) {
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoadUrl = url;
			}
		});

		// Only exceptions thrown directly by loadUrl reach this catch. They are printed and
		// logged, and the view is still returned.
		try {
			mGuideWebView.loadUrl(url);
		} catch (Exception ex) {
			if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "onPageStarted2::" + ex.toString(), true,
						true);
			}
		}
		LedoSdkLog.i(TAG, "onCreate", true, true);
		return mainView;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		LedoSdkLog.i(TAG, "onDestroy", false, false);

		try {
			// createInstance must come before CookieSyncManager.getInstance, which needs an
			// existing instance. removeAllCookie clears every WebView cookie in the app, not only
			// those of the agreement page, and sync flushes the removal.
			CookieSyncManager.createInstance(getActivity());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();

		} catch (Exception ex) {
			if (ex != null) {
				ex.printStackTrace();
				LedoSdkLog.w(TAG, "onDestroy::" + ex.toString(), true, true);
			}
		}

	}

	public class backPageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// goBack, and goForward below, do nothing when the history has no page in that
			// direction.
			mGuideWebView.goBack();
		}
	}

	public class nextPageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mGuideWebView.goForward();
		}
	}

	public class againPageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mGuideWebView.reload();
		}
	}

	public class stopPageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closing pops the back stack of the activity's FragmentManager; the activity itself
			// stays open.
			getActivity().getFragmentManager().popBackStack();


		}
	}

}
