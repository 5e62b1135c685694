/*
 * Opens a payment page in a web view. setData must be called first, because onCreateView builds
 * the URL from the resource base URL plus the merchant account, data and encryptkey, each
 * URL-encoded. The web view client keeps all navigation inside the view and cancels loads that
 * have SSL errors. When a newly started page URL begins with the success URL resource, it logs
 * this and sends the resource's cancel return code to the game.
 */
package com.dorrolin.androidClient.pay;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.loggather.LogRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayThirdPlatFromYeePay extends IFragment {
	LedowebView mYeePayWebView;
	private String mNotBankCardPayReturnCode;
	private String mSuccessUrl;
	private String mYeePayUrl;
	private String url;
	/**
	 * Static, so a URL already seen is not reported again, even by a later instance of this
	 * fragment.
	 */
	private static String TempUrl;
	/**
	 * Set by setData and shared across instances until the next call.
	 */
	private static String mData;
	private static String mEncryptkey;
	private static String mMerchantaccount = "YOUR_YEEPAY_MERCHANT_ACCOUNT";

	public void setData(String data, String encryptkey) {
		mData = data;
		mEncryptkey = encryptkey;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(getActivity().getResources()
				.getIdentifier("pay_yee_pay_webview", "layout",
						getActivity().getPackageName()), container, false);
		mYeePayWebView = (LedowebView) mainView.findViewById(getActivity()
				.getResources().getIdentifier("PayYeePayWebView", "id",
						getActivity().getPackageName()));

		mNotBankCardPayReturnCode = getActivity()
				.getResources()
				.getString(
						getActivity()
								.getResources()
								.getIdentifier(
										"dialogValue_PayConfirm_CancelReturnCode",
										"string", getActivity().getPackageName()));

		mSuccessUrl = getActivity()
				.getResources()
				.getString(
						getActivity()
								.getResources()
								.getIdentifier("pay_YeePay_success_url",
										"string", getActivity().getPackageName()));
		mYeePayUrl = getActivity().getResources().getString(
				getActivity().getResources().getIdentifier(
						"pay_YeePay_main_url", "string",
						getActivity().getPackageName()));
		try {
			url = mYeePayUrl + "?merchantaccount="
					+ URLEncoder.encode(mMerchantaccount, "UTF-8") + "&data="
					+ URLEncoder.encode(mData, "UTF-8") + "&encryptkey="
					+ URLEncoder.encode(mEncryptkey, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mYeePayWebView.loadUrl(url);
		mYeePayWebView.getSettings().setJavaScriptEnabled(true);

		mYeePayWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this web view instead of leaving the app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				try {
					// Cancels the load on any SSL error, and exceptions from the handler are
					// ignored.
					handler.cancel();
				} catch (Exception e) {

				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Skips repeated start events for the same URL, so a success URL is reported once
				// per distinct URL.
				if (!url.equals(TempUrl)) {
					TempUrl = url;
					if (url.startsWith(mSuccessUrl)) {
						LogRecord.GetLogRecord().WriterLog(
								"YeePayResult:SuccessUrl");
						MainActivity.GetMainActivity()
								.ReturnPayResultToGameApp(
										mNotBankCardPayReturnCode);
					}
				}

			}
		});

		return mainView;
	}
}
