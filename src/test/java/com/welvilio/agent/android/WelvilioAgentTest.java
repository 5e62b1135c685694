package com.welvilio.agent.android;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.util.NativeTcpPing;
import com.welvilio.sdk.proto.PBSDKData;
import com.welvilio.sdk.proto.PBSDKTransfer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.server.AgentCollector;
import welvilio.com.welvilio.agent.android.AgentImpl;
import welvilio.crash.CrashReporter;
import welvilio.lifecycle.LifecycleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitoring agent started and fed the way GameApp does it, talking to the collector stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WelvilioAgentTest {
    /**
     * Sent as the app id in the config request header, which
     * startsAndExitsWhenNoInstrumentedCallArrives compares against this value.
     */
    private static final String TOKEN = "YOUR_WELVILIO_APP_TOKEN";
    /**
     * Selects uploads carrying at least one crash; passed to collector.awaitData.
     */
    private static final Predicate<PBSDKTransfer.UploadData> HAS_CRASH = d -> d.getCrashInfos().getCrashesCount() > 0;

    /** Calls the agent where GameApp does (onCreate, onResume, onPause, onStop, onDestroy, startActivity, finish). */
    public static class GameLikeActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The agent is started before super.onCreate, so it already exists when the later
            // lifecycle hooks report to ActivityInfo.
            Welvilio.withApplicationToken(TOKEN).withLocationServiceEnabled(true).start(this);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onResume() {
            // This is the instrumented call the agent waits for; a test that only creates the
            // activity never makes it, and the agent turns itself off.
            ActivityInfo.startActivity(getClass().getName());
            super.onResume();
        }

        @Override
        protected void onPause() {
            // The pause time comes from uptimeMillis, which ShadowSystemClock.advanceBy moves, so
            // tests control the measured duration.
            ActivityInfo.pauseActivity(getClass().getName(), SystemClock.uptimeMillis());
            super.onPause();
        }

        @Override
        protected void onStop() {
            ActivityInfo.stopActivity();
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            ActivityInfo.exitActivity();
            super.onDestroy();
        }

        @Override
        public void startActivity(Intent intent) {
            // Records the activity about to start; exitsWhenTheLastActivityFinishes relies on this
            // to keep the agent alive when the first activity finishes.
            ActivityInfo.startActivity(intent);
            super.startActivity(intent);
        }

        @Override
        public void finish() {
            super.finish();
            // Reported after super.finish; when no other activity is live or on its way, the agent
            // exits here.
            ActivityInfo.finishActivity(getClass().getName());
        }
    }

    /**
     * Same hooks under a different class name, so the last upload can be checked to name this
     * activity rather than the first.
     */
    public static class SecondActivity extends GameLikeActivity {
    }

    private AgentCollector collector;

    @Before
    public void setUp() throws Exception {
        // Resetting before the collector starts means the previous test's static state cannot
        // reach this collector.
        freshProcess();
        collector = AgentCollector.start();
    }

    @After
    public void tearDown() {
        // Exits the agent first, so it is not left talking to a stopped collector.
        if (Agent.getImpl() != null) {
            Agent.getImpl().exitAgent();
        }
        collector.stop();
    }

    @Test
    public void startsAndExitsWhenNoInstrumentedCallArrives() throws Exception {
        // Only create runs, never onResume, so the instrumented startActivity call never arrives.
        Robolectric.buildActivity(GameLikeActivity.class).create();
        assertTrue(Welvilio.enabled());
        waitUntil(() -> !collector.configRequests.isEmpty(), 5000);
        PBSDKTransfer.SDKProtoHeader header = collector.configRequests.get(0);
        assertEquals(TOKEN, header.getAppid());
        assertEquals("1.0", header.getAppVersion());
        // The first config request must carry the token, the app version "1.0" and a device id
        // that is not empty.
        assertFalse(header.getDeviceId().isEmpty());
        // onResume never ran, so no instrumented startActivity: CheckThread gives up after ~10 s
        waitUntil(() -> !Welvilio.enabled(), 15000);
        assertFalse(Agent.getImpl().isEnabled());
    }

    @Test
    public void tracesActivityWithOneUploadPerPauseAndOneAtStop() throws Exception {
        ActivityController<GameLikeActivity> activity = launch();
        String name = GameLikeActivity.class.getName();
        // 1500 ms of clock makes the paused record last 1500000 µs, give or take what
        // assertDuration allows.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        activity.pause();
        // Each pause causes exactly one upload; draining the send handler makes it arrive before
        // counting.
        drain(Agent.getImpl().getSendHandler());
        assertEquals(1, collector.datas().size());
        PBSDKTransfer.UploadData first = collector.datas().get(0);
        PBSDKData.ActivityInfo current = first.getActivityResults().getCurrent();
        assertEquals(name, current.getActivityName());
        assertDuration(1500000L, current);
        // The activity list holds one entry formed as startTimeUs@className for the current
        // record.
        assertEquals(Collections.singletonList(current.getStartTimeUs() + "@" + name), first.getActivityResults().getActivitiesList());
        // stamped with the server's config: its statmainid and its clock
        assertEquals(collector.statMainId, first.getStatmainid());
        // The monitor time must lie within a minute of the local clock.
        assertTrue(Math.abs(first.getMonitorTime() - System.currentTimeMillis()) < 60000);

        // Resuming opens a new record; after 500 ms and a pause the second upload shows 500000 µs
        // and still lists only that newest start.
        activity.resume();
        drain(Agent.getImpl().getSendHandler());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        activity.pause();
        drain(Agent.getImpl().getSendHandler());
        assertEquals(2, collector.datas().size());
        current = collector.datas().get(1).getActivityResults().getCurrent();
        assertDuration(500000L, current);
        assertEquals(Collections.singletonList(current.getStartTimeUs() + "@" + name), collector.datas().get(1).getActivityResults().getActivitiesList());

        // The upload at stop is not awaited through the send handler, so the test polls until a
        // third upload arrives.
        activity.stop();
        waitUntil(() -> collector.datas().size() == 3, 5000);
    }

    @Test
    public void serverConfigCanSwitchTheAgentOff() throws Exception {
        // The served config switches the agent off, so nothing is uploaded.
        collector.enabled = false;
        ActivityController<GameLikeActivity> activity = launch();
        activity.pause();
        drain(Agent.getImpl().getSendHandler());
        // With the agent switched off and nothing to keep, finish exits it at once, checked with
        // no waiting.
        activity.get().finish();
        // no data to keep: the agent exits at once, having sent nothing
        assertFalse(Welvilio.enabled());
        assertTrue(collector.uploads.isEmpty());
    }

    @Test
    public void uploadsPeriodicallyAtTheConfiguredInterval() throws Exception {
        // A 1 s interval lets the timer send at least two uploads within the 5 s wait.
        collector.intervalSeconds = 1;
        launch();
        // no pause or stop: every upload is the timer's, about one a second
        waitUntil(() -> collector.datas().size() >= 2, 5000);
        for (PBSDKTransfer.UploadData data : collector.datas()) {
            assertEquals(GameLikeActivity.class.getName(), data.getActivityResults().getCurrent().getActivityName());
            // Every timer upload names the running activity with end time 0, since it was never
            // paused.
            assertEquals(0L, data.getActivityResults().getCurrent().getEndTimeUs());
        }
    }

    @Test
    public void stopsSamplingInBackgroundAndResumesInForeground() throws Exception {
        // The 1 s timer makes it visible below whether uploads stop in the background.
        collector.intervalSeconds = 1;
        ActivityController<GameLikeActivity> activity = launch();
        activity.pause().stop();
        drain(Agent.getImpl().getSendHandler());
        int beforeBackground = collector.datas().size();
        // the system hides the app's UI
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(LifecycleManager.getInstance().isStopped());
        // After the work handler drains, at least one more upload has arrived for going to the
        // background.
        drain(Agent.getImpl().getWorkHandler());
        int inBackground = collector.datas().size();
        assertTrue(inBackground > beforeBackground);
        // 2.5 s spans two 1 s intervals; the count must stay the same, so the timer is not
        // sending.
        Thread.sleep(2500);
        assertEquals(inBackground, collector.datas().size());

        // Back in the foreground, at least two more uploads must arrive within 5 s.
        activity.restart().resume();
        drain(Agent.getImpl().getSendHandler());
        assertFalse(LifecycleManager.getInstance().isStopped());
        waitUntil(() -> collector.datas().size() >= inBackground + 2, 5000);
    }

    @Test
    public void uploadsSampledDeviceState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The landscape qualifier is what makes the reported orientation Landscape.
        RuntimeEnvironment.setQualifiers("+land");
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // A connected LTE mobile network with extra info "cmnet" is expected to be reported as
        // AccessMode.Net with net type LTE.
        shadowOf(lte).setExtraInfo("cmnet");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(lte);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Accelerometer rotation 1 means rotation follows the sensor, so the orientation lock is
        // reported off.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        ActivityController<GameLikeActivity> activity = launch();
        // Level 21 of scale 50 is expected as 42, that is 21 * 100 / 50 percent.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 21).putExtra("scale", 50));
        // Runs the main looper so the battery broadcast reaches the agent before it samples.
        shadowOf(Looper.getMainLooper()).idle();
        // The upload's signal field must be below 2000, the same bound the ping average is waited
        // for here.
        waitUntil(() -> NativeTcpPing.getInstance().getPingAverage() < 2000, 5000);
        activity.pause();
        drain(Agent.getImpl().getSendHandler());

        PBSDKData.DeviceStateInfo state = collector.datas().get(0).getDevInfo().getDevState();
        assertEquals(42, state.getSystemAvailableBattery());
        assertEquals(PBSDKData.AccessMode.Net, state.getAccessMode());
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, state.getNetType());
        assertEquals(PBSDKData.OrientationType.Landscape, state.getOrientation());
        assertTrue(state.getIsBluetoothOpen());
        assertFalse(state.getIsOrientationLock());
        assertTrue(state.getSignal() < 2000);
    }

    @Test
    public void reportsUncaughtCrashThenExits() throws Exception {
        launch();
        // The crash record must name the exception class, message, thread "game-thread" and
        // current activity, carry the server's statmainid, and leave the agent disabled.
        crash("boom");
        PBSDKTransfer.UploadData data = collector.awaitData(HAS_CRASH, 0);
        assertNotNull(data);
        PBSDKData.CrashLog.Crash crash = data.getCrashInfos().getCrashes(0);
        assertEquals(IllegalStateException.class.getName(), crash.getException());
        assertEquals("boom", crash.getMessage());
        assertEquals("game-thread", crash.getThread());
        assertEquals(GameLikeActivity.class.getName(), crash.getActivityName());
        assertEquals(collector.statMainId, data.getStatmainid());
        assertFalse(Welvilio.enabled());
    }

    @Test
    public void crashIsNotSentWhenServerConfigTurnsReportsOff() throws Exception {
        // The crash still makes the agent exit, but no upload with a crash ever arrives.
        collector.reportCrash = false;
        launch();
        crash("boom");
        assertNull(collector.awaitData(HAS_CRASH, 0));
        assertFalse(Welvilio.enabled());
    }

    @Test
    public void crashBeforeStartCompletesIsSavedAndSentByTheNextRun() throws Exception {
        AgentConfig config = new AgentConfig();
        config.setAppKey(TOKEN);
        // Welvilio.start's first step; the agent is not yet marked enabled
        AgentImpl.start(RuntimeEnvironment.getApplication(), config);
        AgentHost early = Agent.getImpl();
        // Waits for the upload thread to end before the crash is raised.
        early.getUploadThread().join();
        crash("too early");
        assertFalse(early.isEnabled());
        // This agent is not enabled, so it sends nothing, and the crash has to be kept for the
        // next run.
        assertTrue(collector.uploads.isEmpty());
        // that process ends here: stop what its agent left running, then start again
        early.getHarvestConfig().getDataTimer().shutdown();
        early.getSendHandler().getLooper().quit();
        early.getDeviceInfo().stopWorker();
        NativeTcpPing.getInstance().stopPing();
        // Among other things, this clears CrashReporter's installed flag, so the next start
        // installs the crash handler again.
        freshProcess();

        // The second run's first upload carries the crash saved by the first run, message
        // included.
        launch().pause();
        drain(Agent.getImpl().getSendHandler());
        PBSDKTransfer.UploadData data = collector.awaitData(HAS_CRASH, 0);
        assertNotNull(data);
        assertEquals("too early", data.getCrashInfos().getCrashes(0).getMessage());
    }

    @Test
    public void exitsWhenTheLastActivityFinishes() throws Exception {
        ActivityController<GameLikeActivity> first = launch();
        // The recorded start keeps finish on the first activity from exiting the agent.
        first.get().startActivity(new Intent(first.get(), SecondActivity.class));
        drain(Agent.getImpl().getSendHandler());
        first.get().finish();
        // a started activity is on its way: no exit
        assertTrue(Welvilio.enabled());
        first.pause();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        // The first activity goes away entirely while the second is live, and the agent stays
        // enabled.
        first.stop().destroy();
        drain(Agent.getImpl().getSendHandler());
        assertTrue(Welvilio.enabled());

        int before = collector.datas().size();
        // Finishing the last activity exits the agent, and its final upload names SecondActivity.
        second.get().finish();
        waitUntil(() -> !Welvilio.enabled(), 5000);
        waitUntil(() -> collector.datas().size() > before, 5000);
        List<PBSDKTransfer.UploadData> datas = collector.datas();
        assertEquals(SecondActivity.class.getName(), datas.get(datas.size() - 1).getActivityResults().getCurrent().getActivityName());
    }

    /** The clock moved on by the given µs, plus the few ms the host's frame callbacks take. */
    private static void assertDuration(long us, PBSDKData.ActivityInfo activity) {
        long duration = activity.getEndTimeUs() - activity.getStartTimeUs();
        // Durations are in µs and may run up to 100 ms over; for 1500000 the accepted range is
        // 1500000 to 1599999.
        assertTrue(String.valueOf(duration), duration >= us && duration < us + 100000L);
    }

    /** Launches the activity as the launcher would and waits until the server's config is applied. */
    private ActivityController<GameLikeActivity> launch() throws Exception {
        // setup runs create, start and resume, so onResume makes the instrumented call.
        ActivityController<GameLikeActivity> activity = Robolectric.buildActivity(GameLikeActivity.class).setup();
        drain(Agent.getImpl().getSendHandler());
        // Seeing the collector's statMainId in the agent's config response means the config has
        // been applied.
        waitUntil(() -> collector.statMainId.equals(Agent.getImpl().getHarvestConfig().getConfigResponse().getStatMainId()), 5000);
        return activity;
    }

    /** An uncaught exception on an app thread; the crash handler runs on it before join returns. */
    private static void crash(String message) throws InterruptedException {
        // The thread name is what the crash record's thread field is compared with.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "game-thread");
        thread.start();
        thread.join();
    }

    /** Waits until the handler's thread has handled everything sent to it so far. */
    private static void drain(Handler handler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A Handler runs posted messages in order, so this one runs after everything posted
        // earlier without delay; the test fails after 10 s.
        handler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static void waitUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The condition is checked before the clock, so it passes even at its deadline; the test
        // fails only once the time is up while the condition is still false. It polls every 50 ms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * The agent keeps per-process state (the crash handler is installed once, ActivityInfo's records
     * are static); each test starts from it as a new app process would.
     */
    private static void freshProcess() throws Exception {
        if (Agent.getImpl() != null) {
            Agent.getImpl().exitAgent();
        }
        ((AtomicBoolean) staticField(CrashReporter.class, "installed").get(null)).set(false);
        Thread.setDefaultUncaughtExceptionHandler(null);
        LifecycleManager.getInstance().clear();
        // Back to false, the value a new process starts with.
        ActivityInfo.codeInserted = false;
        ((Stack<?>) staticField(ActivityInfo.class, "activityStack").get(null)).clear();
        staticField(ActivityInfo.class, "startingClassName").set(null, null);
        staticField(ActivityInfo.class, "lastPoppedName").set(null, null);
        ActivityInfo.resetActivities();
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that very class; setAccessible lets
        // private statics be read and written.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
