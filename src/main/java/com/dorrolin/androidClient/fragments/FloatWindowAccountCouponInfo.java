/*
 * Builds a scrollable list of the account's coupons in a float-window fragment, reading usable and
 * unusable coupon JSON strings from the shared DataBean. onCreateView looks up views and colors by
 * resource name, resets mLoadingNumber and calls getCashCoupon, which builds the page at once from
 * cached data or after a network request. addLayout puts a single vertical column inside the
 * ScrollView, then addCashCouponPage fills mViewList with rows for the case at hand and attaches
 * only a first batch. onStart wires pull-to-refresh, which clears and rebuilds the page, and the
 * bottom-reached callback, which attaches further rows from mViewList up to 10 at a time.
 * mViewList, mLinerlayout and the static mLoadingNumber are the state those paths share, and
 * addLayout must run before addCashCouponPage because rows are attached to the column it creates.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.manager.NetTaskManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Every layout, view id, color, string and drawable is looked up by name with getIdentifier
 * against the app's package, so renaming a resource breaks the lookup silently: getIdentifier
 * returns 0 for a name it cannot find instead of failing at compile time.
 */
public class FloatWindowAccountCouponInfo extends IFragment {
    
    private static final String TAG         = "FloatWindowAccountCouponInfo";
    
    /**
     * Kept from onCreateView so that addCoupon can inflate coupon rows later, including when the
     * page is rebuilt from a network callback or a refresh.
     */
    private LayoutInflater     mInflater    = null;
    /**
     * A ScrollView accepts only one direct child, so it holds just the column made by addLayout,
     * and that column must be removed before a new one is added.
     */
    private ScrollView         mContentView = null;
    /**
     * The vertical column that addLayout creates inside mContentView; rows from mViewList are
     * appended to it, first by addCashCouponPage and then by onBottom.
     */
    private LinearLayout       mLinerlayout = null;
    /* 返回按钮 */
    private Button             mBack        = null;
    /* 帮助按钮 */
    private TextView           mHelpText    = null;
    
    /**
     * Every row built for the current page, in display order; only indices 0 through
     * mLoadingNumber are attached to mLinerlayout at any moment.
     */
    private ArrayList<View>    mViewList    = null;
    
    /**
     * The pull-to-refresh container; its refresh and bottom callbacks are registered in onStart,
     * and its background follows the same coupon or no-coupon color as the content.
     */
    private FloatWindowBbsView mAreaScroll  = null;
    
    /**
     * Index of the last mViewList row attached so far, or -1 when the list is empty; because it is
     * static it is shared by all instances, which is why it is reset to 10 before each build.
     */
    private static int         mLoadingNumber;
    /** 浮窗的外层布局 */
    private RelativeLayout     mLinearLayout;
    // 优惠券的背景颜色
    private int                mBackgroundColor;
    // 无优惠券的背景颜色
    private int                mNOBackgroundColor;
    
    /**
     * Its width and height are read when help is tapped and passed to the help page as its size.
     */
    private LinearLayout mParentLayout = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated with attachToRoot false, since the fragment framework attaches the returned
        // view to the container itself.
        View view = inflater.inflate(this.getResources()
                                         .getIdentifier(
                                                        "ledo_float_window_account_voucherinfo",
                                                        "layout",
                                                        MainActivity.GetMainActivity()
                                                                        .getPackageName()),
                                     container,
                                     false);
        
        mContentView = (ScrollView)view.findViewById(this.getResources().getIdentifier("linear_layout_view",
                                                                                       "id",
                                                                                       MainActivity.GetMainActivity()
                                                                                                       .getPackageName()));
        
        mParentLayout = (LinearLayout) view.findViewById(this.getResources().getIdentifier("LinearLayout_MainLayout_pay_ledo_float_window_account_voucherinfo",
                                                                                         "id",
                                                                                         MainActivity.GetMainActivity()
                                                                                                         .getPackageName()));
        
