/*
 * Supplies the click handlers for the floating window's four tabs: notice, bbs, account and guide.
 * Each invoke method builds its View.OnClickListener lazily and returns that same object on later
 * calls. Every handler ignores the click unless both FloatService.mSpreadIsClick and
 * mRetractIsClick are true. It then highlights its tab in FloatWindowManager, opens the page as a
 * MainActivity fragment or, when MainActivity is absent, through LedoCore.floatWindowPage with the
 * stored activity, and records a statistics event.
 */
package com.dorrolin.androidClient.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

public class InvokeListener {
    private static InvokeListener mInstance = null;

    /**
     * Static, so every constructor call replaces the activity used by the handlers of all
     * instances.
     */
    private static Activity mActivity;

    private static FloatService mFloatService;

    private View.OnClickListener mNoticeListener;

    private View.OnClickListener mBbsListener;

    private View.OnClickListener mAccountListener;

    private View.OnClickListener mGuideListener;

    private static String TAG="InvokeListener";

    public InvokeListener(Activity activity, FloatService floatservice) {
        mActivity = activity;
        mFloatService = floatservice;
    }

    /**
     * Later calls are ignored while an instance exists, so rebinding to a new activity needs
     * RemoveInstance first.
     */
    public static void CreateInstance(Activity activity, FloatService floatservice) {
        if (mInstance == null) {
            mInstance = new InvokeListener(activity, floatservice);
        }
    }

    public static InvokeListener GetInstance() {
        return mInstance;
    }

    public static void RemoveInstance() {
        mInstance = null;
    }

    /**
     * Any exception inside the handler, such as FloatWindowManager not being created, is logged
     * and swallowed so the click cannot crash the host.
     */
    public View.OnClickListener invokeNoticeListener() {
        if (mNoticeListener == null) {
            mNoticeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Both flags must be true; if either is false the click is dropped before
                        // highlighting, navigation or reporting.
                        if (!(FloatService.mSpreadIsClick && FloatService.mRetractIsClick)) {
                            return;
                        }
                        FloatWindowManager.GetInstance().highlightSelectImageView(FloatWindowManager.NOTICE_TAB_ID);

                        /* 判断是否存在MainActivity */
                        if (MainActivity.GetMainActivity() == null) {
                            // Without MainActivity the page is opened through the SDK core using
                            // the activity captured at construction.
                            LedoCore.GetInstance().floatWindowPage(mActivity, "notice");
                        } else {
                            MainActivity.GetMainActivity().startNoticeFragment();
                        }

                        /*
                         *点击公告图标，上报统计数据
                         */
                        RecordEventUtil.ledoSdkRecordEvent("suspend_announcement_click", true);
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, "mNoticeListener::"+e.toString(), true, true);
                        }
                    }
                }
            };
        }
        return mNoticeListener;
    }

    /**
     * Same flow as the notice handler, plus clearing the forum red dot.
     */
    public View.OnClickListener invokeBbsListener() {

        if (mBbsListener == null) {
            mBbsListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!(FloatService.mSpreadIsClick && FloatService.mRetractIsClick)) {
                            return;
                        }

                        FloatWindowManager.GetInstance().highlightSelectImageView(FloatWindowManager.BBS_TAB_ID);
                        /* 判断是否存在MainActivity */
                        if (MainActivity.GetMainActivity() == null) {
                            LedoCore.GetInstance().floatWindowPage(mActivity, "bbs");
                        } else {
                            MainActivity.GetMainActivity().startBBsFragment();
                        }

                        // The forum dot is retracted only when the reply flag is set, whereas the
                        // account handler retracts its dot on every click.
                        if (DataBean.GetDataBean().getmIsShowReply()) {
                            FloatWindowManager.GetInstance().retractFloatBbsRedDot();
                        }
                        /*
                         *点击bbs图标，上报统计数据
                         */
                        RecordEventUtil.ledoSdkRecordEvent("suspend_bbsBtn_click", true);
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, "invokeBbsListener::"+e.toString(), true, true);
                        }
                    }
                }
            };
        }
        return mBbsListener;
    }


    /**
     * Opens the account page and always retracts the account red dot before reporting the click.
     */
    public View.OnClickListener invokeAccountListener() {
        if (mAccountListener == null) {
            mAccountListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!(FloatService.mSpreadIsClick && FloatService.mRetractIsClick)) {
                            return;
                        }

                        FloatWindowManager.GetInstance().highlightSelectImageView(FloatWindowManager.ACCOUNT_TAB_ID);

                        /* 判断是否存在MainActivity */
                        if (MainActivity.GetMainActivity() == null) {
                            LedoCore.GetInstance().floatWindowPage(mActivity, "account");
                        } else {
                            MainActivity.GetMainActivity().startAccountFragment();
                        }

                /*
            * 清除浮窗账号问题图标红点
            */
                        FloatWindowManager.GetInstance().retractFloatAccountRedDot();
                /*
                 *点击账号图标，上报统计数据
                 */
                        RecordEventUtil.ledoSdkRecordEvent("suspend_accountBtn_click", true);
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, "invokeAccountListener::"+e.toString(), true, true);
                        }
                    }
                }
            };
        }
        return mAccountListener;
    }

    /**
     * The click gate here sits outside the try; it only reads static booleans, so the behaviour
     * matches the other handlers.
     */
    public View.OnClickListener invokeGuideListener() {

        if (mGuideListener == null) {
            mGuideListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!(FloatService.mSpreadIsClick && FloatService.mRetractIsClick)) {
                        return;
                    }

                    try {

                        // Reports under the event name suspend_strategy_click, not a guide-named
                        // event.
                        FloatWindowManager.GetInstance().highlightSelectImageView(FloatWindowManager.GUIDE_TAB_ID);
                        /* 判断是否存在MainActivity */
                        if (MainActivity.GetMainActivity() == null) {
                            LedoCore.GetInstance().floatWindowPage(mActivity, "guide");
                        } else {
                            MainActivity.GetMainActivity().startGuideFragment();
                        }

                        RecordEventUtil.ledoSdkRecordEvent("suspend_strategy_click", true);
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                            LedoSdkLog.w(TAG, "invokeGuideListener::"+e.toString(), true, true);
                        }
                    }
                }
            };
        }
        return mGuideListener;

    }

    // 浮窗响应式布局实现方法
    private void retractLaunchWMLayout() {
        // 设置launch浮窗布局参数
        FloatWindowManager.GetInstance().mLaunchParams.width = FloatGetInformation.getGetInformation().getLaunchXPosition() +
                FloatWindowManager.GetInstance().mOptionTab.getWidth() +
                FloatGetInformation.getGetInformation().getLogoWidth() / 2;
        // Width above is launch X plus the option tab width plus half the logo width; height is
        // launch Y plus one logo width. Example: X=100, tab 300, logo 80 gives width 440 and
        // height Y+80.
        FloatWindowManager.GetInstance().mLaunchParams.height = FloatGetInformation.getGetInformation().getLaunchYPosition() +
                FloatGetInformation.getGetInformation().getLogoWidth();
        // 更新launch浮窗布局
        FloatWindowManager.GetInstance().mLaunchWindowManager.updateViewLayout(
                FloatWindowManager.GetInstance().mLaunchFloatLayout,
                FloatWindowManager.GetInstance().mLaunchParams);
    }

    /**
     * Uses an explicit Intent to MainActivity launched from the stored activity, which must be
     * non-null.
     */
    private void startNewActivity() {
        Intent intent = new Intent(mActivity, MainActivity.class);
        mActivity.startActivity(intent);
    }
}
