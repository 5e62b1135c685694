/*
 * Service that downloads the APK at AppUpdateManager.m_APKURL on a worker thread. It saves the
 * file under external storage, or under a relative path when storage is not mounted. Progress,
 * completion and failure appear in one notification with id 0, so each update replaces the last.
 * Each is also broadcast with action UpdateEngineActivity.UPDATE_RECEIVER, a flag extra, and
 * either a progress string or the file URI. The worker reports its outcome through a Handler bound
 * to the thread that started the service; that handler updates the notification, broadcasts, and
 * stops the service.
 */
package com.tortatix.mini.updateengine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdateService extends Service {
	private File updateDir = null;
	private File updateFile = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Notification.Builder builder = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String localApkName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("local_apkName", "string"));
			// The download directory is AppUpdateManager.m_DownloadDir, resolved against the
			// external storage root only when storage is mounted; the file name comes from the
			// local_apkName resource.
			if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
				updateDir = new File(Environment.getExternalStorageDirectory(), AppUpdateManager.m_DownloadDir);
				updateFile = new File(updateDir.getPath(), localApkName);
			} else {
				updateDir = new File(AppUpdateManager.m_DownloadDir);
				updateFile = new File(updateDir.getPath(), localApkName);
			}

			updateNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			updateIntent = new Intent(this, GameApp.getApp().getClass());
			// Until the download completes, tapping the notification reopens the game's activity
			// class.
			updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
			builder = new Notification.Builder(this);
			builder.setSmallIcon(GameApp.getApp().getUpdateResourceId("icon", "drawable"));
		
			String strStartDownload;
			String strGameName;
			try {
				strStartDownload = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("strinfo_start_download", "string"));
				strGameName =  GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("strinfo_game_name", "string"));
			} catch (Exception e1) {
				e1.printStackTrace();
				// Built-in fallback texts, used when a resource lookup throws.
				strStartDownload = "\u5bee\ufffd\ue750\u6d93\u5b2d\u6d47";
				strGameName = "\u7ec1\u70ba\u6d09\u6e1a\u72b1\u8346";
			}
			builder.setTicker(strStartDownload);
			builder.setContentTitle(strGameName);
			builder.setContentText("0%");
			builder.setContentIntent(updatePendingIntent);
			updateNotification = builder.getNotification();
			updateNotificationManager.notify(0, updateNotification);
		
			// Android forbids network I/O on the main thread, so the download runs on a new thread
			// and onStartCommand returns at once.
			Thread thread = new Thread(new updateRunnable());
			thread.start();
			
			return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Each instance owns its Handler and a single Message; the three constants are the what codes
	 * that run and the progress loop use.
	 */
	public class updateRunnable implements Runnable {
		public static final int DOWNLOAD_COMPLETE = 0;
		public static final int DOWNLOAD_FAIL = 1;
		public static final int DOWNLOADING = 2;
		

		/**
		 * Created while onStartCommand constructs the runnable, so it binds to that thread's
		 * Looper and handleMessage runs there rather than on the worker.
		 */
		private Handler updateHandler = new Handler() {
			public void handleMessage(Message msg) {
				String strGameName;
				String strFinishTip;
				String strFailTip;
				try {
					strGameName =  GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("strinfo_game_name", "string"));
					strFinishTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("strinfo_download_finish_tip", "string"));
					strFailTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("strinfo_download_fail_tip", "string"));
				} catch (Exception e) {
					e.printStackTrace();
					strGameName = "\u7ec1\u70ba\u6d09\u6e1a\u72b1\u8346";
					strFinishTip = "\u6d93\u5b2d\u6d47\u7039\u5c7e\u579a,\u9410\u7470\u56ae\u7039\u590e\ue5ca\u9286\ufffd";
					strFailTip = "\u6d93\u5b2d\u6d47\u6fb6\u8fab\u89e6\u951b\u5c83\ue1ec\u95b2\u5d86\u67ca\u5bee\ufffd\u60ce\u7039\u3221\u57db\u7ed4\ue21e\u5678\u7487\u66ea\u7d12";
				}
				switch (msg.what) {
				case DOWNLOAD_COMPLETE:
					// The finished file is wrapped in an install intent that becomes the
					// notification's tap action; the same URI is sent in the broadcast.
					Uri uri = Uri.fromFile(updateFile);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					updatePendingIntent = PendingIntent.getActivity(AppUpdateService.this, 0, installIntent, 0);
					builder.setContentTitle(strGameName);
					builder.setContentText(strFinishTip);
					builder.setContentIntent(updatePendingIntent);
					updateNotification = builder.getNotification();
					updateNotificationManager.notify(0, updateNotification);

					Intent intent = new Intent();
					intent.setAction(UpdateEngineActivity.UPDATE_RECEIVER);
					intent.putExtra("urifile", uri);
					intent.putExtra("flag", DOWNLOAD_COMPLETE);
					sendBroadcast(intent);

					FlurryManager.LogEvent("EVENT_APPUPDATESERVICE_HANDLEMESSAGE_DOWNLOAD_COMPLETE");

					stopSelf();
					break;
				case DOWNLOAD_FAIL:
					builder.setContentTitle(strGameName);
					builder.setContentText(strFailTip);
					builder.setContentIntent(updatePendingIntent);
					updateNotification = builder.getNotification();
					updateNotificationManager.notify(0, updateNotification);
				
					Intent failIntent = new Intent();
					failIntent.setAction(UpdateEngineActivity.UPDATE_RECEIVER);
					failIntent.putExtra("flag", DOWNLOAD_FAIL);
				
					FlurryManager.LogEvent("EVENT_APPUPDATESERVICE_HANDLEMESSAGE_DOWNLOAD_FAIL");
									
					sendBroadcast(failIntent);
				// DOWNLOAD_FAIL has no break and falls into default, so the service stops after
				// either outcome.
				default:
					stopSelf();
					break;
				}
			}
		};
	
		/**
		 * Obtained once per runnable; run sets its what field and sends it exactly once on every
		 * path.
		 */
		Message message = updateHandler.obtainMessage();

		/**
		 * Streams the URL into saveFile, overwriting any previous content, and returns the byte
		 * count written; an HTTP 4xx or 5xx response throws instead.
		 */
		public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
			int downloadCount = 0;
			int currentSize = 0;
			long totalSize = 0;
			int updateTotalSize = 0;
		
			HttpURLConnection httpConnection = null;
			InputStream is = null;
			FileOutputStream fos = null;
		
			try {
				URL url = new URL(downloadUrl);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
				if (currentSize > 0) {
					httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
				}
				httpConnection.setConnectTimeout(10000);
				httpConnection.setReadTimeout(20000);
				// getContentLength is -1 when the server omits the length, and in that case no
				// progress is reported.
				updateTotalSize = httpConnection.getContentLength();
				if (httpConnection.getResponseCode() / 100 == 4 || httpConnection.getResponseCode() / 100 == 5) {
					throw new Exception("fail!");
				}
				is = httpConnection.getInputStream();
				fos = new FileOutputStream(saveFile, false);
				byte[] buffer = new byte[4096];
				int readsize = 0;
				
				String strIsDownloading;
				try {
					strIsDownloading = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("strinfo_downloading_tip", "string"));
				} catch (Exception e1) {
					e1.printStackTrace();
					strIsDownloading = "\u59dd\uff45\u6e6a\u6d93\u5b2d\u6d47";
				}
				// Example: a 1000-byte file read in 10-byte chunks reports at the first chunk
				// (count 0 becomes 3). After that it reports once the percent exceeds count plus
				// 3, that is at 7%, 10%, 13%, and so on, roughly every three percent.
				while ((readsize = is.read(buffer)) > 0) {
					fos.write(buffer, 0, readsize);
					totalSize += readsize;
					
					// report progress in steps of 3 percent
					if (updateTotalSize > 0 && (downloadCount == 0 
							|| (int)(totalSize * 100 / updateTotalSize) - 3 > downloadCount)) {
						downloadCount += 3;
						String step = totalSize * 100 / updateTotalSize + "%";
						builder.setContentTitle(strIsDownloading);
						builder.setContentText(step);
						builder.setContentIntent(updatePendingIntent);
						updateNotification = builder.getNotification();
						updateNotificationManager.notify(0, updateNotification);
						Intent intent = new Intent();
						intent.setAction(UpdateEngineActivity.UPDATE_RECEIVER);
						intent.putExtra("flag", DOWNLOADING);
						intent.putExtra("progress", step);
						sendBroadcast(intent);
					}
				}
			} finally {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
			return totalSize;
		}

		/**
		 * Creates the directory and an empty file if they are absent, then maps a zero-byte result
		 * or any exception to DOWNLOAD_FAIL and a positive size to DOWNLOAD_COMPLETE.
		 */
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				long totalSize = downloadUpdateFile(AppUpdateManager.m_APKURL, updateFile);
				if (totalSize > 0) {
					updateHandler.sendMessage(message);
				} else {
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}

	}

	/**
	 * Returns null, so the service cannot be bound and is driven only through start requests.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
