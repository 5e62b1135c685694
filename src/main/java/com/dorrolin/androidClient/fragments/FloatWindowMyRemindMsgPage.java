/*
 * Shows a paged list of remind messages inside the float window and lets the user clear them or
 * open one in a detail page. onCreateView finds the views, reads the list URL, puts a vertical
 * LinearLayout inside the ScrollView and then requests page 0. That response is parsed into
 * mTopjsonList, and addMessageView draws it as one row per message followed by a footer bar.
 * Reaching the bottom calls bootomAdd, which swaps the footer for the next page's rows and a new
 * footer; the static isrefresh gate and the static currentPageNum control these loads. Clearing
 * messages, a fresh first page and a failed first request all go through initValue, which empties
 * the rows and the list and sets the page counter back to 1.
 */
package com.dorrolin.androidClient.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatShowRedUtil;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;
import com.dorrolin.androidClient.sdkevent.StatisticPageTime;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowMyRemindMsgPage extends IFragment {
    public static String TAG = "FloatWindowMyRemindMsgPage";
    /**
     * Holds only the messages of the first page; bottom loads add their rows straight to
     * mLinerlayout and never add them to this list.
     */
    List<JSONObject> mTopjsonList = new ArrayList<JSONObject>();

    private RelativeLayout mLayout;
    private ImageView mImageViewback;
    private TextView mTextViewCleanMsg;
    private ScrollView contentView;
    private LinearLayout mLinerlayout;
    private FloatWindowRefreshBaseDownView scrowView;
    /**
     * Static, so it is shared by every instance of this page. initValue resets it to 1 because
     * requestInfo has already fetched page 0, so the first bottom load asks for page 1.
     */
    private static int currentPageNum = 1;
    /**
     * Gate that lets only one bottom load run at a time. onBottom clears it, and bootomAdd sets it
     * again when a page response arrives or the load fails.
     */
    private static boolean isrefresh = true;
    private View rootView;
    private LayoutInflater inflater;
    private String url;
    /**
     * Message count of the latest page-0 response; addMessageView uses it to choose between hiding
     * the list and which footer bar to add.
     */
    private int iSize;

    @Override
    public View onCreateView(LayoutInflater minflater, ViewGroup container,
            Bundle savedInstanceState) {

        this.inflater = minflater;
        // Resources are found by name through getIdentifier in the main activity's package, and
        // the same lookup is used for every view and layout below.
        rootView = inflater.inflate(getResources().getIdentifier(
                "ledo_float_remind_msgpage", "layout", MainActivity
                        .GetMainActivity().getPackageName()), container, false);

        // Order matters: initData and addLayout use the views initview finds, and addLayout must
        // create mLinerlayout before requestInfo, whose response handler writes into it.
        initview();

        initData();

        addLayout(contentView);
        requestInfo();

        LedoSdkLog.i(TAG, "onCreate", true, true);
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initview() {
        mLayout = (RelativeLayout) rootView.findViewById(getResources()
                .getIdentifier(
                        "RelativeLayout_background_ledo_float_window_remind_message",
                        "id", MainActivity.GetMainActivity().getPackageName()));
        contentView = (ScrollView) rootView.findViewById(getResources()
                .getIdentifier("linear_layout_view_remind_message", "id",
                        MainActivity.GetMainActivity().getPackageName()));
        scrowView = (FloatWindowRefreshBaseDownView) rootView
                .findViewById(getResources().getIdentifier(
                        "refreshable_view_remind_message", "id",
                        MainActivity.GetMainActivity().getPackageName()));
        mTextViewCleanMsg = (TextView) rootView.findViewById(getResources()
                .getIdentifier(
                        "TextView_cleanmsg_ledo_float_window_remind_message",
                        "id", MainActivity.GetMainActivity().getPackageName()));
        mImageViewback = (ImageView) rootView.findViewById(getResources()
                .getIdentifier(
                        "ImageView_all_plate_ledo_float_window_remind_message",
                        "id", MainActivity.GetMainActivity().getPackageName()));
        floatWindowFragmentSize(mLayout);
    }

    /**
     * 初始化数据以及设定监听
     */
    private void initData() {
        url = getActivity().getResources().getString(
                getActivity().getResources().getIdentifier(
                        "float_getremind_info_url", "string",
                        getActivity().getPackageName()));
        mImageViewback.setOnClickListener(new returnListener());
        // An empty click listener makes the background clickable, so taps on it are used up here
        // rather than reaching views behind the float window.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mTextViewCleanMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String cleanurl = getActivity().getString(
                        getActivity().getResources().getIdentifier(
                                "float_cleanremind_info_url", "string",
                                getActivity().getPackageName()));
                try {
                    NetTaskManager.GetNetManager().RequestCleanMsg(cleanurl,
                            new INetTaskListener() {

                                @Override
                                public String getResult(String result) {
                                    // When the data bean flags an error login, clearing also
                                    // removes the "error_login" red marker and resets the flag, so
                                    // later clears skip this step.
                                    if (DataBean.GetDataBean().getmIsErrorLogin() == true) {
                                        FloatShowRedUtil.getInstence()
                                                .cleanFloatRedInfo(
                                                        "error_login");
                                        DataBean.GetDataBean().setmIsErrorLogin(
                                                false);
                                    }

                                    // Any reply counts as success: the result is only logged,
                                    // never parsed, and the rows and list are emptied and the
                                    // scroll area hidden.
                                    initValue();
                                    scrowView.setVisibility(View.INVISIBLE);
                                    LedoSdkLog
                                            .i(TAG,
                                                    "RequestCleanMsg::result"
                                                            + result,
                                                    false, false);
                                    return null;
                                }

                                @Override
                                public void onNetInterrupt() {
                                    // On network failure nothing is cleared, so the shown messages
                                    // stay.
                                    LedoSdkLog.w(TAG,
                                            "RequestCleanMsg::result_err",
                                            false, false);
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        scrowView
                .setOnRefreshListener(
                        new FloatWindowRefreshBaseDownView.PullToRefreshListener() {

                            @Override
                            public void onBottom() {
                                // Only the first onBottom gets through while a load is in flight;
                                // later calls are ignored until the response or the failure
                                // reopens the gate.
                                if (isrefresh) {
                                    isrefresh = false;
                                    bootomAdd();
                                }
                            }
                        }, 0);
    }

    public void requestInfo() {
        try {
            // The first page is requested as page 0 from the list URL read in initData.
            NetTaskManager.GetNetManager().RequestMyMsgItem(0, url,
                    new INetTaskListener() {

                        @Override
                        public String getResult(String result) {

                            scrowView.finishRefreshing();
                            try {
                                LedoSdkLog.i(TAG, result, false, false);
                                // Clearing before parsing makes a refresh replace the old rows
                                // instead of appending to them, and it resets currentPageNum to 1.
                                initValue();
                                JSONObject object = new JSONObject(result);

                                // A missing msgList, or one that is not an array, is swallowed
                                // here, leaving mTopjsonList empty before addMessageView runs.
                                try {
                                    JSONArray jsonArray = (JSONArray) object
                                            .get("msgList");
                                    iSize = jsonArray.length();
                                    JSONObject jsonObj;
                                    for (int i = 0; i < iSize; i++) {
                                        jsonObj = jsonArray.getJSONObject(i);
                                        mTopjsonList.add(jsonObj);
                                    }
                                } catch (Exception e) {
                                }

                                addMessageView();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void onNetInterrupt() {
                            scrowView.finishRefreshing();
                            // A failed first request clears everything and removes the scroll area
                            // from the layout (GONE), whereas an empty reply only makes it
                            // INVISIBLE.
                            initValue();
                            scrowView.setVisibility(View.GONE);

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 刷新的时候清空数据
    public void initValue() {
        // Removing the rows and clearing the list together keeps mTopjsonList in step with the
        // first-page rows on screen.
        mLinerlayout.removeAllViews();
        mTopjsonList.clear();
        currentPageNum = 1;
    }

    public void addLayout(ScrollView contentView) {
        // The container is built in code rather than inflated, with a white background at alpha
        // 100 of 255.
        mLinerlayout = new LinearLayout(MainActivity.GetMainActivity());
        contentView.addView(mLinerlayout);
        mLinerlayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mLinerlayout.setBackgroundColor(Color.argb(100, 255, 255, 255));
        mLinerlayout.setOrientation(LinearLayout.VERTICAL);
    }

    public void addMessageView() {
        // Footer choice, for example: 7 messages gives the "no more" bar and 10 gives the "more"
        // bar. The bottom load later removes whichever footer is last.
        if (iSize == 0) {// 如果与服务器交互请求到数据为0
            scrowView.setVisibility(View.INVISIBLE);
        } else if (iSize > 0) {

            for (int i = 0; i < mTopjsonList.size(); i++) {
                addTopMessage(mLinerlayout, mTopjsonList.get(i));
            }
            // 如果与服务器交互请求到的数据小于十条，则不显示“更多”条目
            if (iSize > 0 && iSize < 10)
                addNomoreMessageBar(mLinerlayout);
            // 如果与服务器交互请求到的数据大于等于十条，则显示“更多”条目
            else
                addMoastMessageBar(mLinerlayout);

            if (contentView != null) {
                // Scrolls back to the first message after a refresh. contentView is null once
                // onDestroy has run, which skips this step.
                contentView.fullScroll(ScrollView.FOCUS_UP);
            }

        }
    }

    // 添加一条消息条目
    private void addTopMessage(LinearLayout layout, JSONObject jsonObj) {
        ViewHolder mHolder = new ViewHolder();
        // getResources and getActivity need the fragment attached, so a response that arrives
        // after detach adds no row.
        if (isAdded()) {
            View bbsListItem = inflater.inflate(getResources().getIdentifier(
                    "ledo_float_remind_msg_list_item", "layout",
                    MainActivity.GetMainActivity().getPackageName()), layout,
                    false);
            try {
                setholder(mHolder, bbsListItem, jsonObj);
                // Every row gets the same error-login drawable on its image, whatever the message
                // content.
                mHolder.butt.setBackgroundResource(getActivity()
                        .getResources()
                        .getIdentifier(
                                "ledo_float_remind_msg_errorlogin",
                                "drawable",
                                getActivity().getPackageName()));
                bbsListItem.setTag(mHolder);
                // Each row opens its own title and msgUrl. If either key is missing, the
                // JSONException skips the listener but the row is still added below.
                bbsListItem.setOnClickListener(new itemListener(jsonObj
                        .getString("title"), jsonObj.getString("msgUrl")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            layout.addView(bbsListItem);
        }
    }

    // 添加“更多”条目
    private void addMoastMessageBar(LinearLayout layout) {
        if (isAdded()) {
            View bbsListItem = inflater.inflate(getResources().getIdentifier(
                    "bbs_listitem_morst_bar", "layout",
                    MainActivity.GetMainActivity().getPackageName()), layout,
                    false);
            layout.addView(bbsListItem);
        }
    }

    // 添加“已显示全部消息”条目
    private void addNomoreMessageBar(LinearLayout layout) {
        if (isAdded()) {
            View bbsListItem = inflater.inflate(getResources().getIdentifier(
                    "notice_listitem_nomore_bar", "layout",
                    MainActivity.GetMainActivity().getPackageName()), layout,
                    false);
            layout.addView(bbsListItem);
        }
    }

    /**
     * Requests page currentPageNum. For example, after a 10-message first page this asks for page
     * 1; a reply of 7 messages replaces the "more" bar with 7 rows and a "no more" bar and moves
     * the counter to 2.
     */
    private void bootomAdd() {
        try {
            NetTaskManager.GetNetManager().RequestMyMsgItem(currentPageNum,
                    url, new INetTaskListener() {
                        private int isSize = 0;

                        @Override
                        public String getResult(String result) {
                            scrowView.finishRefreshing();
                            try {
                                // The last child is the footer bar left by addMessageView or the
                                // previous bottom load; it is removed first so only one footer
                                // ever sits at the end.
                                if (mLinerlayout.getChildCount() >= 1) {
                                    mLinerlayout.removeViewAt(mLinerlayout
                                            .getChildCount() - 1);
                                }
                                // The gate reopens as soon as a reply arrives, before parsing, so
                                // a bad reply cannot leave bottom loads blocked.
                                isrefresh = true;
                                JSONObject object = new JSONObject(result);

                                try {
                                    JSONArray jsonArray = (JSONArray) object
                                            .get("msgList");
                                    isSize = jsonArray.length();
                                    // The counter moves on only after msgList parses as an array.
                                    // If parsing fails, isSize stays 0, the "no more" bar is
                                    // added, and the next bottom load asks for the same page
                                    // again.
                                    currentPageNum++;
                                    JSONObject jsonObj;

                                    for (int i = 0; i < isSize; i++) {
                                        jsonObj = jsonArray.getJSONObject(i);
                                        addTopMessage(mLinerlayout, jsonObj);
                                    }

                                } catch (Exception e) {

                                }
                                // 如果与服务器交互请求到的数据小于十条，则不显示“更多”条目
                                if (isSize < 10)
                                    addNomoreMessageBar(mLinerlayout);
                                // 如果与服务器交互请求到的数据大于等于十条，则显示“更多”条目
                                else if (isSize > 10 || isSize == 10)
                                    addMoastMessageBar(mLinerlayout);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void onNetInterrupt() {
                            scrowView.finishRefreshing();
                            // Reopens the gate and keeps the loaded rows, so a later bottom load
                            // asks for the same page again.
                            isrefresh = true;
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the four views of one message row; addTopMessage stores it as the row's tag.
     */
    static class ViewHolder {
        public ImageView butt;
        public TextView title;
        public TextView date;
        public TextView time;
    }

    /**
     * Looks up the row's views by resource name and fills the title, summary and msgDate. A
     * missing key stops at that field, and any field set before it keeps its text.
     */
    public void setholder(ViewHolder mHolder, View bbsListItem,
            JSONObject jsonObj) {
        mHolder.butt = (ImageView) bbsListItem.findViewById(getResources()
                .getIdentifier("Button_title_content_msg_listitem", "id",
                        MainActivity.GetMainActivity().getPackageName()));
        mHolder.title = (TextView) bbsListItem
                .findViewById(getResources().getIdentifier(
                        "TextView_title_content_msg_listitem", "id",
                        MainActivity.GetMainActivity().getPackageName()));
        mHolder.date = (TextView) bbsListItem.findViewById(getResources()
                .getIdentifier("TextView_bottom_data_msg_listitem", "id",
                        MainActivity.GetMainActivity().getPackageName()));
        mHolder.time = (TextView) bbsListItem.findViewById(getResources()
                .getIdentifier("TextView_time_content_msg_listitem", "id",
                        MainActivity.GetMainActivity().getPackageName()));
        try {
            mHolder.title.setText(jsonObj.getString("title"));
            mHolder.date.setText(jsonObj.getString("summary"));
            mHolder.time.setText(jsonObj.getString("msgDate"));
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Description:当容器销毁的时候调用此函数
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
        // Clearing contentView here is what the null check in addMessageView sees when a response
        // arrives after destroy.
        contentView = null;
    }

    /**
     * Click handler that carries one message's title and URL into a new detail page.
     */
    class itemListener implements View.OnClickListener {

        String title, mUrl;

        public itemListener(String mtitle, String murl) {
            super();
            this.title = mtitle;
            this.mUrl = murl;
        }

        @Override
        public void onClick(View v) {
            RecordEventUtil.ledoSdkRecordEvent("remindmsg_item_click", true);
            StatisticPageTime.getStatisticPageTime().statisticTime(null);
            FloatWindowMyRemindMsgPageDetail that = new FloatWindowMyRemindMsgPageDetail(
                    title, mUrl);

            // The detail page is added on top of the list in container_main, not swapped in, and
            // goes onto the back stack, so popping it shows the list again unchanged.
            getFragmentManager()
                    .beginTransaction()
                    .add(getResources().getIdentifier("container_main", "id",
                            MainActivity.GetMainActivity().getPackageName()),
                            that).addToBackStack(null).commit();

        }
    }
}
