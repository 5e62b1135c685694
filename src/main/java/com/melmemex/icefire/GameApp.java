/*
 * Runs the game's main Activity, taking startup from launch to a running native game. onCreate
 * starts monitoring and crash upload, holds the screen on, plays launch music, and waits for the
 * user agreement before onCreateFinished. A subclass's initializeSDK can trigger
 * initializeApplication, which after a splash delay opens UpdateEngineActivity; when that returns
 * RESULT_UPDATE_FINISHED, initializeGame builds the GameView, the launch overlay and the hidden
 * edit box, and loads the native library. Static fields such as mView, mHandler and m_gameApp are
 * shared with the rest of the program, and input, lifecycle and battery events reach native code
 * through mView.queueEvent on the GL thread.
 */
package com.melmemex.icefire;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.huawei.halo.GameController.ControllerHelper;
import com.melmemex.icefire.view.DialogInvoke;
import com.tencent.bugly.crashreport.CrashReport;
import com.tortatix.mini.dod.ldad.R;
import com.tortatix.mini.updateengine.UpdateEngineActivity;
import com.tortatix.mini.updateengine.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

/**
 * Subclasses supply the update resource class and the SDK start-up policy. The constructor stores
 * each new instance as the process-wide app returned by getApp, so the static helpers below always
 * act on the most recently constructed activity.
 */
public abstract class GameApp extends Activity implements IcefireHelper.IcefireHelperListener {
    public static boolean isTouch = false;
    public static InputMethodManager imm;
    private static final String TAG = "GameApp:";
    private static final int HIDE_LAUNCH_VIEW = 0;
    /**
     * This code goes to two different handlers: GameAppHandler ignores msg.what and opens the
     * update activity, while mHandler receives it together with a DialogMessage.
     */
    private static final int HANDLER_SHOW_DIALOG = 1;
    private static final int M_LAODING_COUNT = 10;
    private static final int M_EYE_COUNT = 19;
    private static final int M_MOUTH_COUNT = 20;
    /**
     * A non-null batteryLevelFilter also marks that the battery receiver is registered, so
     * monitorBatteryState registers it only once per instance.
     */
    private IntentFilter batteryLevelFilter;
    private BroadcastReceiver batteryLevelRcvr;
    private PowerManager powerManager = null;
    /**
     * Not reference-counted (see onCreate), so a single release undoes any number of acquires.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Holds "0" until onCreateFinished reads the channel_id string resource.
     */
    private String m_channelID;       //channel id;

