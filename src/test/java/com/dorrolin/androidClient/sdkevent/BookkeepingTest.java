package com.dorrolin.androidClient.sdkevent;

import android.os.Environment;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.SdkFlow;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.loggather.CrashDispose;
import com.dorrolin.androidClient.loggather.LogRecord;
import com.melmemex.icefire.Host;
import com.melmemex.icefire.JniProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.SdkServer;

import static com.dorrolin.androidClient.OnScreen.await;
import static com.dorrolin.androidClient.OnScreen.click;
import static com.dorrolin.androidClient.OnScreen.idle;
import static com.dorrolin.androidClient.OnScreen.loginByMail;
import static com.dorrolin.androidClient.OnScreen.shown;
import static com.dorrolin.androidClient.OnScreen.toLoginHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The SDK's bookkeeping: event counts and page times, its log file and its crash handler.
 */
@RunWith(RobolectricTestRunner.class)
public class BookkeepingTest extends SdkFlow {
	private Thread.UncaughtExceptionHandler handlerBefore;

	@Override
	@Before
	public void start() throws Exception {
		// a new process: the event database, the statistics, the log file and the crash handler start anew
		if (DBHelper.getDBHelper() != null) {
			DBHelper.getDBHelper().close();
		}
		DataBaseUtil.removeSQLitDatabase();
		DBHelper.removeDBHelper();
		UserDefinedMessage.removeUserDefinedMessage();
		ReflectionHelpers.setStaticField(LogRecord.class, "mLogRecord", null);
		ReflectionHelpers.setStaticField(CrashDispose.class, "mCrashDispose", null);
		handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
		super.start();
	}

	@Override
	@After
	public void end() {
		super.end();
		Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
		LedoCore.isCrashListener_ = false;
	}

	/**
	 * Job 6: each event counts into the event database; the time on a page is sent to the
	 * statistics server when the page is left; after the period every count is sent and its row
	 * cleared.
	 */
	@Test
	public void eventsAndPageTimes() {
		toLoginHome();
		assertEquals(1, count("init"));
		assertEquals(1, count("home_page"));
		idle(Duration.ofSeconds(5));
		MainActivity.GetMainActivity().onBackPressed();
		Host.pump(0);
		await("the seconds on the login home", () -> "5".equals(sent("homepage_time")));
		toLoginHome();
		assertEquals(2, count("init"));
		idle(Duration.ofSeconds(60));
		await("the counts", () -> "2".equals(sent("init")));
		assertTrue(DataBaseUtil.selectAllRecord().isEmpty());
	}

	/** Job 6: the SDK's log file gets the device at the first login, its log lines, and each order. */
	@Test
	public void logFile() throws Exception {
		mailLogin();
		String log = log();
		assertTrue(log, log.contains(" device: ") && log.contains(" idfa: " + SystemInfoHelper.onlyDeviceIdfa()));
		assertTrue(log.contains(" I/LedoMainActivity: onCreate()::command=login"));
		JniProxy.purchase("G1", 1, "Gem pack", 1, 12.5f, 1, "", "hero", "r1", "1");
		await("the checkout counter", () -> shown("RelativeLayout_alipay_pay_checkout_counter_payment_options") != null);
		click("RelativeLayout_alipay_pay_checkout_counter_payment_options");
		await("the order", () -> server.lastOrder() != null && log().contains(" platorder: " + server.lastOrder().platorder));
	}

	/**
	 * Job 6: with the SDK's crash handler on (the game's choice when it creates the SDK), an
	 * uncaught exception is written to the log file and then handed to the handler before it.
	 */
	@Test
	public void crashHandler() throws Exception {
		List<Throwable> before = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> before.add(e));
		LedoCore.isCrashListener_ = true;
		toLoginHome();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("engine fault");
		}, "worker");
		worker.start();
		worker.join();
		assertEquals("engine fault", before.get(0).getMessage());
		assertTrue(log().contains(" crash in worker: java.lang.IllegalStateException: engine fault"));
	}

	// ---------------------------------------------------------------- the user's part and what the SDK keeps

	private void mailLogin() {
		server.addAccount("bob@example.com", "secret2", SdkServer.MAIL).realName(25);
		toLoginHome();
		loginByMail("bob@example.com", "secret2");
		await("the game told of the login", () -> MainActivity.GetMainActivity() == null && JniProxy.isLogined());
	}

	/** The count of an event in the event database. */
	private static int count(String event) {
		for (EventType record : DataBaseUtil.selectAllRecord()) {
			if (record.getEventtypeId().equals(event)) {
				return record.getEventtypeAmount();
			}
		}
		return 0;
	}

	/** The amount the statistics server last received for an event (a count or a page time), or null. */
	private String sent(String event) {
		String amount = null;
		for (SdkServer.Statistic statistic : server.statistics) {
			if (statistic.name.equals(event) && statistic.type.equals("0002")) {
				amount = statistic.amount;
			}
		}
		return amount;
	}

	/** The SDK's log file on the device's storage. */
	private static String log() {
		File file = new File(Environment.getExternalStorageDirectory(), "Android/data/"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/LedoLog/LedoSdkLog.log");
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
