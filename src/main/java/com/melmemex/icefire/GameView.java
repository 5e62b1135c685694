/*
 * Provides the OpenGL ES 2 surface the game draws on, forwards touch and text input to the
 * renderer on the GL thread, and opens or closes the soft keyboard for an attached edit text. The
 * constructor sets the GL version and creates a shared text watcher and a Handler; setLordRenderer
 * must then be called before touches arrive, since every queued task calls the renderer. The most
 * recently built view, the watcher and the handler sit in static fields, which is how the static
 * openIMEKeyboard and closeIMEKeyboard reach the view: each sends a message that the handler runs
 * on the thread that built the view.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.khronos.egl.EGL10;

class GameView extends GLSurfaceView 
{
	//===================================================================
    // 构造函数
    //===================================================================
	public GameView(Context context) {
		super(context);
		init(context, 24, 0);
	}

	public GameView(Context context, int pStKey5, int pStKey8) {
		super(context);
		init(context, pStKey5, pStKey8);
	}
	public LordRender mlordrender;
	/**
	 * GLSurfaceView allows setRenderer only once per view and starts the GL thread there; the
	 * renderer is also kept in mlordrender for the touch and text tasks queued to that thread.
	 */
	public void setLordRenderer(LordRender pLordRender) {
		mlordrender = pLordRender;
		this.setRenderer(mlordrender);
	}

	private void init(Context context, int pStKey5, int pStKey8) {
        // Must run before setRenderer, which is why it sits in the constructor path.
        this.setEGLContextClientVersion(2);

		// Static, so a second GameView replaces the first here and in the handler below.
		mIceFireGLSurfaceView = this;
        sCocos2dxTextInputWraper = new IcefireTextInputWraper(this);
        // A Handler built with no Looper argument uses the constructing thread's looper, so the
        // keyboard work below runs on that thread.
        sHandler = new Handler() 
        {
            @Override
            public void handleMessage(Message msg) 
            {
                switch (msg.what) 
                {
                    case GameView.HANDLER_OPEN_IME_KEYBOARD:
                        // Nothing is shown if no edit text is attached or it cannot take focus.
                        if (null != mCocos2dxEditText && mCocos2dxEditText.requestFocus()) 
                        {
                            // The watcher is detached while the text is reset and refilled so
                            // those edits are not reported as typing, then the starting text is
                            // recorded and the watcher reattached.
                            mCocos2dxEditText.removeTextChangedListener(sCocos2dxTextInputWraper);
                            mCocos2dxEditText.setText("");
                            final String text = (String) msg.obj;
                            mCocos2dxEditText.append(text);
                            sCocos2dxTextInputWraper.setOriginText(text);
                            mCocos2dxEditText.addTextChangedListener(sCocos2dxTextInputWraper);
                            final InputMethodManager imm = (InputMethodManager) mIceFireGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mCocos2dxEditText, 0);
                            Log.d("GLSurfaceView", "showSoftInput");
                        }
                        break;
                        
                    // Detaches the watcher, hides the keyboard for the edit text's window, hands
                    // focus back to the GL view and hides the navigation bar.
                    case GameView.HANDLER_CLOSE_IME_KEYBOARD:
                        if (null != mCocos2dxEditText) 
                        {
                            mCocos2dxEditText.removeTextChangedListener(sCocos2dxTextInputWraper);
                            final InputMethodManager imm = (InputMethodManager) mIceFireGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mCocos2dxEditText.getWindowToken(), 0);
                            GameView.this.requestFocus();
                            GameApp.getApp().hideNavigationBar();
                            Log.d("GLSurfaceView", "HideSoftInput");
                        }
                        break;
                }
            }
        };
	}
    /**
     * The shared watcher also serves as the edit text's editor action listener; the edit text gets
     * a back link to this view, and focus stays here until the keyboard is opened.
     */
    public void setIcefireEditText(final IcefireEditText pIcefireEditText) 
    {
        this.mCocos2dxEditText = pIcefireEditText;
        if (null != this.mCocos2dxEditText && null != sCocos2dxTextInputWraper) 
        {
            this.mCocos2dxEditText.setOnEditorActionListener(sCocos2dxTextInputWraper);
            this.mCocos2dxEditText.setIcefireGLSurfaceView(this);
            this.requestFocus();
        }
    }
    
    // ======================================================================================================================
	// 般用函数
	// ======================================================================================================================
	@SuppressWarnings("unused")
	private static void checkEglError(String prompt, EGL10 egl) {
		int error;
		// Each eglGetError call returns the current error and resets it, so the loop logs until
		// EGL_SUCCESS comes back.
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}
	
    /**
     * Runs on the UI thread and copies every pointer's id and position before returning, because
     * the MotionEvent may be reused afterwards; each case then queues a task that calls the
     * renderer on the GL thread. It always returns true, so the view takes every touch sequence it
     * is offered.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent pMotionEvent) {
        // these data are used in ACTION_MOVE and ACTION_CANCEL
        final int pointerNumber = pMotionEvent.getPointerCount();
        final int[] ids = new int[pointerNumber];
        final float[] xs = new float[pointerNumber];
        final float[] ys = new float[pointerNumber];

        for (int i = 0; i < pointerNumber; i++) 
        {
            ids[i] = pMotionEvent.getPointerId(i);
            xs[i] = pMotionEvent.getX(i);
            ys[i] = pMotionEvent.getY(i);
        }

        // The mask drops the pointer index bits, so pointer-down and pointer-up match their cases
        // whatever the index.
        switch (pMotionEvent.getAction() & MotionEvent.ACTION_MASK) 
        {
            case MotionEvent.ACTION_DOWN:
            {
                // Plain down and up concern the pointer at index 0; pointerNumber goes along with
                // it.
                final int idDown = pMotionEvent.getPointerId(0);
                final float xDown = xs[0];
                final float yDown = ys[0];

                this.queueEvent(new Runnable() {
                    @Override
                    public void run() 
                    {
                        mlordrender.handleActionDown(idDown, xDown, yDown,pointerNumber);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: 
            {
                // The pointer index sits in the bits from ACTION_POINTER_ID_SHIFT (8) up: e.g.
                // action 0x0105 masks to 5, ACTION_POINTER_DOWN, and shifts to index 1, the second
                // pointer.
                final int indexPointerDown = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                final int idPointerDown = pMotionEvent.getPointerId(indexPointerDown);
                final float xPointerDown = pMotionEvent.getX(indexPointerDown);
                final float yPointerDown = pMotionEvent.getY(indexPointerDown);

                this.queueEvent(new Runnable() {
                    @Override
                    public void run() 
                    {
                        mlordrender.handleActionDown(idPointerDown, xPointerDown,yPointerDown,pointerNumber);
                    }
                });
                break;
            }
            // Move sends all pointers at once, using the arrays filled above.
            case MotionEvent.ACTION_MOVE:
            {
                this.queueEvent(new Runnable() {
                    @Override
                    public void run() 
                    {
                    	mlordrender.handleActionMove(ids, xs, ys,pointerNumber);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                final int idUp = pMotionEvent.getPointerId(0);
                final float xUp = xs[0];
                final float yUp = ys[0];
                this.queueEvent(new Runnable() {
                    @Override
                    public void run() 
                    {
                    	mlordrender.handleActionUp(idUp, xUp, yUp,pointerNumber);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: 
            {
                // pointerNumber still counts the pointer being lifted, since the event reports it
                // until this action completes.
                final int indexPointUp = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                final int idPointerUp = pMotionEvent.getPointerId(indexPointUp);
                final float xPointerUp = pMotionEvent.getX(indexPointUp);
                final float yPointerUp = pMotionEvent.getY(indexPointUp);
                this.queueEvent(new Runnable() {
                    @Override
                    public void run() 
                    {
                    	mlordrender.handleActionUp(idPointerUp, xPointerUp, yPointerUp,pointerNumber);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                this.queueEvent(new Runnable() {
                    @Override
                    public void run() 
                    {
                    	// Cancel passes all pointers but no count.
                    	mlordrender.handleActionCancel(ids, xs, ys);
                    }
                });
                break;
            }
            default:
                break;
        }

        return true;
    }

    // ======================================================================================================================
	// 业务界面函数
	// ======================================================================================================================
    private IcefireEditText mCocos2dxEditText;
    
    private static IcefireTextInputWraper sCocos2dxTextInputWraper;
    private static GameView mIceFireGLSurfaceView;
    private static final int HANDLER_OPEN_IME_KEYBOARD = 2;
    private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;
    private static Handler sHandler;

    /**
     * Always empty, so the keyboard opens on a blank edit text.
     */
    private String getContentText() 
    {
    	return "";
    }

    public void insertText(final String pText) 
    {
        this.queueEvent(new Runnable() {
            @Override
            public void run() 
            {
            	mlordrender.handleInsertText(pText);
            }
        });
    }

    public void deleteBackward() 
    {
        this.queueEvent(new Runnable() {
            @Override
            public void run() 
            {
            	mlordrender.handleDeleteBackward();
            }
        });
    }

    /**
     * Callable from any thread since it only sends a message, but a GameView must have been built
     * first or the static fields are null.
     */
    public static void openIMEKeyboard() 
    {
        Message msg = new Message();
        msg.what = GameView.HANDLER_OPEN_IME_KEYBOARD;
        msg.obj = mIceFireGLSurfaceView.getContentText();
        sHandler.sendMessage(msg);
    }

    public static void closeIMEKeyboard() 
    {
        Message msg = new Message();
        msg.what = GameView.HANDLER_CLOSE_IME_KEYBOARD;
        sHandler.sendMessage(msg);
    }
    
    public IcefireEditText getIcefireEditText() 
    {
    	return mCocos2dxEditText;
    }
    
    private static String TAG = "GameView";
    private static final boolean DEBUG = true;
    
	static InputMethodManager Myimm;
	static int key;
}
