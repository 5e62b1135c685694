package com.tortatix.mini.updateengine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.melmemex.icefire.GameApp;

import java.io.File;
import java.io.IOException;

/**
 * Started by the game activity after the splash. It unpacks the game data on the first run and
 * checks for a newer APK; if there is one it starts AppUpdateService and shows its progress, and
 * when the download ends (done or failed) or there is no update it ends with
 * RESULT_UPDATE_FINISHED, which lets the game start.
 */
public class UpdateEngineActivity extends Activity {
	public static final int RESULT_UPDATE_FINISHED = 99999999;
	public static final String UPDATE_RECEIVER = "android.intent.action.UPDATE_RECEIVER";

	/**
	 * True once the game library may be loaded and called: set just before the game starts.
	 */
	public static boolean HasCopiedSo = false;

	private TextView m_textViewInfo;
	private TextView m_textViewPercent;
	private BroadcastReceiver m_updateReceiver = null;

	public static native boolean nativeCheckResourceVersion();

	/**
	 * The game's writable data directory. It works before this activity exists, as it comes from
	 * the game activity; null when there is none yet or no external files directory.
	 */
	public static String getAssetsOutDir() {
		GameApp app = GameApp.getApp();
		if (app == null || app.getExternalFilesDir(null) == null) {
			return null;
		}
		return app.getExternalFilesDir(null) + "/gamedata";
	}

	/**
	 * The installed APK, whose bundled assets the native engine reads.
	 */
	public static String getApkDir() {
		return GameApp.getApp().getApplicationInfo().sourceDir;
	}

	/**
	 * The app's private data directory, without a trailing slash.
	 */
	public static String getAppPrivateDir() {
		return GameApp.getApp().getApplicationInfo().dataDir;
	}

	/**
	 * Deletes path with everything in it, the directory itself included.
	 */
	public static void RemoveDir(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				RemoveDir(child.getPath());
			}
		}
		file.delete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.currentActivity = this;
		setContentView(GameApp.getApp().getUpdateResourceId("updateengine", "layout"));
		m_textViewInfo = (TextView) findViewById(GameApp.getApp().getUpdateResourceId("textViewInfo", "id"));
		m_textViewPercent = (TextView) findViewById(GameApp.getApp().getUpdateResourceId("textViewPercent", "id"));
		String assetsOutDir = getAssetsOutDir();
		if (assetsOutDir != null) {
			new File(assetsOutDir).mkdirs();
		}
		// On the first run, after the game data was wiped, or after an unpack that did not finish
		// (its marker artres.copying is left), the engine's data (the artres assets) is unpacked first.
		final boolean unpack = assetsOutDir != null && (!new File(assetsOutDir + "/artres").exists()
				|| new File(assetsOutDir + "/artres.copying").exists());
		if (unpack) {
			m_textViewInfo.setText(GameApp.getApp().getUpdateResourceId("copytip", "string"));
		}
		// The copy and the version check read files and the network, so they run off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (unpack) {
					File copying = new File(getAssetsOutDir() + "/artres.copying");
					try {
						copying.createNewFile();
					} catch (IOException e) {
					}
					// CopyAssets appends, so a partial copy is removed first.
					RemoveDir(getAssetsOutDir() + "/artres");
					GameApp.getApp().CopyAssets("artres", getAssetsOutDir() + "/artres/");
					copying.delete();
				}
				final boolean hasNewVersion = AppUpdateManager.hasNewVersion(UpdateEngineActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (hasNewVersion) {
							startAppUpdate();
						} else {
							finishUpdate();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * AppUpdateService reports through UPDATE_RECEIVER: flag 2 with the progress text while
	 * downloading, 0 with the file's Uri when done (the installer is then opened), 1 on failure.
	 */
	private void startAppUpdate() {
		m_updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int flag = intent.getIntExtra("flag", AppUpdateService.updateRunnable.DOWNLOAD_FAIL);
				if (flag == AppUpdateService.updateRunnable.DOWNLOADING) {
					m_textViewPercent.setText(intent.getStringExtra("progress"));
					return;
				}
				if (flag == AppUpdateService.updateRunnable.DOWNLOAD_COMPLETE) {
					Uri uri = intent.getParcelableExtra("urifile");
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(installIntent);
				}
				finishUpdate();
			}
		};
		registerReceiver(m_updateReceiver, new IntentFilter(UPDATE_RECEIVER));
		m_textViewInfo.setText(GameApp.getApp().getUpdateResourceId("strinfo_downloading_tip", "string"));
		startService(new Intent(this, AppUpdateService.class));
	}

	private void finishUpdate() {
		HasCopiedSo = true;
		setResult(RESULT_UPDATE_FINISHED);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (m_updateReceiver != null) {
			unregisterReceiver(m_updateReceiver);
			m_updateReceiver = null;
		}
		super.onDestroy();
	}
}
