package com.melmemex.icefire;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melmemex.icefire.view.DialogInvoke;
import com.tortatix.mini.dod.ldad.MyGame;
import com.tortatix.mini.updateengine.AppUpdateService;
import com.tortatix.mini.updateengine.UpdateEngineActivity;
import com.tortatix.mini.updateengine.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import stubs.server.UpdateServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game shell's own jobs, each from the start: MyGame launched, agreed, the engine running. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	/** The start: the launcher starts MyGame, the user agrees, the update check passes and the engine starts. */
	public static MyGame startGame() throws Exception {
		UpdateServer.start();
		MyGame game = Host.startGame();
		EngineCalls.clear();
		return game;
	}

	/** Closes the warning that a rooted device or an emulator gets (it only informs). */
	static void closeWarning() {
		if (Host.dialog() != null) {
			((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}

	/** Runs the host until the update check let the game on and the engine started. */
	static void untilRunning() {
		Host.runUntil("the game view", () -> GameApp.mView != null, 30000);
		Host.frames(21);
		Host.runUntil("the engine started", () -> GameApp.s_GameJniInited, 5000);
		EngineCalls.clear();
	}

	private static String text(String idName) {
		return Host.<TextView>view(idName).getText().toString();
	}

	@Test
	public void agreementGatesTheFirstStartOnlyAndTheEngineShowsItAgain() throws Exception {
		UpdateServer.start();
		MyGame game = Host.launch();
		Dialog agreement = DialogInvoke.mNoticedialog;
		assertTrue(agreement.isShowing());
		assertFalse(shadowOf(agreement).isCancelable());
		assertTrue(text("dialog_useragree_view_confirm_textview").startsWith("User agreement\n\n1. Play fair."));
		Host.click("dialog_useragree_view_privacyragreement_btn");
		assertTrue(text("dialog_useragree_view_confirm_textview").startsWith("Privacy policy\n\nThe game keeps"));
		Host.click("dialog_useragree_view_useragreement_btn");
		assertTrue(text("dialog_useragree_view_confirm_textview").contains("Play fair"));
		// Cancel finishes and ends the process (System.exit), which would end this JVM: not clicked here
		assertTrue(Host.view("dialog_useragree_view_confirm_cancel").hasOnClickListeners());
		Host.click("dialog_useragree_view_confirm_ok");
		assertFalse(agreement.isShowing());
		assertTrue(new File(game.getFilesDir(), "useragree").exists());
		closeWarning();
		untilRunning();

		// the next start goes on without asking
		Host.launch();
		assertSame(agreement, DialogInvoke.mNoticedialog);
		closeWarning();
		untilRunning();

		// the engine shows the texts again; the button closes them
		DialogInvoke.ShowAgreeMent();
		Host.pump(0);
		Dialog shown = DialogInvoke.mAgreementdialog;
		assertTrue(shown.isShowing());
		assertTrue(text("dialog_useragree_show_confirm_textview").contains("Play fair"));
		Host.click("dialog_useragree_show_privacyragreement_btn");
		assertTrue(text("dialog_useragree_show_confirm_textview").contains("The game keeps"));
		Host.click("dialog_useragree_show_confirm");
		assertFalse(shown.isShowing());
		assertNull(DialogInvoke.mAgreementdialog);
	}

	@Test
	public void updateEngineUnpacksTheDataAndDownloadsANewerApk() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the update server is down: the check fails and the game goes on
		UpdateServer server = UpdateServer.start();
		server.down = true;
		Host.launch();
		Host.click("dialog_useragree_view_confirm_ok");
		closeWarning();
		untilRunning();
		assertEquals("/plat_ldad_b_cid_ldad.json", server.requests.get(0));
		assertEquals(1, server.requests.size());
		// the first run unpacked the game data
		File notify = new File(UpdateEngineActivity.getAssetsOutDir(), "artres/android_notify.xml");
		byte[] whole = Files.readAllBytes(notify.toPath());
		// an unpack that was cut off is done again on the next start, not appended to
		Files.write(notify.toPath(), Arrays.copyOf(whole, 20));
		new File(UpdateEngineActivity.getAssetsOutDir(), "artres.copying").createNewFile();
		Host.launch();
		closeWarning();
		untilRunning();
		assertArrayEquals(whole, Files.readAllBytes(notify.toPath()));
		assertFalse(new File(UpdateEngineActivity.getAssetsOutDir(), "artres.copying").exists());

		// a newer version: the APK is downloaded with progress shown, then the installer opens and the game goes on
		server.down = false;
		server.verCode = 2;
		server.apk = new byte[100 * 1024];
		new Random(7).nextBytes(server.apk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).clearBroadcastIntents();
		Host.launch();
		closeWarning();
		untilRunning();
		assertEquals("/ldad.apk", server.requests.get(server.requests.size() - 1));
		File apk = new File(Environment.getExternalStorageDirectory(), "app/download/ldad.apk");
		assertArrayEquals(server.apk, Files.readAllBytes(apk.toPath()));
		List<Integer> flags = new ArrayList<>();
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			if (UpdateEngineActivity.UPDATE_RECEIVER.equals(broadcast.getAction())) {
				flags.add(broadcast.getIntExtra("flag", -1));
			}
		}
		assertEquals(Integer.valueOf(AppUpdateService.updateRunnable.DOWNLOADING), flags.get(0));
		assertEquals(Integer.valueOf(AppUpdateService.updateRunnable.DOWNLOAD_COMPLETE), flags.get(flags.size() - 1));
		TextView percent = Utils.currentActivity.findViewById(
				app.getResources().getIdentifier("textViewPercent", "id", app.getPackageName()));
		assertTrue(percent.getText().toString().matches("\\d+%"));
		Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals("Download finished", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent install = Host.external.get(Host.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the download service stopped itself
		assertNull(Host.service(AppUpdateService.class));

		// an empty download fails: the game goes on and the service stops
		server.apk = new byte[0];
		Host.launch();
		closeWarning();
		untilRunning();
		Notification failed = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals("Download failed", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(Host.service(AppUpdateService.class));
	}

	@Test
	public void lifecycleBatteryAndCallsReachTheEngine() throws Exception {
		MyGame game = startGame();
		Field player = IcefireMusic.class.getDeclaredField("mBackgroundMediaPlayer");
		player.setAccessible(true);
		MediaPlayer music = (MediaPlayer) player.get(GameApp.getLaunchBGMp3());
		assertTrue(music.isPlaying());

		// the user leaves the game and comes back
		Host.controller(game).pause().stop();
		EngineCalls.await("onPause()");
		assertFalse(music.isPlaying());
		Host.controller(game).restart().resume();
		EngineCalls.await("onResume()");
		EngineCalls.await("resetWindowSize(" + Host.WIDTH + "," + Host.HEIGHT + ")");
		// coming back asks the engine whether its resources have a newer version
		EngineCalls.await("SetHasNewVersion(0,0)");
		assertTrue(music.isPlaying());

		// the battery: level 3 of scale 5
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3).putExtra("scale", 5));
		EngineCalls.await("onBatteryPowerChange(60)");

		// a call rings, then ends
		TelephonyManager phone = (TelephonyManager) game.getSystemService(TelephonyManager.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		EngineCalls.await("onMixerSuspend()");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		EngineCalls.await("onMixerResume()");
	}

	@Test
	public void backKeyAsksBeforeQuittingOrGoesToTheEngineByRegion() throws Exception {
		MyGame game = startGame();
		// region "ch" with a channel that has no exit screen of its own (this build's channel has one,
		// which BACK opens instead): the game asks
		JniProxy.usePlatformExit = false;
		pressBack(game);
		AlertDialog ask = (AlertDialog) Host.dialog();
		assertTrue(Host.texts().contains("Quit the game?"));
		assertEquals("Quit", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Quit ends the process (System.exit), which would end this JVM: Cancel keeps playing
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.pump(0);
		assertNull(Host.dialog());
		assertFalse(game.isFinishing());

		// the engine switches to region "gat": its own back handling gets the key
		GameRegionManager.setRegionType(GameRegionManager.m_gat);
		pressBack(game);
		EngineCalls.await("isWindowNameEmpty()");
		EngineCalls.await("nativeKeyDown(4)");
		assertNull(Host.dialog());
	}

	@Test
	public void resourceLoadErrorBoxOffersOnlyOk() throws Exception {
		startGame();
		GameResLoadErrorHandle.showMessageBox();
		Host.pump(0);
		AlertDialog box = (AlertDialog) Host.dialog();
		assertTrue(Host.texts().contains("The game data is damaged."));
		assertEquals("OK", box.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertFalse(shadowOf(box).isCancelable());
		// OK wipes the art resources and ends the process (System.exit), which would end this JVM: not clicked
		assertTrue(new File(GameApp.getAssetsOutDir()).exists());
	}

	@Test
	public void dailyNotificationsAreSetAndShown() throws Exception {
		MyGame game = startGame();
		// the engine turns the daily reminders on
		LocalNotificationManager.enableNotification();
		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm noon = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			if ("1".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				noon = alarm;
			}
		}
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(noon.triggerAtTime);
		assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		assertTrue(noon.triggerAtTime > System.currentTimeMillis() - 60000);

		alarms.fireAlarm(noon);
		Host.pump(0);
		Notification shown = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(110);
		assertNotNull(shown);
		assertEquals("ldad", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your lunch reward is ready.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Lunch reward", shown.tickerText.toString());
	}

	@Test
	public void deviceInfoForTheEngine() throws Exception {
		// the properties of a phone: the game does not warn
		String[][] phone = {{"gsm.version.baseband", "g5123b-12345"}, {"ro.build.flavor", "raven-user"},
				{"ro.product.board", "raven"}, {"ro.board.platform", "raven"}};
		for (String[] property : phone) {
			ShadowSystemProperties.override(property[0], property[1]);
		}
		UpdateServer.start();
		MyGame game = Host.launch();
		Host.click("dialog_useragree_view_confirm_ok");
		assertFalse(Host.texts().contains("游戏运行在Root设备或模拟器上"));
		untilRunning();
		// an emulator's: the warning's check says so
		ShadowSystemProperties.override("gsm.version.baseband", "1.0.0.0");
		ShadowSystemProperties.override("ro.build.flavor", "vbox86p-userdebug");
		ShadowSystemProperties.override("ro.board.platform", "android");
		assertTrue(GameApp.isSim());

		try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
			assertEquals(Integer.parseInt(meminfo.readLine().replaceAll("\\D", "")), GameApp.M_maxmemory);
		}
		assertNotNull(GameApp.m_CpuInfo);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 734003200L;
		shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		assertEquals(700, game.getCurFreeMemSize());

		ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
		NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifiNetwork, "mTypeName", "WIFI");
		shadowOf(connectivity).setActiveNetworkInfo(wifiNetwork);
		assertEquals("WIFI", game.getCurNetWorkType());
		assertTrue(GameApp.checkNetwork(game));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("no connection", game.getCurNetWorkType());
		assertFalse(GameApp.checkNetwork(game));

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:1a:2b:3c:4d:5e");
		shadowOf(game.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		assertEquals("02:1a:2b:3c:4d:5e", game.getMacAddress());

		int width = game.getResources().getDisplayMetrics().widthPixels;
		int height = game.getResources().getDisplayMetrics().heightPixels;
		assertEquals(String.valueOf(width), game.getScreenWidthInfo());
		assertEquals(width + "x" + height, game.getScreenResolution());

		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.KOREA);
			assertEquals("ko", GameApp.getCurrentLanguage());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void crashHandlerHandsUncaughtExceptionsOn() throws Exception {
		List<Throwable> caught = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// the handler the system had installed
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> caught.add(e));
		try {
			MyGame game = startGame();
			assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
			crash(new IllegalStateException("first"));
			assertEquals(1, caught.size());
			assertEquals("first", caught.get(0).getMessage());
			// the start's last step runs again (a new game activity): the handler is not chained to itself
			game.onCreateFinished();
			closeWarning();
			crash(new IllegalStateException("second"));
			assertEquals(2, caught.size());
			assertEquals("second", caught.get(1).getMessage());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/** The user presses the back key. */
	private static void pressBack(MyGame game) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.pump(0);
	}

	private static void crash(RuntimeException e) throws InterruptedException {
		Thread thread = new Thread(() -> {
			throw e;
		}, "game-thread");
		thread.start();
		thread.join();
	}
}
