/*
 * Shows one remind message's web page in a LedowebView under the message title; the list page
 * opens it with the title and URL carried in the fragment arguments. onCreate reads them back, and
 * onCreateView inflates the notice detail layout, finds the views, wires the listeners in initData
 * and then loads the URL. Links open in the same WebView, pages with SSL errors are cancelled, and
 * the refresh button reloads the URL when one is set.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.LedowebView;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

/**
 * Lint flags fragments that have argument constructors, and this annotation silences that check.
 * The title and URL are kept in the arguments, which the system hands back when it makes the page
 * again through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class FloatWindowMyRemindMsgPageDetail extends IFragment {

    private final String TAG = "FloatWindowNoticePageDetail";
    private RelativeLayout mLinearLayout;
    private ImageView back;
    private TextView mtitle;
    private LedowebView mNoticeWebView;
    private String title;
    /**
     * Starts empty so the checks in initData still run before onCreate has read the arguments.
     */
    private String murl = "";
    private Button mnetBt;
    private View root;

    /**
     * The title and URL go into the arguments Bundle rather than into fields, because onCreate
     * reads them from there.
     */
    public FloatWindowMyRemindMsgPageDetail(String title, String url) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        setArguments(args);
        LedoSdkLog.i(TAG, "" + url, false, false);
    }

    public FloatWindowMyRemindMsgPageDetail() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments, which the two-argument constructor sets; the
        // no-argument constructor sets none.
        title = getArguments().getString("title");
        murl = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        root = inflater.inflate(getActivity().getResources().getIdentifier(
                "ledo_float_notice_detail_page", "layout",
                getActivity().getPackageName()), container, false);
        initView();
        initData();
        // Starts the "sus_remindmsg_detail_time" page-time statistic; the back button and
        // onDestroy both call statisticTime with null.
        StatisticPageTime.getStatisticPageTime().statisticTime(
                "sus_remindmsg_detail_time");
        LedoSdkLog.i(TAG, "onCreate", true, true);
        return root;
    }

    /**
     * @Description:初始化控件，findviewbyid
     * @return：void
     */
    private void initView() {
        mLinearLayout = (RelativeLayout) root.findViewById(getActivity()
                .getResources().getIdentifier(
                        "linearlayout_webview_ledo_float_notice_messages_page",
                        "id", getActivity().getPackageName()));
        back = (ImageView) root
                .findViewById(getActivity()
                        .getResources()
                        .getIdentifier(
                                "ImageView_all_plate_ledo_float_window_notice_messages_page",
                                "id", getActivity().getPackageName()));
        mnetBt = (Button) root
                .findViewById(getActivity()
                        .getResources()
                        .getIdentifier(
                                "button_refresh_again_ledo_float_window_notice_messages_page",
                                "id", getActivity().getPackageName()));
        mtitle = (TextView) root.findViewById(getActivity().getResources()
                .getIdentifier(
                        "TextView_title_plate_ledo_float_window_notice_messages_page",
                        "id", getActivity().getPackageName()));
        mNoticeWebView = (LedowebView) root.findViewById(getActivity()
                .getResources().getIdentifier("webView_notice_messages_page",
                        "id", getActivity().getPackageName()));
        floatWindowFragmentSize(mLinearLayout);
    }

    /**
     * @Description:初始化数据，和设置监听事件
     * @return：void
     */
    private void initData() {
        mtitle.setText(title);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops the back-stack entry the list page added, which brings the list back.
                getActivity().getFragmentManager().popBackStack();
                StatisticPageTime.getStatisticPageTime().statisticTime(null);
            }
        });

        mnetBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload runs only when a URL is set; it makes the WebView visible again before
                // loading.
                if (murl != null && !murl.equals("")) {
                    mNoticeWebView.setVisibility(View.VISIBLE);
                    mNoticeWebView.loadUrl(murl);
                }
            }
        });
        mNoticeWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of passing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                try {
                    // Refuse pages whose certificate cannot be verified
                    handler.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                    LedoSdkLog.w(TAG,
                            "onReceivedSslError::" + e.toString(), false,
                            false);
                }
            }

        });
        // With no URL the WebView is hidden, and the refresh button checks the same condition, so
        // it never shows it again.
        if (murl == null || murl.equals("")) {
            mNoticeWebView.setVisibility(View.GONE);
        }
        // 设定webView的一些属性
        mNoticeWebView.getSettings().setJavaScriptEnabled(true);
        // 加载url
        mNoticeWebView.loadUrl(murl);
    }

    /**
     * @Description:当容器销毁的时候调用此函数
     */
    @Override
    public void onDestroy() {
        // The statistic call runs before super.onDestroy so it happens while the fragment is still
        // being torn down.
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
        super.onDestroy();
    }

}
