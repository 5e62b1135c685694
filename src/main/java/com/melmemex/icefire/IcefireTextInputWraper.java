package com.melmemex.icefire;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Turns edits of the hidden text field into native text input. The text is compared with the
 * text before the edit: each character removed after their common start is one deleteBackward,
 * and what follows it in the new text is inserted. For example, "abc" to "abxy" gives one
 * deleteBackward and insertText("xy").
 */
public class IcefireTextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
	private final GameView mGameView;
	private String mText = "";

	public IcefireTextInputWraper(GameView gameView) {
		mGameView = gameView;
	}

	public void setOriginText(String text) {
		mText = text;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String newText = s.toString();
		int common = 0;
		while (common < mText.length() && common < newText.length()
				&& mText.charAt(common) == newText.charAt(common)) {
			common++;
		}
		for (int i = mText.length(); i > common; i--) {
			mGameView.deleteBackward();
		}
		if (newText.length() > common) {
			mGameView.insertText(newText.substring(common));
		}
		mText = newText;
	}

	/**
	 * DONE, or the enter key, closes the keyboard.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			GameView.closeIMEKeyboard();
			return true;
		}
		return false;
	}
}