        // The pull-to-refresh wrapper; the cast requires the refreshable_view id to be a
        // FloatWindowBbsView in this layout.
        mAreaScroll = (FloatWindowBbsView)view.findViewById(this.getResources()
                                                                .getIdentifier(
                                                                               "refreshable_view",
                                                                               "id",
                                                                               MainActivity.GetMainActivity()
                                                                                               .getPackageName()));
        
        mBack = (Button)view.findViewById(this.getResources()
                                              .getIdentifier(
                                                             "Button_return_pay_ledo_float_window_account_voucherinfo",
                                                             "id",
                                                             MainActivity.GetMainActivity()
                                                                             .getPackageName()));
        
        mHelpText = (TextView)view.findViewById(this.getResources()
                                                    .getIdentifier(
                                                                   "TextView_help_ledo_float_window_account_voucherinfo",
                                                                   "id",
                                                                   MainActivity.GetMainActivity()
                                                                                   .getPackageName()));
        //浮窗的外层布局
        mLinearLayout = (RelativeLayout) view.findViewById(getActivity().getResources()
                        .getIdentifier("Relativelayout_Parent_pay_ledo_float_window_account_voucherinfo",
                                        "id",
                                        getActivity().getPackageName()));
        //优惠券的背景颜色
        mBackgroundColor = getActivity().getResources().getColor(getActivity().getResources()
                        .getIdentifier("cash_coupon_background_color",
                                        "color",
                                        getActivity().getPackageName()));
        // 没有优惠券的背景色
        mNOBackgroundColor = getActivity().getResources()
                        .getColor(getActivity().getResources()
                                        .getIdentifier("ledo_float_windows_cash_bg_color",
                                                        "color",
                                                        getActivity().getPackageName()));
        
        floatWindowFragmentSize(mLinearLayout);
        
        // addCashCouponPage reads mLoadingNumber as the last index of the first batch, so it has
        // to be set before getCashCoupon; being static, it could otherwise keep a value left by an
        // earlier page.
        mLoadingNumber = 10;
        
        getCashCoupon();
        
