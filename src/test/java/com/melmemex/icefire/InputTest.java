package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melmemex.icefire.view.DialogInvoke;
import com.tortatix.mini.dod.ldad.MyGame;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubs.server.UpdateServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the player and the engine's callers hand to the engine: input, dialogs, photos, voice. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
	@Test
	public void touchKeysGamepadTextAndDialogsReachTheEngine() throws Exception {
		UpdateServer.start();
		MyGame game = Host.launch();
		// a gamepad button and the stick during the splash, before the game view exists, are dropped
		long t = SystemClock.uptimeMillis();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
		game.dispatchGenericMotionEvent(stick(t));
		if (DialogInvoke.mNoticedialog != null && DialogInvoke.mNoticedialog.isShowing()) {
			Host.click("dialog_useragree_view_confirm_ok");
		}
		ShellTest.closeWarning();
		ShellTest.untilRunning();
		// a finger goes down, moves and lifts (pointer ids reach the engine counted from 1)
		GameApp.mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		GameApp.mView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 250, 0));
		GameApp.mView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 250, 0));
		EngineCalls.await("touchBegin(1,100,200,1)");
		EngineCalls.await("touchMove(1,150,250,1)");
		EngineCalls.await("touchEnd(1,150,250,1)");

		// a gamepad button and the left stick with the left trigger
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
		EngineCalls.await("nativeKeyDown(" + KeyEvent.KEYCODE_BUTTON_A + ")");
		EngineCalls.await("nativeKeyUp(" + KeyEvent.KEYCODE_BUTTON_A + ")");
		game.dispatchGenericMotionEvent(stick(t));
		EngineCalls.await("nativehandleMotionController(0.5,-0.25,0,0,1,0)");

		// the engine opens the keyboard; typed and deleted text reaches it; DONE closes the keyboard
		InputMethodManager imm = game.getSystemService(InputMethodManager.class);
		GameView.openIMEKeyboard();
		Host.pump(0);
		IcefireEditText field = GameApp.mView.getIcefireEditText();
		assertSame(game.getWindow().getDecorView(), field.getRootView());
		assertTrue(field.hasFocus());
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// the keyboard types into the field through its input connection
		InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
		keyboard.commitText("hi", 1);
		keyboard.deleteSurroundingText(1, 0);
		EngineCalls.await("nativeInsertText(hi)");
		EngineCalls.await("nativeDeleteBackward()");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Host.pump(0);
		assertFalse(shadowOf(imm).isSoftInputVisible());

		// the engine's message box
		IcefireHelper.showDialog("Notice", "The server is busy");
		Host.pump(0);
		assertTrue(Host.texts().contains("Notice\nThe server is busy\n"));
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump(0);
		assertNull(Host.dialog());

		// the engine's edit box: what the player enters goes back to it
		IcefireHelper.showEditTextDialog("Name", "Tom", 0, 0, EditorInfo.IME_ACTION_DONE, 8);
		Host.pump(0);
		AlertDialog box = (AlertDialog) Host.dialog();
		EditText name = findEditText(box.getWindow().getDecorView());
		assertEquals("Tom", name.getText().toString());
		name.setText("Jerry the Mouse");
		assertEquals("Jerry th", name.getText().toString());
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EngineCalls.await("nativeSetEditTextDialogResult(Jerry th)");
	}

	private static EditText findEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText found = findEditText(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void cameraAndGalleryHandThePhotoToTheEngine() throws Exception {
		ShellTest.startGame();
		String path = UpdateEngineActivity.getAssetsOutDir() + "/photo.jpg";

		// the engine asks for a picture; the camera app hands back its small bitmap
		GameApp.takePicture();
		Host.pump(0);
		Activity camera = Host.find(CameraActivity.class);
		Intent capture = Host.external.get(Host.external.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap shot = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		EngineCalls.await("OnTakePhotoFinish(" + path + ")");
		byte[] jpeg = Files.readAllBytes(new File(path).toPath());
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		Host.pump(0);
		assertNull(Host.find(CameraActivity.class));

		// the engine asks for a photo; the gallery hands back the one picked
		File picked = File.createTempFile("picked", ".jpg");
		byte[] pickedBytes = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(pickedBytes);
		}
		EngineCalls.clear();
		GameApp.takePhoto();
		Host.pump(0);
		camera = Host.find(CameraActivity.class);
		Intent pick = Host.external.get(Host.external.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		EngineCalls.await("OnTakePhotoFinish(" + path + ")");
		assertArrayEquals(pickedBytes, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void voiceChatCallbacksReachTheEngine() throws Exception {
		ShellTest.startGame();
		ArcVoiceManager.InitInfo("player1");
		String dir = ArcVoiceManager.audioFileDirectory;
		assertTrue(new File(dir).isDirectory());
		// there is no voice server: joining never connects
		ArcVoiceManager.JoinSession("room1");
		ArcVoiceManager.MuteSelf();
		Host.pump(0);
		assertFalse(ArcVoiceManager.IsInSession());

		// recording: started at once, then the recorder reports its failure
		ArcVoiceManager.StartRecordingAudio("msg1", "msg1");
		EngineCalls.await("onMixerSuspend()");
		EngineCalls.await("onStartRecord(0)");
		Host.pump(0);
		EngineCalls.await("onStartRecord(-1)");
		EngineCalls.await("onMixerResume()");
		EngineCalls.clear();
		ArcVoiceManager.StopRecordingAudio();
		EngineCalls.await("onStopRecord(0)");
		EngineCalls.await("onMixerResume()");

		// playing, uploading and downloading report their failures
		EngineCalls.clear();
		ArcVoiceManager.StartPlayingAudioRecording("msg1");
		EngineCalls.await("onMixerSuspend()");
		EngineCalls.await("onFinishPlay(-1," + dir + "/msg1.tmf)");
		EngineCalls.await("onMixerResume()");
		ArcVoiceManager.UploadArcAudio("msg1");
		EngineCalls.await("onUploadAudio(-1,," + dir + "/msg1.tmf)");
		ArcVoiceManager.DownloadArcAudioFromUrl("http://127.0.0.1:9/msg2", "msg2");
		EngineCalls.await("onOnlyDownloadAudio(-1," + dir + "/msg2.tmf)");
	}

	/** The left stick at (0.5, -0.25) with the left trigger pressed, as a joystick reports it. */
	private static MotionEvent stick(long t) {
		MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
		pointer.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		MotionEvent.PointerCoords axes = new MotionEvent.PointerCoords();
		axes.setAxisValue(MotionEvent.AXIS_X, 0.5f);
		axes.setAxisValue(MotionEvent.AXIS_Y, -0.25f);
		axes.setAxisValue(MotionEvent.AXIS_LTRIGGER, 1f);
		return MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] { pointer }, new MotionEvent.PointerCoords[] { axes }, 0, 0, 1, 1,
				0, 0, InputDevice.SOURCE_JOYSTICK, 0);
	}
}
