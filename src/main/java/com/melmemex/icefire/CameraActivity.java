package com.melmemex.icefire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera (property 1) or picks one from the gallery (property 2), saves
 * it as photo.jpg in the assets output directory and hands that path to native code. A cancelled
 * or failed pick just finishes.
 */
public class CameraActivity extends Activity {
	private static final String TAG = "CameraActivity";
	private static final int TAKE_PICTURE = 1;
	private static final int TAKE_PHOTO = 2;
	private static int s_selectProperty = TAKE_PICTURE;

	public static void setSelectProperty(int property) {
		s_selectProperty = property;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		Intent intent;
		if (s_selectProperty == TAKE_PHOTO) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		}
		try {
			startActivityForResult(intent, s_selectProperty);
		} catch (Exception e) {
			Log.e(TAG, "no activity for " + intent, e);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			final String path = UpdateEngineActivity.getAssetsOutDir() + "/photo.jpg";
			try {
				OutputStream out = new FileOutputStream(path);
				try {
					if (requestCode == TAKE_PHOTO) {
						InputStream in = getContentResolver().openInputStream(data.getData());
						try {
							byte[] buf = new byte[4096];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
						} finally {
							if (in != null) {
								in.close();
							}
						}
					} else {
						// Without EXTRA_OUTPUT the camera returns a small bitmap in the "data" extra.
						Bitmap bitmap = (Bitmap) data.getExtras().get("data");
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}
				} finally {
					out.close();
				}
				GameApp.mView.queueEvent(new Runnable() {
					@Override
					public void run() {
						GameJNILib.OnTakePhotoFinish(path);
					}
				});
			} catch (Exception e) {
				Log.e(TAG, "saving the picture failed", e);
			}
		}
		finish();
	}
}