        mBack.setOnClickListener(new returnListener());
        mHelpText.setOnClickListener(new HelpClick());
        return view;
    }
    
    /**
     * 获取礼券信息：已有缓存时直接显示，否则先请求再显示
     */
    private void getCashCoupon(){
        // The check is on the cached mAccountCashCouponInfo field, but the page itself is built
        // from the usable and unusable list getters.
        if(null != DataBean.GetDataBean().mAccountCashCouponInfo){
            NetTaskManager.GetNetManager().requestCancelRedTip();
            // addLayout must come first: addCashCouponPage attaches rows to mLinerlayout, and
            // addNotHasCouponView recolors it.
            addLayout(mContentView);
            addCashCouponPage();
            LedoSdkLog.i(TAG, "getCashCoupon::null=", true, true);
        }else{
            // With no cached info, the page is built only when the voucher request answers; if the
            // network is interrupted the callback is empty and the page stays blank.
            FloatGetInformation.getGetInformation().getAccountVoucherInfo(new INetTaskListener() {
                
                @Override
                public String getResult(String obj) {
                    // The rows come from the DataBean lists; the response string obj is only
                    // logged here.
                    addLayout(mContentView);
                    addCashCouponPage();
                    LedoSdkLog.i(TAG, "getCashCoupon::result="+obj, true, true);
                    return null;
                }
                
                @Override
                public void onNetInterrupt() {
                }
            });
        }
    }
    
    /**
     * Makes a new column, adds it as the ScrollView's child and gives it the coupon background
     * color; calling it while the ScrollView still has a child would exceed the one-child limit,
     * so refresh clears the ScrollView first.
     */
    public void addLayout(ScrollView scrollView) {
        mLinerlayout = new LinearLayout(MainActivity.GetMainActivity());
        scrollView.addView(mLinerlayout);
        // FrameLayout.LayoutParams suit this view because ScrollView is a FrameLayout subclass and
        // is its parent.
        mLinerlayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                  ViewGroup.LayoutParams.MATCH_PARENT));
        mLinerlayout.setBackgroundColor(mBackgroundColor);
        mContentView.setBackgroundColor(mBackgroundColor);
        // All three layers get the coupon color; addNotHasCouponView repaints them with the
        // no-coupon color when there is nothing to show.
        mAreaScroll.setBackgroundColor(mBackgroundColor);
        mLinerlayout.setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * Fills a fresh mViewList according to which coupon lists are present, then attaches the first
     * batch of rows to mLinerlayout.
     */
    public void addCashCouponPage() {
        LedoSdkLog.i(TAG, "addCashCouponPage", true, false);
        // A new list on every call, so rows built for an earlier load are dropped when the page is
        // rebuilt.
        mViewList = new ArrayList<View>();
        //全部的礼券都没有
        if (DataBean.GetDataBean().getmAccountUsAbleCashCoupon() == null && DataBean.GetDataBean().getmAccountUnUsAbleCashCoupon() == null) {
            addNotHasCouponView();
        //礼券为空
        } else if ((null == DataBean.GetDataBean().getmAccountUsAbleCashCoupon() || DataBean.GetDataBean().getmAccountUsAbleCashCoupon().isEmpty()) && 
                        (null == DataBean.GetDataBean().getmAccountUnUsAbleCashCoupon() || DataBean.GetDataBean().getmAccountUnUsAbleCashCoupon().isEmpty())) {
            addNotHasCouponView();
        //可使用的礼券为空，不可使用的礼券不为空
        } else if((null == DataBean.GetDataBean().getmAccountUsAbleCashCoupon() || DataBean.GetDataBean().getmAccountUsAbleCashCoupon().isEmpty())&&
                        !DataBean.GetDataBean().getmAccountUnUsAbleCashCoupon().isEmpty()){
            // Reaching this branch means the usable list is null or empty while the two lists are
            // not both null or empty, so the unusable list is non-null and non-empty.
            addNotCanUseCouponText();
            addUnNoUseView();
            addUnUsAbleCoupon();
        } else {
            // Here the usable list is non-null and non-empty; the unusable list may still be null,
            // which addUnNoUseView and addCoupon both allow for.
            addUsAbleCoupon();
            addUnNoUseView();
            addUnUsAbleCoupon();
        }
        
        // With 10 rows or fewer every row is attached: for 4 rows mLoadingNumber becomes 3 and
        // indices 0 to 3 are added. With more rows mLoadingNumber stays at its preset 10, so for
        // 25 rows indices 0 to 10, 11 rows, are attached and onBottom adds the rest; 0 rows give
        // -1, and nothing is added.
        if (mViewList.size() <= 10) {
            mLoadingNumber = mViewList.size() - 1;
        }
        // The bound is inclusive, so mLoadingNumber is the last index attached, not a count.
        for (int i = 0; i <= mLoadingNumber; i++) {
            mLinerlayout.addView(mViewList.get(i));
        }
    }
    
    // 无法使用的领券标示信息
    private void addUnNoUseView() {
        // The divider row is added only when unusable coupons exist, so in the usable-only case no
        // header appears.
        if (null != DataBean.GetDataBean().getmAccountUnUsAbleCashCoupon() && !DataBean.GetDataBean().getmAccountUnUsAbleCashCoupon().isEmpty()) {
            LedoSdkLog.i(TAG, "addUnNoUseView", false, false);
            LinearLayout noUseLinearLayout = new LinearLayout(
                                                              this.getActivity());
            LinearLayout.LayoutParams noUseLinearLayoutParams = new LinearLayout.LayoutParams(
                                                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so these gaps are not scaled by screen density.
            noUseLinearLayoutParams.setMargins(15, 20, 15, 10);
            noUseLinearLayout.setLayoutParams(noUseLinearLayoutParams);
            noUseLinearLayout.setGravity(Gravity.CENTER);
            String noUseCashCouponText = getResources().getString(getResources().getIdentifier("invalidation_ledo_cash_coupon",
                                                                                               "string",
                                                                                               MainActivity.GetMainActivity()
                                                                                                               .getPackageName()));
            TextView noUseText = new TextView(this.getActivity());
            LinearLayout.LayoutParams notHasLayoutParams = new LinearLayout.LayoutParams(
                                                                                         LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                         LinearLayout.LayoutParams.WRAP_CONTENT);
            
            // The header text uses the same color as the amount and currency labels of unusable
            // coupons in addCoupon.
            noUseText.setTextColor(this.getActivity()
                                       .getResources()
                                       .getColor(
                                                 this.getActivity()
                                                     .getResources()
                                                     .getIdentifier(
                                                                    "cash_coupon_account_background_color",
                                                                    "color",
                                                                    this.getActivity()
                                                                        .getPackageName())));
            
            noUseText.setLayoutParams(notHasLayoutParams);
            noUseText.setText(noUseCashCouponText);
            noUseLinearLayout.addView(noUseText);
            // Adding the header to mViewList before addUnUsAbleCoupon places it directly above the
            // unusable rows.
            mViewList.add(noUseLinearLayout);
        }
    }
    
    // 有可以使用的礼券
    private void addUsAbleCoupon() {
        LedoSdkLog.i(TAG, "addUsAbleCoupon", false, false);
        ArrayList<String> ledoCashCouponInfo = DataBean.GetDataBean().getmAccountUsAbleCashCoupon();
        addCoupon(ledoCashCouponInfo, true);
    }
    
    // 不可用优惠券信息
    private void addUnUsAbleCoupon() {
        LedoSdkLog.i(TAG, "addUnUsAbleCoupon", false, false);
        ArrayList<String> unUsAbleCouponInfo = DataBean.GetDataBean().getmAccountUnUsAbleCashCoupon();
        addCoupon(unUsAbleCouponInfo, false);
    }
    
    /**
     * Turns each JSON string in the list into a coupon row and appends it to mViewList; isUsAble
     * selects the text color and whether the row gets a click listener. A null list adds nothing.
     */
    private void addCoupon(ArrayList<String> ledoCashInfo, boolean isUsAble) {
        LedoSdkLog.i(TAG, "addCoupon", false, false);
        if (null == ledoCashInfo) {
            return;
        }
        JSONObject data = null;
        for (int i = 0; i < ledoCashInfo.size(); i++) {
            String cashCouponInfo = ledoCashInfo.get(i);
            try {
                // A string that is not valid JSON is printed and skipped, and the remaining
                // coupons are still built.
                data = new JSONObject(cashCouponInfo);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            if (null == data) {
                return;
            }
            // mLinerlayout is passed only so the row's layout attributes are resolved against it;
            // with attachToRoot false the row is attached later, by addCashCouponPage or onBottom.
            View view = mInflater.inflate(this.getResources().getIdentifier("pay_ledo_cash_coupon",
                                                                             "layout",
                                                                             MainActivity.GetMainActivity()
                                                                                             .getPackageName()),
                                          mLinerlayout,
                                          false);
            
            ImageView gameIcon = (ImageView)view.findViewById(this.getResources().getIdentifier("ImageView_game_icon_pay_ledo_cash_coupon",
                                                                                                "id",
                                                                                                MainActivity.GetMainActivity()
                                                                                                                .getPackageName()));
            ImageView cashCouponSelected = (ImageView)view.findViewById(this.getResources().getIdentifier("ImageView_selected_pay_ledo_cash_coupon",
                                                                                                          "id",
                                                                                                          MainActivity.GetMainActivity()
                                                                                                                          .getPackageName()));
            TextView amount = (TextView)view.findViewById(this.getResources().getIdentifier("TextView_amount_pay_ledo_cash_coupon",
                                                                                            "id",
                                                                                            MainActivity.GetMainActivity()
                                                                                                            .getPackageName()));
            
            TextView rmb = (TextView)view.findViewById(this.getResources().getIdentifier("TextView_rmb_pay_ledo_cash_coupon",
                                                                                         "id",
                                                                                         MainActivity.GetMainActivity()
                                                                                                         .getPackageName()));
            TextView cashCouponName = (TextView)view.findViewById(this.getResources()
                                                                      .getIdentifier(
                                                                                     "TextView_ledo_cash_coupon_name_pay_ledo_cash_coupon",
                                                                                     "id",
                                                                                     MainActivity.GetMainActivity()
                                                                                                     .getPackageName()));
            
            TextView cashCouponDescription = (TextView)view.findViewById(this.getResources().getIdentifier("TextView_description_pay_ledo_cash_coupon",
                                                                                                           "id",
                                                                                                           MainActivity.GetMainActivity()
                                                                                                                           .getPackageName()));
            TextView cashCouponDate = (TextView)view.findViewById(this.getResources()
                                                                      .getIdentifier(
                                                                                     "TextView_cash_coupon_date_pay_ledo_cash_coupon",
                                                                                     "id",
                                                                                     MainActivity.GetMainActivity()
                                                                                                     .getPackageName()));
            
            // 游戏的名称
            TextView gmaeName = (TextView)view.findViewById(this.getResources().getIdentifier("TextView_game_name_pay_ledo_cash_coupon",
                                                                                              "id",
                                                                                              MainActivity.GetMainActivity()
                                                                                                              .getPackageName()));
            //礼券状态标示（即将过期、已过期、已使用）
            ImageView onlyOneDayCoupon = (ImageView) view.findViewById(getActivity().getResources()
                            .getIdentifier("ImageView_pay_ledo_cash_coupon",
                                            "id",
                                            getActivity().getPackageName()));
            // Any missing key or wrong type throws inside this block, and since mViewList.add is
            // its last step, that coupon is dropped while the loop goes on to the next.
            try {
                // showAmount is read as a double, so an amount of 5 shows as "5.0".
                amount.setText(String.valueOf(data.getDouble("showAmount")));
                cashCouponName.setText(data.getString("name"));
                cashCouponDescription.setText(data.getString("desc"));
                cashCouponDate.setText(data.getString("time_desc"));
                gmaeName.setText(data.getString("appName"));
                // With expired_flag 1 the marker is shown with the image the row layout gives it;
                // a status of 0 or 2 below then swaps that image for the expired or used drawable.
                if (1 == data.getInt("expired_flag")) {
                    onlyOneDayCoupon.setVisibility(View.VISIBLE);
                }
                //已过期的礼券
                if (0 == data.getInt("status")) {
                    onlyOneDayCoupon.setVisibility(View.VISIBLE);
                    onlyOneDayCoupon.setImageResource(getActivity().getResources()
                                                                    .getIdentifier("ledo_cash_coupon_expired",
                                                                                    "drawable", getActivity().getPackageName()));
                }
                //已使用的礼券
                if (2 == data.getInt("status")) {
                    onlyOneDayCoupon.setVisibility(View.VISIBLE);
                    onlyOneDayCoupon.setImageResource(getActivity().getResources()
                                                    .getIdentifier("ledo_cash_coupon_used",
                                                                    "drawable", getActivity().getPackageName()));
                }
                
                // Amount and currency labels of unusable coupons get the muted account color;
                // usable ones keep the colors from the row layout.
                if (!isUsAble) {
                    amount.setTextColor(getActivity().getResources().getColor(getActivity().getResources()
                                    .getIdentifier("cash_coupon_account_background_color",
                                                    "color",
                                                    getActivity().getPackageName())));
                    rmb.setTextColor(getActivity().getResources().getColor(getActivity().getResources()
                                    .getIdentifier("cash_coupon_account_background_color",
                                                    "color",
                                                    getActivity().getPackageName())));
                }
                //点击礼券的事件监听
                if(isUsAble){
                    // The listener keeps the parsed JSON of this coupon; unusable rows get no
                    // click handling.
                    view.setOnClickListener(new ClickCashCouponListen(data));
                }
                
                // These params replace the ones set by inflation, giving each row a 10 pixel gap
                // above and none below.
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                                                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                parms.setMargins(15, 10, 15, 0);
                view.setLayoutParams(parms);
                mViewList.add(view);
            } catch (Exception e) {
                if (null != e) {
                    e.printStackTrace();
                    LedoSdkLog.i(TAG, "addUsAbleCoupon", true, false);
                }
            }
        }
    }
    
    // 无领券的标示信息
    private void addNotHasCouponView() {
        LedoSdkLog.i(TAG, "addNotHasCouponView", false, false);
        LinearLayout notHasLinearLayout = new LinearLayout(this.getActivity());
        LinearLayout.LayoutParams lettLayoutParams = new LinearLayout.LayoutParams(
                                                                      LinearLayout.LayoutParams.MATCH_PARENT,
                                                                      LinearLayout.LayoutParams.WRAP_CONTENT);
        lettLayoutParams.setMargins(15, 40, 15, 10);
        notHasLinearLayout.setLayoutParams(lettLayoutParams);
        notHasLinearLayout.setGravity(Gravity.CENTER);
        ImageView notHasCouponView = new ImageView(this.getActivity());
        notHasCouponView.setImageResource(this.getActivity()
                                              .getResources()
                                              .getIdentifier("not_has_cash_coupon",
                                                             "drawable",
                                                             this.getActivity()
                                                                 .getPackageName()));
        LinearLayout.LayoutParams notHasLayoutParams = new LinearLayout.LayoutParams(
                                                                                     LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
        notHasLayoutParams.setMargins(15, 20, 15, 10);
        
        notHasCouponView.setLayoutParams(notHasLayoutParams);
        notHasCouponView.setOnClickListener(new NoUseCashCouponClick());
        notHasLinearLayout.addView(notHasCouponView);
        mViewList.add(notHasLinearLayout);
        
        // This repaint relies on addLayout having run first; that call had set the coupon color,
        // which would otherwise remain.
        mContentView.setBackgroundColor(mNOBackgroundColor);
        mLinerlayout.setBackgroundColor(mNOBackgroundColor);
        mAreaScroll.setBackgroundColor(mNOBackgroundColor);
    }
    
    // 没有可用优惠券
    private void addNotCanUseCouponText() {
        LedoSdkLog.i(TAG, "addNotCanUseCouponText", false, false);
        LinearLayout noUseLinearLayout = new LinearLayout(this.getActivity());
        LinearLayout.LayoutParams noUseLinearLayoutParams = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
        noUseLinearLayoutParams.setMargins(15, 20, 15, 10);
        noUseLinearLayout.setLayoutParams(noUseLinearLayoutParams);
        noUseLinearLayout.setGravity(Gravity.CENTER);
    
        // The text comes from a string resource looked up by name, like the other labels on this
        // page.
        String noUseCashCouponText = getResources().getString(getResources().getIdentifier("not_has_can_use_coupon",
                                                                                           "string",
                                                                                           MainActivity.GetMainActivity()
                                                                                                           .getPackageName()));
        TextView noUseText = new TextView(this.getActivity());
        LinearLayout.LayoutParams notHasLayoutParams = new LinearLayout.LayoutParams(
                                                                                     LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
        noUseText.setLayoutParams(notHasLayoutParams);
        noUseText.setText(noUseCashCouponText);
        noUseLinearLayout.addView(noUseText);
        mViewList.add(noUseLinearLayout);
    }
    
    @Override
    public void onStart() {
        // The listeners are set here, after onCreateView has found mAreaScroll, and are set again
        // each time the fragment starts.
        super.onStart();
        
        mAreaScroll.setOnRefreshListener(new FloatWindowBbsView.PullToRefreshListener() {
            
            @Override
            public void onRefresh() {
                
                FloatGetInformation.getGetInformation().getAccountVoucherInfo(new INetTaskListener() {
                    
                    @Override
                    public void onNetInterrupt() {

                    }
                    
                    @Override
                    public String getResult(String obj) {
                        try {
                            // Refreshing is ended first, so it is cleared even if the rebuild
                            // below throws. Exceptions in this block are printed.
                            mAreaScroll.finishRefreshing();
                            // The fresh response is handed to NetTaskManager before the DataBean
                            // lists are checked below.
                            NetTaskManager.GetNetManager().responseCashCoupon(obj);
                            // Clearing the ScrollView first is required, because addLayout adds a
                            // new child and a ScrollView may hold only one.
                            mContentView.removeAllViews();
                            NetTaskManager.GetNetManager().requestCancelRedTip();
                            
                            // If both lists are null after the response, the page is left empty.
                            // Otherwise mViewList is rebuilt and a first batch is attached,
                            // bounded by mLoadingNumber, which is first reset to 10.
                            if(null != DataBean.GetDataBean().getmAccountUsAbleCashCoupon() ||
                                            null != DataBean.GetDataBean().getmAccountUnUsAbleCashCoupon()){
                                addLayout(mContentView);
                                mLoadingNumber = 10;
                                addCashCouponPage();
                            }
                            
                            LedoSdkLog.i(TAG, "setOnRefreshListener::result="+obj, true, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        return null;
                    }
                });
            }
            
            // 滑到底部时每次最多再加载10条
            @Override
            public void onBottom() {
                
                // total is the last valid index of mViewList. Tracing 25 rows with 11 attached:
                // remaining = 24 - 10 = 14 exceeds 10, so indices 11 to 20 are added and
                // mLoadingNumber becomes 20; next time remaining = 4, so 21 to 24 are added and
                // mLoadingNumber becomes 24; after that remaining is 0 and nothing happens.
                int total = mViewList.size() - 1;
                if (total - mLoadingNumber > 0 &&
                                total - mLoadingNumber <= 10) {
                    // The upper bound works out to total, so this branch attaches every row left.
                    for (int i = mLoadingNumber + 1; i <= mLoadingNumber + (total - mLoadingNumber); i++) {
                        mLinerlayout.addView(mViewList.get(i));
                    }
                    mLoadingNumber = mLoadingNumber + (total - mLoadingNumber);
                } else if (total - mLoadingNumber != 0 &&
                                total - mLoadingNumber > 10) {
                    // Exactly 10 more rows are attached, indices mLoadingNumber + 1 through
                    // mLoadingNumber + 10.
                    for (int i = mLoadingNumber + 1; i <= mLoadingNumber + 10; i++) {
                        mLinerlayout.addView(mViewList.get(i));
                    }
                    mLoadingNumber = mLoadingNumber + 10;
                }
                
            }
        }, 1);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Clears the shared cash-coupon JSON in DataBean and pops the back stack, which closes this
     * page.
     */
    class NoUseCashCouponClick implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            try {
                
                DataBean.GetDataBean().setmCashCouponJson(null);
                getActivity().getFragmentManager().popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Opens the coupon help page above this one and sizes it to the main layout.
     */
    class HelpClick implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            try {
                CouponHelpPage helpPage = new CouponHelpPage();
                // The size is read at click time, when the layout has been measured, so it
                // reflects the area the page occupies on screen.
                int totalWidth = mParentLayout.getWidth();
                int totalHeight = mParentLayout.getHeight();
                
                helpPage.setWidthAndHeight(false, totalWidth, totalHeight);
                
                // add is used instead of replace, so this page stays below the help page, and
                // addToBackStack(null) lets the back action remove the help page again.
                getFragmentManager().beginTransaction()
                                    .add(getActivity().getResources().getIdentifier("container_main",
                                                                                    "id",
                                                                                    getActivity().getPackageName()),
                                         helpPage)
                                    .addToBackStack(null)
                                    .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Click listener given only to usable coupon rows.
     */
    class ClickCashCouponListen implements View.OnClickListener{
        
        private JSONObject mObject = null;
        
        public ClickCashCouponListen(JSONObject object) {
            // Stores the coupon's parsed JSON so the click handler has the data of the row it
            // belongs to.
            mObject = object;
        }
        
        @Override
        public void onClick(View v) {
        }
    }
}
