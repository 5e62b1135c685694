/*
 * Shows, on the thread that owns this handler, the dialogs that native code asks for. Message what
 * 1 carries a DialogMessage for a plain OK dialog, and what 2 carries an EditBoxMessage for a
 * text-entry dialog. Other codes are ignored. In the edit dialog, each button passes one string
 * back to native code through runOnGLThread.
 */
package com.melmemex.icefire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * Shows the dialogs the native engine asks for on the UI thread. The text of an edit-box dialog
 * goes back to native code on the GL thread.
 */
public class IcefireHandler extends Handler {
	public final static int HANDLER_SHOW_DIALOG = 1;
	public final static int HANDLER_SHOW_EDITBOX_DIALOG = 2;

	/**
	 * Serves both as the context for the dialogs and as the way to reach the GL thread.
	 */
	private final GameApp mActivity;

	public IcefireHandler(GameApp activity) {
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			// msg.obj must be the class that matches msg.what; any other object makes the cast
			// throw.
			showDialog((DialogMessage) msg.obj);
			break;
		case HANDLER_SHOW_EDITBOX_DIALOG:
			showEditBoxDialog((EditBoxMessage) msg.obj);
			break;
		}
	}

	private void showDialog(DialogMessage dialogMessage) {
		new AlertDialog.Builder(mActivity)
				.setTitle(dialogMessage.title)
				.setMessage(dialogMessage.message)
				.setPositiveButton(android.R.string.ok, null)
				.create().show();
	}

	/**
	 * inputMode and inputFlag are InputType bits (0 gives plain text), returnType is the IME
	 * action and a maxLength of 0 means no limit. Cancel hands back the original content.
	 */
	private void showEditBoxDialog(final EditBoxMessage editBoxMessage) {
		final EditText editText = new EditText(mActivity);
		// The two bit sets are OR-ed, so a variation or flag in inputFlag combines with the class
		// given in inputMode.
		int inputType = editBoxMessage.inputMode | editBoxMessage.inputFlag;
		editText.setInputType(inputType == 0 ? InputType.TYPE_CLASS_TEXT : inputType);
		editText.setImeOptions(editBoxMessage.returnType);
		// Negative values also leave the length unlimited.
		if (editBoxMessage.maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxMessage.maxLength) });
		}
		// This is set after the filter, so content longer than maxLength is cut on display, while
		// Cancel still returns the full original.
		editText.setText(editBoxMessage.content);
		// Because the dialog is not cancelable, Back or a touch outside cannot close it, so the
		// answer always comes from one of the two buttons.
		new AlertDialog.Builder(mActivity)
				.setTitle(editBoxMessage.title)
				.setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setEditTextDialogResult(editText.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setEditTextDialogResult(editBoxMessage.content);
					}
				})
				.setCancelable(false)
				.create().show();
	}

	private void setEditTextDialogResult(final String result) {
		// The button click runs on the UI thread, so the native call is posted to the GL thread
		// instead.
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameJNILib.nativeSetEditTextDialogResult(result);
			}
		});
	}

	public static class DialogMessage {
		public String title;
		public String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	/**
	 * Carries the edit-box settings from the sender to showEditBoxDialog. content is both the
	 * initial text and the answer returned on Cancel.
	 */
	public static class EditBoxMessage {
		public String title;
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
