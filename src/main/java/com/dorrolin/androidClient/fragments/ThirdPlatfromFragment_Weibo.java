/*
 * Runs a Weibo OAuth authorization-code login inside a WebView. onCreateView builds the authorize
 * url from resources and the app key, then loads it. The WebViewClient keeps every navigation
 * inside the view and inspects each page start. When a redirect carries a code parameter,
 * doPostAccessTokenUrl hands the code to NetTaskManager, and the fragment pops itself off the back
 * stack. TempUrl and weibo_register_url are static, so they are shared by all instances and
 * outlast any single fragment.
 */
package com.dorrolin.androidClient.fragments;

import android.app.Activity;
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
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.UrlGenerator;
import com.dorrolin.androidClient.helper.UrlParser;
import com.dorrolin.androidClient.manager.NetTaskManager;

public class ThirdPlatfromFragment_Weibo extends IFragment {
    private static final String TAG = "ThirdPlatfromFragment_Weibo";
    /**
     * Read from resources in onCreateView. It is loaded whenever a page start matches the tablet
     * register url.
     */
    private static String weibo_register_url;

    /**
     * The last url seen by onPageStarted. A start for the same url again returns at once, so
     * consecutive duplicates are handled only once. It is static and never reset, so a new
     * instance also skips its first url if it equals the last one seen before.
     */
    private static String TempUrl;

    /**
     * Sent as the client_id parameter of the authorize url.
     */
    private static final String weibo_appkey = "YOUR_WEIBO_APP_KEY";

    private static final String weibo_appsecret = "YOUR_WEIBO_APP_SECRET";

    /**
     * Checked before a redirect without an error is handled. This class only reads it, so such
     * redirects are handled unless other code sets it to true.
     */
    public Boolean mIsHandled = false;

    LedowebView mWebView;

    public ThirdPlatfromFragment_Weibo() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mainView = inflater
                .inflate(
                        getActivity()
                                .getResources()
                                .getIdentifier(
                                        "fragment_third_platfrom_fragment__weibo",
                                        "layout", getActivity().getPackageName()),
                        container, false);

        weibo_register_url = getActivity()
                .getResources()
                .getString(
                        getActivity()
                                .getResources()
                                .getIdentifier("weibo_register_url",
                                        "string", getActivity().getPackageName()));
        mWebView = (LedowebView) mainView.findViewById(getActivity()
                .getResources().getIdentifier("webView", "id", getActivity().getPackageName()));
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded into this same WebView and true is returned, so no
                // navigation opens outside it. onPageStarted therefore sees each url of the login
                // flow.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.equals(TempUrl)) {
                    return;
                }
                TempUrl = url;
                // Branch order matters. A url containing the tablet register url is checked first
                // and swapped for the regular register url. A url starting with the authorize url
                // is only logged. Only after both checks is the redirect url examined.
                if (url.contains(getActivity().getString(getActivity()
                        .getResources().getIdentifier(
                                "weibo_tabletPc_register_url", "string",
                                getActivity().getPackageName())))) {
                    LedoSdkLog.i(TAG,
                            "[onPageStarted]::Unknown url occurred, url == ::",
                            true, true);

                    mWebView.loadUrl(weibo_register_url);
                } else if (url
                        .startsWith(getActivity().getString(getActivity()
                                .getResources().getIdentifier(
                                        "weibo_authorize_url", "string",
                                        getActivity().getPackageName())))) {

                    LedoSdkLog.i(TAG,
                            "[onPageStarted]::This is the first page", true,
                            true);
                } else {
                    if (url.contains(getActivity().getString(
                            getActivity().getResources().getIdentifier(
                                    "weibo_redirect_url", "string",
                                    getActivity().getPackageName())))) {
                        // A redirect containing error_uri ends handling: one containing
                        // error_code=21330 pops this fragment, and any other error is only logged
                        // while the page stays open.
                        if (url.contains("error_uri")) {
                            if (url.contains("error_code=21330")) {
                                LedoSdkLog.w(TAG,
                                        "[onPageStarted]::error", true, true);
                                getActivity().getFragmentManager().popBackStack();
                            } else {
                                LedoSdkLog
                                        .w(TAG,
                                                "[onPageStarted]::error_uri",
                                                true, true);
                            }
                        } else {
                            if (!mIsHandled) {

                                // For a redirect without an error, a url containing the back-code
                                // url is parsed for code using & as the separator. A missing code
                                // is only logged; a found one is posted and the fragment is
                                // popped. A redirect without the back-code url pops the fragment
                                // without posting anything.
                                if (url.contains(getActivity().getString(
                                        getActivity().getResources()
                                                .getIdentifier(
                                                        "weibo_back_code_url",
                                                        "string",
                                                        getActivity().getPackageName())))) {
                                    UrlParser parser = new UrlParser(url);
                                    String code = parser.get("code", "&");
                                    if (code == null) {
                                        LedoSdkLog
                                                .i(TAG,
                                                        "[onPageStarted]::not contain authorize code, url",
                                                        true, true);
                                    } else {
                                        doPostAccessTokenUrl(code);
                                        getActivity().getFragmentManager().popBackStack();

                                    }
                                } else {
                                    getActivity().getFragmentManager().popBackStack();
                                }
                            }
                        }
                    } else {
                        LedoSdkLog.w(TAG,
                                "[onPageStarted]::Unknown url occurred", true,
                                true);
                    }
                }
            }
        });
        // The first pair follows "?" and the later ones "&" through setSeperator. This gives
        // authorize?client_id=...&redirect_uri=...&response_type=code&forcelogin=true, where the
        // redirect uri must match the one the checks in onPageStarted look for.
        String url = new UrlGenerator(getActivity()
                .getResources()
                .getString(
                        getActivity()
                                .getResources()
                                .getIdentifier("weibo_authorize_url", "string",
                                        getActivity().getPackageName())))
                .setSeperator("?")
                .appendPair("client_id", weibo_appkey)
                .setSeperator("&")
                .appendPair(
                        "redirect_uri",
                        getActivity()
                                .getResources()
                                .getString(
                                        getActivity()
                                                .getResources()
                                                .getIdentifier("weibo_redirect_url",
                                                        "string",
                                                        getActivity().getPackageName())))
                .appendPair("response_type", "code")
                .appendPair("forcelogin", "true").finish();
        mWebView.loadUrl(url);
        return mainView;
    }

    /**
     * Passes the authorization code to NetTaskManager.RequestWeiBoThirdlogingrant. The rest of the
     * login is left to that call; this fragment only logs that the call was made.
     */
    public void doPostAccessTokenUrl(String AuthorizationCode) {
        NetTaskManager.GetNetManager().RequestWeiBoThirdlogingrant(
                AuthorizationCode);
        LedoSdkLog.i(TAG, "doPostAccessTokenUrl", true, true);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
