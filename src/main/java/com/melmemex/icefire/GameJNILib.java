/*
 * Loads the native libraries the game runs on and declares the Java entry points into them. The
 * static block calls loadLib when the class is first initialized, so the libraries are in place
 * before any native method here is invoked. loadLib loads fmod and talkraytwo, then the game
 * library, taking a copy from the app's private directory when one exists and otherwise the one
 * packaged with the app. The native methods cover start-up, the frame loop and lifecycle, touch,
 * key and text input, and results passed back from upload and download, voice recording, platform
 * and sensor code.
 */
package com.melmemex.icefire;

import android.content.res.AssetManager;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;

public class GameJNILib 
{
	/**
	 * Set to true only after all three libraries have loaded, so later calls to loadLib return at
	 * once; if a load throws, it stays false.
	 */
	private static boolean libLoaded = false;
	
	static
	{
		loadLib();
	}
	
	/**
	 * Any first use of the class, including an explicit call to this method, runs the static block
	 * first, so that explicit call then finds libLoaded true and returns at once.
	 */
	public static void loadLib()
	{
		if( libLoaded )
			return;
		
		// fmod and talkraytwo are loaded before the game library, and each is resolved by name
		// among the native libraries packaged with the app.
		System.loadLibrary("fmod");
		System.loadLibrary("talkraytwo");
		
		// Prefer the game library from the private directory (updated copy), fall back to the bundled one
		String gameSoName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("gameso_name", "string"));
		// Applies the Android library naming, so a gameso_name string of "game" gives
		// "libgame.so"; the bare name is what loadLibrary takes in the fallback branch.
		String gameSoFileName = "lib" + gameSoName + ".so";
		String gameSoPrivatePath = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("gameso_private_path", "string"));
		// The parts are joined with no separator added, so the private directory and the
		// private-path string must carry their own slashes, e.g. "/d" + "/so/" + "libgame.so"
		// gives "/d/so/libgame.so".
		String gameSoPrivateFullPathFileName = UpdateEngineActivity.getAppPrivateDir() + gameSoPrivatePath + gameSoFileName;
		
		File gameSoPrivateFullFile = new File(gameSoPrivateFullPathFileName);
		// Only existence is checked: System.load then takes the absolute path, and a file that is
		// present but cannot be loaded throws rather than falling back to the packaged library.
		if(gameSoPrivateFullFile.exists() == true)
		{
			System.load(gameSoPrivateFullPathFileName);
		}
		else
		{
			System.loadLibrary(gameSoName);
		}
		
		libLoaded = true;
	}
	
	//----------------------------------------------------------
	// 初始化、渲染及生命周期相关
	//----------------------------------------------------------
   public static native boolean initGame(AssetManager am, int width, int height);
    /**
     * These natives are resolved in the libraries loadLib loaded, so an updated private copy of
     * the game library must provide every one of them or the call throws UnsatisfiedLinkError.
     */
    public static native void setAssetsPath(String AssetPath, String externalAssetPath);
    public static native void setWritablePath(String pszWritePath);
    public static native void resetWindowSize(int w, int h);
    public static native void renderframe();
    public static native void tick();
    public static native void Destory();
    public static native void onPause();
    public static native void onResume();
    public static native void enableEnterButton();

    //----------------------------------------------------------
    // 交互及功能性函数调用
    //----------------------------------------------------------
    public static native void OnNodeDetectSucceed(boolean bFileDown);
    public static native void SetMemory(long memory);
    /**
     * Touch positions arrive as ints, together with the pointer id and the number of pointers
     * down.
     */
    public static native void touchBegin(int id, int x, int y, int touchCount);
    public static native void touchEnd(int id, int x, int y, int touchCount);
    public static native void touchMove(int id, int x, int y, int touchCount);
    public native static void onJavaCodeVersion(int iVer); //传递java代码的版本号
    public native static void nativeKeyDown(int keyCode);
    public native static void nativeKeyUp(int keyCode);
    public native static void pushPhoneBackBtn();
    public native static void SetHasNewVersion(boolean hasNewVersion, boolean forceUpdate);
    public native static boolean isWindowNameEmpty();
    public static native void OnQiniuUploadResult(String fileName, boolean result);
    public static native void OnQiniuDownloadFail(String key,int sessionId);
    public static native void OnQiniuDownloadSuccess(String key,int sessionId);
    public static native void onStartRecord(int sessionId);
    public static native void onUploadAudio(int sessionId, String fileKey, String tokenKey);
    public static native void onStopRecord(int sessionId);
    public static native void onRecognizeResult(int sessionId, String result, String pcmPath);
    public static native void onSetGameServerIp();
    public static native void onFinishPlay(int sessionId,String status);
    public static native String getMsgByID(int msgId);
    public static native void setUCVipState(int vipState);
    public static native void onBindUserResult(boolean result, String uid);
    public static native void onOnlyDownloadAudio(int sessionId, String path);
    public static native void onDownloadAudio(int sessionId, String path);
    public static native void OnTakePhotoFinish(String path);
    public static native void OnJavaCallLuaFunctionByTag(String tag, String jsonData);
    
    //----------------------------------------------------------
    // 文本控件编辑相关
    //----------------------------------------------------------
    public static native void nativeInsertText(final String text);
    public static native void nativeDeleteBackward();
    public static native void nativeSetEditTextDialogResult(String pResult);
    
    //----------------------------------------------------------
    // Facebook相关
    //----------------------------------------------------------
    public native static void onFacebookShareCallback(int code);
    public native static void onFacebookInviteCallback(int code);

    //----------------------------------------------------------
    // 监听电池电量相关
    //----------------------------------------------------------
    public native static void onBatteryPowerChange(int batteryLether);

    //----------------------------------------------------------
    // 音频相关
    //----------------------------------------------------------
    public native static void onMixerSuspend();
    public native static void onMixerResume();

    //----------------------------------------------------------
    // 会话相关
    //----------------------------------------------------------
    public native static void joinSessionCallBack(int tid);
    public native static void leaveSessionCallBack(int tid);

    //----------------------------------------------------------
    // 云测速相关
    //----------------------------------------------------------
    public static native void onSpeedManagerGetString(int key,String CurrentServDomainname);
    public static native void onSpeedManagerGetLong(int key ,int CurrentServDomainname);
    public static native void onSpeedManagerInit(int flag);
    public static native void onSpeedManagerGetMessage(String msg);

    //----------------------------------------------------------
    // 运行环境相关
    //----------------------------------------------------------
    public static native void SetPhoneinformation(int iPhoneLv, int iPhoneRamMb, String pszManufactTurer);

    //----------------------------------------------------------
    // 其他
    //----------------------------------------------------------
    public native static void onSetSubPlat(String subplat);
    public static native int onGetPresentResult();
    // 显示退出对话框
    public static native void showExitDialog();
    // Sensor
    public static native void nativehandleMotionController(float gravityX, float gravityY, float gravityZ, float gyroX, float gyroY, float gyroZ);



}
