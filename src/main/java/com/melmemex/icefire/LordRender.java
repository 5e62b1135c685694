/*
 * Drives the native game from a GLSurfaceView renderer. The first 20 frames do no work. On the
 * next frame, if the shared GameApp.s_GameJniInited flag is still false, it passes the asset and
 * writable paths to native code, recreates several flag directories, initializes the game with the
 * stored surface size, and clears the voice directory. After that, every frame calls tick. Touch,
 * key and controller input reaches native code only once initGame has returned true, while text
 * insertion and deletion are always forwarded.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LordRender implements GLSurfaceView.Renderer {
	
	protected int mWidth;
	protected int mHeight;
	protected int mCount;
	private static String mFoldPath;
	/**
	 * Counts down once per frame; while it is above zero, onDrawFrame does no native work and
	 * mCount does not advance.
	 */
	private int waitShowLauchViewFrame = 20;
	
    protected Context mContext;
    /**
     * Holds the result of initGame and gates every input handler except the two text handlers.
     */
    private Boolean bInitGameOver;
    
	public LordRender(Context context) {
		mContext = context;
		bInitGameOver = false;
	}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        
        // Before initialization the size is only stored; initGame later receives mWidth and
        // mHeight.
        if (GameApp.s_GameJniInited) 
        {
			GameJNILib.resetWindowSize(width, height);
		}
    }


    @Override
    public void onDrawFrame(GL10 gl) {
    	
    if(waitShowLauchViewFrame>0){
    	waitShowLauchViewFrame--;
    }else{
    	if (!GameApp.s_GameJniInited) 
        {
            GameJNILib.setAssetsPath(GameApp.getAssetsOutDir(), GameApp.getApkAssetsOutDir());
            GameJNILib.setWritablePath(UpdateEngineActivity.getAssetsOutDir());
	        // The net, code-version and exit-button flag directories are recreated before initGame
	        // is called; the voice and recnow ones are recreated after it.
	        createNewNetAcceleratePath();
	        createJavaCodeVerFlag();
	        if(GameRegionManager.isGat()) 	createNewExitBtn();
	        bInitGameOver = GameJNILib.initGame(mContext.getAssets(), mWidth, mHeight);
	         
	        GameApp.getApp().onGameLaunched();
			// The shared flag is set whatever initGame returned, so tick runs on every later frame
			// even if bInitGameOver is false and input stays blocked.
			GameApp.s_GameJniInited = true;
			mFoldPath = getStoragePath();
	        cleanCacheData(mFoldPath);
	        createNewRecPath();
        }
    
        if (GameApp.s_GameJniInited) 
        {
	        GameJNILib.tick();
	        GameApp.isTouch = true;
        }
        
	    mCount++;
    }
    }

    public void handleActionDown(int pID, float pX, float pY, int touchnum) {
    	if (bInitGameOver) {
    		// Native pointer ids start at 1, so id 0 is sent as 1.
    		GameJNILib.touchBegin(pID + 1, (int) pX, (int) pY, touchnum);
    	}
    }

    public void handleActionUp(int pID, float pX, float pY, int touchnum) {
    	if (bInitGameOver) {
    		GameJNILib.touchEnd(pID + 1, (int) pX, (int) pY, touchnum);
    	}
    }

    public void handleActionCancel(int[] pIDs, float[] pXs, float[] pYs) {
    	if (bInitGameOver) {
    		// Only indexes valid in all three arrays are sent; with array lengths 3, 3 and 2, two
    		// pointers go through.
    		int length = Math.min(Math.min(pIDs.length,  pXs.length), pYs.length);
    		for(int i = 0; i < length; i++) {
    			// A cancelled gesture is reported as a touch end with a touch count of 0.
    			GameJNILib.touchEnd(pIDs[i] + 1, (int) pXs[i], (int) pYs[i], 0);
    		}
    	}
    }

    public void handleActionMove(int[] pIDs, float[] pXs, float[] pYs, int touchnum) {
    	if (bInitGameOver) {
    		int length = Math.min(Math.min(pIDs.length,  pXs.length), pYs.length);
    		for(int i = 0; i < length; i++) {
    			GameJNILib.touchMove(pIDs[i] + 1, (int) pXs[i], (int) pYs[i], touchnum);
    		}
    	}
    }

    public void handleKeyDown(final int pKeyCode) {
    	if (bInitGameOver) {
            GameJNILib.nativeKeyDown(pKeyCode);
    	}
    }
    
    public void handleKeyup(final int pKeyCode) {
    	if (bInitGameOver) {
            GameJNILib.nativeKeyUp(pKeyCode);
    	}
    }
    
    public void handleMotionController(float ls_x, float ls_y, float rs_x, float rs_y, float lt_triger, float rt_triger)
    {
        if (bInitGameOver)
        {
            GameJNILib.nativehandleMotionController(ls_x, ls_y, rs_x, rs_y, lt_triger, rt_triger);
        }
    }

    public void handleInsertText(final String pText) {
        GameJNILib.nativeInsertText(pText);
    }

    public void handleDeleteBackward() {
        GameJNILib.nativeDeleteBackward();
    }
	public boolean getIsGameInited()
	{
		return bInitGameOver;
	}
    
    /**
     * Falls back to the app cache directory when the assets output directory is null; the other
     * path getters below follow the same rule with their own subdirectory names.
     */
    public static String getStoragePath()
	{
    	
		if(UpdateEngineActivity.getAssetsOutDir() == null)
		{
			return GameApp.getApp().getCacheDir() + "/voice";
		}	
		else
		{
			return UpdateEngineActivity.getAssetsOutDir() + "/voice";
		}
		
	}
    
    public static String getRecNowPath()
	{
    	
		if(UpdateEngineActivity.getAssetsOutDir() == null)
		{
			return GameApp.getApp().getCacheDir() + "/recnow";
		}	
		else
		{
			return UpdateEngineActivity.getAssetsOutDir() + "/recnow";
		}
		
	}
    /**
     * Deletes any existing recnow directory along with its contents, recreates it empty, and
     * leaves only an empty marker file inside; a failure to create the marker is ignored. The
     * other create methods below work the same way, each with its own directory and file names.
     */
    public static void createNewRecPath()
    {
        String path = getRecNowPath();
        File dstFile = new File(path);
        if (dstFile.exists())
        {
            UpdateEngineActivity.RemoveDir(path);
        }
        dstFile.mkdirs();
        String recnowflagfile = path + "/recnowflag";
        File rnflag = new File(recnowflagfile);
        try {
        	rnflag.createNewFile();
        }
        catch (Throwable e) {

        }
    } 
    
    public static String getNetAccelerate()
   	{
       	
   		if(UpdateEngineActivity.getAssetsOutDir() == null)
   		{
   			return GameApp.getApp().getCacheDir() + "/net";
   		}	
   		else
   		{
   			return UpdateEngineActivity.getAssetsOutDir() + "/net";
   		}
   		
   	}
    public static void createNewNetAcceleratePath()
    {
        String path = getNetAccelerate();
        File dstFile = new File(path);
        if (dstFile.exists())
        {
            UpdateEngineActivity.RemoveDir(path);
        }
        dstFile.mkdirs();
        String flagfile = path + "/netaccelerateflag126";
        File flag = new File(flagfile);
        try {
	        flag.createNewFile();
		}
		catch(Throwable e) {

		}
    }
    
    public static String getExitBtn()
   	{
       	
   		if(UpdateEngineActivity.getAssetsOutDir() == null)
   		{
   			return GameApp.getApp().getCacheDir() + "/exitbtn";
   		}	
   		else
   		{
   			return UpdateEngineActivity.getAssetsOutDir() + "/exitbtn";
   		}
   		
   	}
       public static void createNewExitBtn()
       {
           String path = getExitBtn();
           File dstFile = new File(path);
           if (dstFile.exists())
           {
               UpdateEngineActivity.RemoveDir(path);
           }
           dstFile.mkdirs();
           String flagfile = path + "/exitbtnflag";
           File flag = new File(flagfile);
           try {
   	        flag.createNewFile();
   		}
   		catch(Throwable e) {

   		}
       }
    
    public static String getJavaCodeVerDir()
   	{
   		if(UpdateEngineActivity.getAssetsOutDir() == null)
   		{
   			return GameApp.getApp().getCacheDir() + "/java_code_ver";
   		}	
   		else
   		{
   			return UpdateEngineActivity.getAssetsOutDir() + "/java_code_ver";
   		}
   	}
    public static void createJavaCodeVerFlag()
    {
        String path = getJavaCodeVerDir();
        File dstFile = new File(path);
        if (dstFile.exists()) UpdateEngineActivity.RemoveDir(path);
        dstFile.mkdirs();
        String flagfile = path + "/java_code_ver_flag";
        File flag = new File(flagfile);
        try {
        	flag.createNewFile();
        }
        catch (Throwable e) {

        }
    }
    
    /**
     * Follows the same recreate-and-mark pattern for the path passed in, which onDrawFrame sets to
     * the voice directory, with a marker file named open.
     */
    private static void cleanCacheData(String path)
    {
        File dstFile = new File(path);
        if (dstFile.exists())
        {
            UpdateEngineActivity.RemoveDir(path);
        }
        dstFile.mkdirs();
        String fpath = path + "/open";
        File openfile = new File(fpath);
        try {
        	openfile.createNewFile();
        }
        catch (Throwable e) {
        	
        }
    }

 }
