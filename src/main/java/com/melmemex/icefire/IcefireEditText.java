package com.melmemex.icefire;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The hidden text field the soft keyboard types into. BACK hands the focus back to the GL view.
 */
public class IcefireEditText extends EditText {
	private GameView mGameView;

	public IcefireEditText(Context context) {
		super(context);
	}

	public void setIcefireGLSurfaceView(GameView gameView) {
		mGameView = gameView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mGameView != null) {
			mGameView.requestFocus();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
}