    // hides and clears the launch layout once the game has launched
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // m_launchLayout only exists after initializeGame, so this message should only be sent
            // once the game view is built. Removing the child views as well as hiding them drops
            // the layout's references to the launch images.
            if (msg.what == HIDE_LAUNCH_VIEW) {
                m_launchLayout.setVisibility(View.GONE);
                m_launchLayout.removeAllViews();
            }
            super.handleMessage(msg);
        }
    };

    //preload memory info
    public static int M_maxmemory;
    /**
     * Free memory in KiB, taken once in initializeGame. M_maxmemory holds the total from
     * /proc/meminfo in the units that file uses.
     */
    public static int MEM_UNUSED;
    public static String m_CpuInfo;
    private static GameApp m_gameApp = null;
    /**
     * Set outside this class. Together with UpdateEngineActivity.HasCopiedSo it gates the native
     * calls made from checkResourceVersion and from the battery receiver.
     */
    public static boolean s_GameJniInited = false;
    /**
     * Created in onCreate and paused and resumed with the activity. It is static so other classes
     * can reach it through getLaunchBGMp3.
     */
    private static IcefireMusic m_launchBGMp3;
    private static final int LOADING_FRAME_TIME = 40;
    private static final int MOUTH_FRAME_TIME = 20;
    private static final int EYE_FRAME_TIME = 33;
    /**
     * Null until initializeGame runs. Static methods such as SetJavaCodeVersion, SetSubPlat and
     * OnPlatformBuyComplet dereference it without a check, so they need the game view to exist
     * first.
     */
    public static GameView mView; // custom view;
    public static IcefireHandler mHandler;
    /**
     * Created once per process in onCreateFinished. initializeApplication's worker thread sends to
     * it.
     */
    private static GameAppHandler handler;
    private static String packageName;
    public static RelativeLayout m_launchLayout = null;
    public static ImageView m_launchView = null;
    public static ImageView m_launchView_eye = null;
    public static ImageView m_launchView_mouth = null;
    public static ImageView m_launchView_loading = null;

	/**
	 * Static, so only the first onCreateFinished in a process runs the channel lookup, handler
	 * creation and SDK start. A recreated activity in the same process skips that block.
	 */
	public static Boolean m_isStart = true;

    protected abstract Class<?> getUpdateResourceClass();

    /**
     * Returning INIT_DIRECTLY makes onCreateFinished call initializeApplication at once. Any other
     * value skips that call, and initializeApplication stays public for later use.
     */
    protected abstract GameAppInitType initializeSDK();

    /**
     * Stores the string in the static extdata, shared by the whole process. getPlayerData returns
     * null until this has been called.
     */
    public static void setPlayerData(String data) {
        extdata = data;
    }

    public static String getPlayerData() {
        return extdata;
    }

    public static GameApp getApp() {
        return m_gameApp;
    }

    /**
     * Runs the Lua callback on the GL thread, where the native code runs, rather than on the
     * caller's thread. mView must already exist.
     */
    public static void OnPlatformBuyComplet(String order_str) {
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                GameJNILib.OnJavaCallLuaFunctionByTag("HuaweiPayCallBack", order_str);
            }
        });
    }

    /**
     * Can be called from any thread, because the hide work is handed to m_handler, which runs it
     * on the main thread.
     */
    public void onGameLaunched() {
        Message msg = new Message();
        msg.what = HIDE_LAUNCH_VIEW;
        m_handler.sendMessage(msg);
    }

    public GameApp() {
        m_gameApp = this;
        SystemUIUtil.setActivity(m_gameApp);
        m_channelID = "0";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The monitoring agent is started before super.onCreate. The wake lock, the launch music
        // and the agreement check follow in that order, so the music is already playing while the
        // agreement dialog is shown.
        Welvilio.withApplicationToken("YOUR_WELVILIO_APP_TOKEN").withLocationServiceEnabled(true).start(this);
        super.onCreate(savedInstanceState);
        NativeCrashManager.UpLoadSDCrash();
        FlurryManager.init(getApplicationContext());
        FlurryManager.checkFirstInstall();
        Log.i(TAG, "onCreate called");
        if (GameRegionManager.isGat()) {
            LocalNotificationManager.enableNotification();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Works alongside FLAG_KEEP_SCREEN_ON. onResume acquires the lock again and onPause
        // releases it, so it is only held while the activity is in the foreground.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "my tag");
        // Without reference counting, the repeated acquire in onResume does not stack, and one
        // release always frees the lock.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        m_launchBGMp3 = new IcefireMusic(this);
        m_launchBGMp3.playBackgroundMusic("select.mp3", true);
        checkFirstPlayGameCurInstall();
    }

    /**
     * The agreement counts as accepted when the useragree marker file exists in the app's files
     * directory; its contents are never read. The dialog appears only when the useragreement
     * string resource is "1" and the marker is missing. If the resource is "0", startup always
     * goes straight to onCreateFinished. The accept handler writes the marker and then continues
     * the startup.
     */
    private void checkFirstPlayGameCurInstall() {
        boolean userAgreeOk = false;
        String path = getFilesDir() + "/useragree";
        File file = new File(path);
        if (file.exists()) {
            userAgreeOk = true;
        }
        if (getString(getUpdateResourceId("useragreement", "string")).equals("1") && !userAgreeOk) {
            DialogInvoke.NeedAgreeMent(GameApp.this, new userAgreeOK(), new userAgreeCancle());
        } else {
            onCreateFinished();
        }
    }

    /**
     * Can be reached from onCreate or from the agreement dialog. The crash handler and battery
     * monitor run on every call, but the block guarded by m_isStart runs once per process.
     */
    public void onCreateFinished() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init();
        if(m_isStart){
            m_isStart = false;
            JniProxy.currentActivity = this;
            handler = new GameAppHandler();
            m_channelID = getString(getUpdateResourceId("channel_id", "string"));
            // requestWindowFeature must be called before any content view is set. That only
            // happens later, in initializeGame, so this call has to stay ahead of
            // initializeApplication.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (initializeSDK() == GameAppInitType.INIT_DIRECTLY) {
                initializeApplication();
            }
        }
        monitorBatteryState();
        CrashReport.UserStrategy us = new CrashReport.UserStrategy(getApplicationContext());
        // The platform ID is reported to CrashReport as the app channel, so crash reports can be
        // grouped by platform.
        String suffix = JniProxy.getPlatformID();
        // 设置渠道
        Log.i(TAG, suffix);
        us.setAppChannel(suffix);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, us);
        String strSuffix = JniProxy.getPlatformID();
        if (strSuffix.equals("ldad")) {
        }
        // Only on the ldad platform, a rooted device or emulator triggers a warning dialog. Its
        // button does nothing, so the game goes on running after the dialog is dismissed.
        if (strSuffix.equals("ldad")) {
            if (isSim() || isRoot()) {
                new AlertDialog.Builder(m_gameApp).setTitle("游戏运行在Root设备或模拟器上，可能会产生安全风险").setPositiveButton("确定", new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        }
    }

    //  模拟器检测
    public static String getDeviceProperty(String property) {
        String info = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[]{String.class});
            info = (String) method.invoke(null, property);
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * The bytes are decoded with the platform default charset. For example, 700 bytes of output
     * that arrive as 512 and then 188 bytes stop the loop after the second read. A read of -1 at
     * end of stream also ends the loop without appending anything.
     */
    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (bufferedInputStream == null) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        try {
            int read = 0;
            // stops after the first read that does not fill the buffer
            do {
                read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
            } while (read >= BUFFER_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Starts a plain sh and writes the command to its stdin followed by a newline. Closing stdin
     * makes the shell exit after the command, and waitFor then lets the whole output be collected.
     * Any exception returns null instead of the output. The finally block closes both streams and
     * destroys the process on every path.
     */
    public static String exec(String command) {
        Process process = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedOutputStream.write(command.getBytes());
            bufferedOutputStream.write('\n');
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            process.waitFor();
            return getStrFromBufferInputSteam(bufferedInputStream);
        } catch (Exception e) {
            return null;
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Adds up to six emulator signals and returns true once more than two match. An empty property
     * counts the same as a suspicious value. For example, an empty baseband, a flavor containing
     * "vbox" and a board containing "android" give 3, so the result is true. Two matches alone
     * return false.
     */
    public static boolean isSim() {
        int suspectCount = 0;

        String basebandVersion = getDeviceProperty("gsm.version.baseband");
        boolean bIsSuspect = TextUtils.isEmpty(basebandVersion);
        if ((basebandVersion != null && basebandVersion.contains("1.0.0.0")) | bIsSuspect) {
            suspectCount++;
        }

        String buildFlavor = getDeviceProperty("ro.build.flavor");
        bIsSuspect = TextUtils.isEmpty(buildFlavor);
        if ((buildFlavor != null && buildFlavor.contains("vbox")) | bIsSuspect) {
            suspectCount++;
        }

        String productBoard = getDeviceProperty("ro.product.board");
        bIsSuspect = TextUtils.isEmpty(productBoard);
        if ((productBoard != null && productBoard.contains("android")) | bIsSuspect) {
            suspectCount++;

        }

        String boardPlatform = getDeviceProperty("ro.board.platform");
        bIsSuspect = TextUtils.isEmpty(boardPlatform);
        if ((boardPlatform != null && boardPlatform.contains("android")) | bIsSuspect) {
            suspectCount++;
        }

        // Counts a mismatch only when both the product board and the board platform are present
        // and differ. Empty values were already counted above.
        if (!TextUtils.isEmpty(productBoard) && !TextUtils.isEmpty(boardPlatform) && !productBoard
                .equals(boardPlatform)) {
            suspectCount++;
        }
        // A failed or empty read of the process cgroup file counts as one more signal.
        String cgroup = exec("cat /proc/self/cgroup");
        if (cgroup == null || cgroup.length() == 0) {
            suspectCount++;
        }
        // 返回结果
        return suspectCount > 2;
    }

    /**
     * Returns true if an su binary exists at any of the five paths listed. An exception while
     * checking leaves the result false.
     */
    public static boolean isRoot() {
        boolean isroot = false;
        try {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists
                    ()) && (!new File("/system/sbin/su").exists()) && (!new File
                    ("/vendor/bin/su").exists()) && (!new File("/sbin/su").exists())) {
                isroot = false;
            } else {
                isroot = true;
            }
        } catch (Exception e) {
        }
        return isroot;
    }

    public static IcefireMusic getLaunchBGMp3() {
        return m_launchBGMp3;
    }

    protected void setPackageName(String packageName) {
    }

    /**
     * Every requestCode is accepted. Only RESULT_UPDATE_FINISHED starts the game, and
     * m_bUpdatedFinished is set afterwards so that checkResourceVersion can run from then on. Any
     * other result leaves the activity showing no game view.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final
    Intent data) {
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONACTIVITYRESULT");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == UpdateEngineActivity.RESULT_UPDATE_FINISHED) {
            Log.d("gameapp", "initialize game!");
            FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITYEND");
            initializeGame();
            JniProxy.currentActivity = this;
            m_bUpdatedFinished = true;
        }
    }

    /**
     * A worker thread sleeps for the splash_time string resource, in milliseconds, and then
     * signals handler, which opens UpdateEngineActivity. A splash_time that is not numeric throws
     * on the worker thread. An interrupt only prints its trace, so no message is sent and the
     * update screen never opens.
     */
    public void initializeApplication() {
        FlurryManager.LogEvent("EVENT_GAMEAPP_INITIALIZEAPPLICATION_NEW_THREADSTART", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int time = Integer.parseInt(getApp().getString(getUpdateResourceId("splash_time", "string")));
                try {
                    Thread.sleep(time);
                    Message msg = new Message();
                    msg.what = HANDLER_SHOW_DIALOG;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The order of these steps matters. mHandler must exist before any dialog request arrives. The
     * GameView becomes the content view with the launch overlay added on top of it. The edit box
     * goes under the GL view. IcefireHelper needs mView, and loadLib must come before the two
     * calls that queue native version and sub-platform values.
     */
    private void initializeGame() {
        FlurryManager.LogEvent("EVENT_INITIALIZEGAMESTART");
        mHandler = new IcefireHandler(this);
        hideNavigationBar();
        getSDCardPath();
        IcefirePhoneStateListener myPhoneStateListener = new IcefirePhoneStateListener();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        tm.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // availMem is in bytes, so dividing by 1024 gives KiB; for example, 2147483648 bytes
        // stores 2097152.
        MEM_UNUSED = (int) (mi.availMem / 1024);
        M_maxmemory = getTotalMemory();
        m_CpuInfo = getCpuInfo()[0];
        mView = new GameView(getApplication());
        m_launchView = new ImageView(this);
        m_launchView.setImageResource(R.drawable.gamelaunch);
        m_launchView_eye = new ImageView(this);
        m_launchView_mouth = new ImageView(this);
        m_launchView_loading = new ImageView(this);
        m_launchView_loading.setImageResource(R.anim.loading1);
        m_launchLayout = new RelativeLayout(this);
        m_launchLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        m_launchLayout.setGravity(Gravity.CENTER);
        m_launchLayout.addView(m_launchView, new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        m_launchLayout.addView(m_launchView_eye, lp);
        m_launchLayout.addView(m_launchView_mouth, lp);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.bottomMargin = 0;
        lp1.rightMargin = 105;
        m_launchLayout.addView(m_launchView_loading, lp1);
        // Starting the AnimationDrawable is posted to the view's queue rather than called
        // directly, so it runs once the loading image is attached.
        m_launchView_loading.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) m_launchView_loading.getDrawable()).start();
            }
        });
        setContentView(mView);
        addContentView(m_launchLayout, new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The renderer is attached after the view is in the window. onKeyDown, onResume and
        // checkResourceVersion all reach it through mView.mlordrender.
        mView.setLordRenderer(new LordRender(getApplication()));
        ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        IcefireEditText edittext = new IcefireEditText(this);
        edittext.setLayoutParams(edittext_layout_params);
        // Added under the GL view, so it can take focus and IME input while the game covers it.
        ((ViewGroup) mView.getParent()).addView(edittext, 0);
        //IcefireEditText can display EditText in mView
        mView.setIcefireEditText(edittext);
        IcefireHelper.init(this, this); // call after setting the mView. because of the reference
        ControllerHelper.init_controller(this);
        GameJNILib.loadLib();
        SetJavaCodeVersion();
        SetSubPlat();
        FlurryManager.LogEvent("EVENT_GAMEAPP_INITGAME_END");
    }

    private native void setUpBreakpad(String path);

    private static boolean m_isCheckVersion = false;
    private static boolean m_bUpdatedFinished = false;

    /**
     * Starts a check only when the view exists, the renderer reports the game initialised, the
     * update has finished, JNI is ready and no check is already running. The native version query
     * runs on a worker thread. The result is passed on, and m_isCheckVersion cleared, on the UI
     * thread, so at most one check is in flight at a time.
     */
    public static void checkResourceVersion(boolean bShowMsgBoxImmediately) {
        if (mView != null && mView.mlordrender.getIsGameInited() && m_bUpdatedFinished &&
                s_GameJniInited && !m_isCheckVersion) {
            m_isCheckVersion = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean bHasNewVersion = UpdateEngineActivity.nativeCheckResourceVersion();
                    getApp().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GameJNILib.SetHasNewVersion(bHasNewVersion, bShowMsgBoxImmediately);
                            m_isCheckVersion = false;
                        }
                    });
                }
            }).start();
        }
    }

    public static void exitAndroidApp() {
        getApp().finish();
        System.exit(0);
    }

    public static void SetScreenRecordBar(boolean bShow) {

    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static void terminateProcess() {
        FlurryManager.onKillProcess(getApp().getApplicationContext());
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onStart() {
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONSTART", true);
        super.onStart();
        Log.e(TAG, "onStart called");
    }


    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONSTOP", true);
        super.onStop();
    }

    /**
     * Coming back from the background triggers a quiet resource version check and reapplies
     * immersive mode, since leaving the app can restore the system bars.
     */
    @Override
    protected void onRestart() {
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONRESTART", true);
        super.onRestart();
        Log.i(TAG, "onRestarted called");
        checkResourceVersion(false);
        hideNavigationBar();
    }

    @Override
    protected void onResume() {
        ActivityInfo.startActivity(this.getClass().getName());
        FlurryManager.onResume(getApplicationContext());
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONRESUME", true);
        m_launchBGMp3.resumeBackgroundMusic();
        super.onResume();
        Log.i(TAG, "onResume called");
        // Native calls are made only once the native library has been copied. The window size is
        // sent again only if the renderer already knows a non-zero width, which stops a resize to
        // 0x0.
        if (UpdateEngineActivity.HasCopiedSo) {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GameJNILib.onResume();
                    if (mView != null && mView.mlordrender.mWidth != 0) {
                        GameJNILib.resetWindowSize(mView.mlordrender.mWidth, mView.mlordrender
                                .mHeight);
                    }
                }
            });
        }
        // Matches the release in onPause.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        long uptimeMillis = SystemClock.uptimeMillis();
        ActivityInfo.pauseActivity(this.getClass().getName(), uptimeMillis);

        FlurryManager.onPause(getApplicationContext());
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONPAUSE", true);
        m_launchBGMp3.pauseBackgroundMusic();
        super.onPause();
        Log.i(TAG, "onPause called");
        // Mirrors onResume: the native pause runs on the GL thread, and only once the library has
        // been copied.
        if (UpdateEngineActivity.HasCopiedSo) {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GameJNILib.onPause();
                }
            });
        }
        wakeLock.release();
        Log.w("onPause", "");
    }

    /**
     * Logs out of the platform and ends the whole process with System.exit, so no later lifecycle
     * step runs in this process.
     */
    @Override
    protected void onDestroy() {
        ActivityInfo.exitActivity();
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONDESTROY", true);
        wakeLock.release();
        JniProxy.logoutPlatform();
        getApp().finish();
        super.onDestroy();
        Log.i(TAG, "onDestroy called");
        FlurryManager.EndSession(this);
        wakeLock.release();
        System.exit(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "OnSaveInstanceState called");

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "OnRestoreInstanceState called");
    }

    /**
     * mHandler is created in initializeGame, so this needs the game to be initialised first.
     */
    @Override
    public void showDialog(String pTitle, String pMessage) {
        Message msg = new Message();
        msg.what = HANDLER_SHOW_DIALOG;
        msg.obj = new IcefireHandler.DialogMessage(pTitle, pMessage);
        mHandler.sendMessage(msg);
    }

    @Override
    public void showEditTextDialog(final String pTitle, final String pContent, final int
            pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
        Message msg = new Message();
        msg.what = HANDLER_SHOW_EDITBOX_DIALOG;
        msg.obj = new IcefireHandler.EditBoxMessage(pTitle, pContent, pInputMode, pInputFlag,
                pReturnType, pMaxLength);
        mHandler.sendMessage(msg);
    }

    /**
     * A static version for callers with no parameters: it sends empty title and content and zero
     * input mode, flags, return type and length.
     */
    public static void showEditTextDialog() {
        Message msg = new Message();
        msg.what = HANDLER_SHOW_EDITBOX_DIALOG;
        msg.obj = new IcefireHandler.EditBoxMessage("", "", 0, 0, 0, 0);
        mHandler.sendMessage(msg);
    }

    @Override
    public void runOnGLThread(final Runnable pRunnable) {
        mView.queueEvent(pRunnable);
    }

    /**
     * Copies an asset tree into dir. A name containing a dot is treated as a file; any other name
     * is treated as a folder and copied recursively into dir plus the name plus a slash, so dir is
     * expected to end with a slash. For example, folder "lua" under root "" with dir "/x/"
     * recurses as CopyAssets("lua", "/x/lua/"). A failure to list returns silently, and a failure
     * on one file is logged before the loop moves on.
     */
    public void CopyAssets(String assetDir, String dir) {
        String[] files;
        try {
            files = this.getResources().getAssets().list(assetDir);
        } catch (IOException e) {
            return;
        }
        File mWorkingPath = new File(dir);
        // if this directory does not exists, make one.
        if (!mWorkingPath.exists()) {
            if (!mWorkingPath.mkdirs()) {

            }
        }

        for (int i = 0; i < files.length; i++) {
            InputStream in = null;
            OutputStream out = null;
            try {
                String fileName = files[i];
                // we make sure file name not contains '.' to be a folder.
                if (fileName.contains(".")) {
                    String outfileName = fileName;
                    // A .pfs name is cut at its first dot, so "map.part1.pfs" is written as
                    // "map.pfs". Because the output opens in append mode, .pfs parts that share a
                    // prefix end up joined in one file, in the order the asset list returns them.
                    if (fileName.contains(".pfs")) {
                        outfileName = fileName.substring(0, fileName.indexOf(".")) + ".pfs";
                    }
                    File outFile = new File(mWorkingPath, outfileName);
                    if (assetDir.length() != 0) {
                        in = getAssets().open(assetDir + "/" + fileName);
                    } else {
                        in = getAssets().open(fileName);
                    }
					Log.d("activity", "copy file " + fileName);
                    // Append mode also means that copying again onto an existing file adds its
                    // bytes to the end rather than replacing the file.
                    out = new FileOutputStream(outFile, true);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                } else {
                    if (assetDir.length() == 0)
                        CopyAssets(fileName, dir + fileName + "/");
                    else
                        CopyAssets(assetDir + "/" + fileName, dir + fileName + "/");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getIceFirePackageName() {
        return "icefire";
    }

    public static String getApkAssetsOutDir() {
        return UpdateEngineActivity.getApkDir();
    }

    /**
     * The "/artres" folder under the update engine's assets output directory.
     */
    public static String getAssetsOutDir() {
        return UpdateEngineActivity.getAssetsOutDir() + "/artres";
    }


    /**
     * Deletes depth-first, because File.delete fails on a directory that still has children. A
     * path that does not exist is ignored.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (File f : files) {
                    deleteFile(f);
                }
            }
            file.delete();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    private static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;

    /**
     * Looks up the resource by name at runtime within this package and returns 0 when it is not
     * found. getString(0) then throws Resources.NotFoundException, so every string name used
     * through this method must exist.
     */
    public int getUpdateResourceId(String name, String defType) {
        return getResources().getIdentifier(name, defType, getPackageName());
    }

    public void getSDCardPath() {
        File extStore = Environment.getExternalStorageDirectory();
        extStore.getAbsolutePath();
    }

    /**
     * Reads the first two lines of /proc/cpuinfo. For the first line, every whitespace token from
     * the third onward is joined with trailing spaces. For example, "Processor : AArch64 Processor
     * rev 4" gives "AArch64 Processor rev 4 ". For the second line, only the third token is kept.
     * An IOException returns whatever was filled in so far, starting from empty strings.
     */
    public String[] getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        String[] cpuInfo = {"", ""};
        String[] parts;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr, 8192);
            parts = reader.readLine().split("\\s+");
            for (int i = 2; i < parts.length; i++) {
                cpuInfo[0] = cpuInfo[0] + parts[i] + " ";
            }
            parts = reader.readLine().split("\\s+");
            cpuInfo[1] = cpuInfo[1] + parts[2];
            reader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }

    /**
     * Returns the first line of /proc/meminfo with every non-digit removed. For example,
     * "MemTotal: 3809064 kB" gives 3809064. An IOException returns 0.
     */
    private int getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        int initial_memory = 0;
        String line;
        String[] parts;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            line = reader.readLine();
            parts = line.split("//s+");
            for (String num : parts) {
                Log.i(line, num + "/t");
            }
            initial_memory = Integer.valueOf(parts[0].replaceAll("\\D", ""));
            reader.close();

        } catch (IOException e) {
        }

        return initial_memory;
    }

    /**
     * Each listed key is consumed and passed to the renderer on the GL thread. BACK goes to
     * onBackPressed. All other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_A:
            case KeyEvent.KEYCODE_D:
            case KeyEvent.KEYCODE_S:
            case KeyEvent.KEYCODE_W:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_R1:
                handled = true;
                if (mView != null) {
                    mView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            GameApp.mView.mlordrender.handleKeyDown(keyCode);
                        }
                    });
                }
                break;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            handled = true;
        }
        // The short-circuit means super.onKeyDown is not called for keys handled here.
        return handled || super.onKeyDown(keyCode, event);
    }

    /**
     * Keys 1 to 4 and SPACE are not in this list, so only their key-down reaches the renderer, and
     * their key-up goes to super.
     */
    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_A:
            case KeyEvent.KEYCODE_D:
            case KeyEvent.KEYCODE_S:
            case KeyEvent.KEYCODE_W:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_R1:
                handled = true;
                if (mView != null) {
                    mView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            GameApp.mView.mlordrender.handleKeyup(keyCode);
                        }
                    });
                }
                break;

        }
        return handled || super.onKeyUp(keyCode, event);
    }

    // handle the Controller dpad
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The axis values are read before queueing because the MotionEvent may be recycled once
        // this method returns. The runnable captures the floats, not the event.
        float LS_X = event.getAxisValue(MotionEvent.AXIS_X);
        float LS_Y = event.getAxisValue(MotionEvent.AXIS_Y);
        float RS_X = event.getAxisValue(MotionEvent.AXIS_Z);
        float RS_Y = event.getAxisValue(MotionEvent.AXIS_RZ);
        float LTRIGGER = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        float RTRIGGER = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
        if (mView != null) {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GameApp.mView.mlordrender.handleMotionController(LS_X, LS_Y, RS_X, RS_Y, LTRIGGER, RTRIGGER);
                }
            });
        }
        // Every generic motion event is consumed, even when there is no view to forward it to.
        return true;
    }

    //查询可用内存
    public int getCurFreeMemSize() {
        // Returns available memory in whole MiB with a floor of 1; for example, 524288 bytes
        // rounds down to 0 and is reported as 1. An exception returns 0.
        int nResult = 0;
        try {
            ActivityManager actMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            actMgr.getMemoryInfo(mi);
            long regFreeSize = mi.availMem / 1048576L;
            nResult = (int) regFreeSize;
            if (nResult < 1)
                nResult = 1;

            Log.i("getCurFreeMemSize", nResult + "MByte");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nResult;
    }

    //获取当前网络类型
    public String getCurNetWorkType() {
        // Returns "WIFI", "EDGE", "OTHERS", "no connection" or "invalidResult". It returns an
        // empty string when there is no ConnectivityManager.
        String strNetworkType = "";
        ConnectivityManager connectiMgr = (ConnectivityManager) getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (connectiMgr != null) {
            try {
                NetworkInfo info = connectiMgr.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getTypeName().equals("WIFI")) {
                        strNetworkType = "WIFI";
                    } else if (info.getTypeName().equals("EDGE")) {
                        strNetworkType = "EDGE";
                    } else {
                        strNetworkType = "OTHERS";
                    }
                } else {
                    strNetworkType = "no connection";
                }
            } catch (Exception e) {
                e.printStackTrace();
                strNetworkType = "invalidResult";
            }
        }
        return strNetworkType;
    }

    //获取当前mac地址
    public String getMacAddress() {
        // Returns an empty string when there is no WifiManager or no connection info. Otherwise it
        // returns whatever the platform reports as the MAC address.
        String macAddress = "";
        WifiManager wifiMgr = null;
        try {
            wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
        if (null != info) {
            macAddress = info.getMacAddress();
        }
        return macAddress;
    }

    //获取屏幕宽度
    public String getScreenWidthInfo() {
        // Width of the default display in pixels. On any exception it returns an empty string.
        String strWidth = "";
        DisplayMetrics disMetrics = new DisplayMetrics();
        try {
            getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
            strWidth = "" + disMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strWidth;
    }

    //获取屏幕高度
    public String getScreenHeightInfo() {
        String strHeight = "";
        DisplayMetrics disMetrics = new DisplayMetrics();
        try {
            getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
            strHeight = "" + disMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strHeight;
    }

    //获取分辨率
    public String getScreenResolution() {
        // Formatted as width "x" height, for example "1080x2340". It returns an empty string if
        // the metrics cannot be read.
        String strResolution = "";
        DisplayMetrics disMetrics = new DisplayMetrics();
        try {
            getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
            strResolution = disMetrics.widthPixels + "x" + disMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResolution;
    }

    /**
     * True only when an active network reports both isConnected and the CONNECTED state. Any
     * exception gives false.
     */
    public static boolean checkNetwork(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected() && info.getState() ==
                        NetworkInfo.State.CONNECTED) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public String getChannelId() {
        return m_channelID;
    }

    private static String extdata = null;

    //region 对Back键的处理
    // handle the Back Button.
    @Override
    public void onBackPressed() {
        // In this region, BACK on the launch overlay exits at once. Inside a game window, BACK
        // goes to the renderer. At the top level, it shows either the platform's exit screen or
        // the native exit dialog.
        if (GameRegionManager.isGat()) {
            if (m_launchLayout != null && m_launchLayout.isShown()) {
                getApp().finish();
                System.exit(0);
            } else {
                // A non-empty window name means a game window is open, so BACK is given to the
                // game instead of asking to exit.
                if (!GameJNILib.isWindowNameEmpty()) {
                    mView.queueEvent(new Runnable() {
                                         @Override
                                         public void run() {
                                             GameApp.mView.mlordrender.handleKeyDown(KeyEvent.KEYCODE_BACK);
                                         }
                                     }
                    );
                } else {
                    if (JniProxy.usePlatformExit) {
                        JniProxy.showExitScreen();
                    } else {
                        mView.queueEvent(new Runnable() {
                                             @Override
                                             public void run() {
                                                 GameJNILib.showExitDialog();
                                             }
                                         }
                        );
                    }
                }
            }
        } else {
            if (JniProxy.usePlatformExit) {
                JniProxy.showExitScreen();
            } else {
                // Outside that region, a native dialog asks the player to confirm. It cannot be
                // cancelled, so only its buttons close it. Confirming logs out on the doku and
                // azhi platforms before ending the process.
                AlertDialog.Builder exitGame = new AlertDialog.Builder(GameApp.this);
                exitGame.setMessage(getUpdateResourceId("exittip", "string"));
                exitGame.setPositiveButton(getUpdateResourceId("exityes", "string"), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String strSuffix = JniProxy.getPlatformID();
                                if (strSuffix.equals("doku")) {
                                    JniProxy.logoutPlatform();
                                }
                                if (strSuffix.equals("azhi")) {
                                    JniProxy.logoutPlatform();
                                }
                                getApp().finish();
                                System.exit(0);
                            }
                        });
                exitGame.setNegativeButton(getUpdateResourceId("exitno", "string"), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                exitGame.setCancelable(false);
                exitGame.create().show();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The intent is reported to ActivityInfo before the launch. Only this startActivity
        // overload passes through here.
        ActivityInfo.startActivity(intent);
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());

    }

    //endregion

    private class GameAppHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.what and msg.obj are ignored, so every message opens the update activity.
            // Request code 0 sends its result to onActivityResult.
            getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_START", true);
                    Intent intent = new Intent(getApp(), UpdateEngineActivity.class);
                    getApp().startActivityForResult(intent, 0);
                }
            });
        }
    }

    /**
     * Returns null if the asset cannot be opened. The caller owns any returned stream and has to
     * close it.
     */
    public InputStream GetInnerAssetFile(String path) {
        InputStream in = null;
        try {
            in = getResources().getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }

    public void CheckIsKoreaVersion() {
        InputStream in;
        if ((in = GetInnerAssetFile("versionenum/enablekoreasdk.txt")) != null) {


        }
    }

    /**
     * The marker file only has to exist, since checkFirstPlayGameCurInstall checks existence
     * alone. The dialog is dismissed before startup continues in onCreateFinished.
     */
    class userAgreeOK implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Properties props = new Properties();
            props.put("useragreed", "yes");
            Utils.saveConfig(getFilesDir() + "/useragree",
                    props);
            DialogInvoke.mNoticedialog.dismiss();
            onCreateFinished();
        }
    }

    /**
     * Declining the agreement ends the process straight away.
     */
    class userAgreeCancle implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            getApp().finish();
            System.exit(0);
        }
    }

    private void monitorBatteryState() {
        if (batteryLevelFilter == null) {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // level at once as well as later changes. The percentage uses integer math; for
            // example, level 37 and scale 50 give 74. Native code is told only when the library is
            // copied, the view exists and JNI is ready. Otherwise the value is only stored in
            // AndroidSystemInfo.
            batteryLevelRcvr = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                        int rawlevel = intent.getIntExtra("level", -1);
                        int scale = intent.getIntExtra("scale", -1);
                        if (rawlevel >= 0 && scale > 0) {
                            AndroidSystemInfo.setBatteryAvaliable(rawlevel * 100 / scale);
                            if (UpdateEngineActivity.HasCopiedSo && GameApp.mView != null &&
                                    GameApp.s_GameJniInited) {
                                mView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "call jnilib onResume at thread " + Thread
                                                .currentThread().getId());
                                        GameJNILib.onBatteryPowerChange(AndroidSystemInfo
                                                .getBatteryAvaliable());
                                    }
                                });
                            }
                        }
                    }
                }
            };
            // 注册filter
            batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // 注册监听
            registerReceiver(batteryLevelRcvr, batteryLevelFilter);
        }
    }

    /**
     * The java_code_version resource is parsed on the calling thread, so a value that is not
     * numeric throws here. The number is then handed to native code on the GL thread, which means
     * mView must exist.
     */
    public static void SetJavaCodeVersion() {
        final int javaCode = Integer.parseInt(getApp().getString(getApp().getUpdateResourceId
                ("java_code_version", "string")));
        GameApp.mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                GameJNILib.onJavaCodeVersion(javaCode);
            }
        });
    }

    /**
     * The ld_subplat string is read on the calling thread and passed to native code on the GL
     * thread. mView must exist.
     */
    public static void SetSubPlat() {
        final String subPlat = getApp().getString(getApp().getUpdateResourceId("ld_subplat", "string"));
        GameApp.mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                GameJNILib.onSetSubPlat(subPlat);
            }
        });
    }

    /**
     * takePicture and takePhoto open the same CameraActivity. They differ only in the static
     * select property, 1 or 2, which is set before the activity starts.
     */
    public static void takePicture() {
        CameraActivity.setSelectProperty(1);
        Intent intent = new Intent(getApp(), CameraActivity.class);
        getApp().startActivity(intent);
    }

    public static void takePhoto() {
        CameraActivity.setSelectProperty(2);
        Intent intent = new Intent(getApp(), CameraActivity.class);
        getApp().startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void hideNavigationBar() {
        // Does nothing below API 19. The flags are ORed into the current visibility, so flags that
        // are already set are kept. With IMMERSIVE_STICKY, a swipe shows the bars only briefly
        // before they hide again.
        if (Build.VERSION.SDK_INT >= 19) {
            View v = this.getWindow().getDecorView();
            int uiOption = v.getSystemUiVisibility();
            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide navigation bar
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            v.setSystemUiVisibility(uiOption);
        }
    }
}
