/*
 * Boots and tears down the monitoring agent. The private constructor builds the shared harvest
 * objects, starts the config and handler threads, installs the crash reporter and, unless async
 * mode is on, the network hook; start() then hands the instance to Agent. startAgent later
 * launches InitThread, which finishes setup and fills in workerHandler, so stopAgent, onForeground
 * and onThreadEnd rely on it having run. Activity events go to AgentMessageHandler through
 * getSendHandler, and worker messages go through getWorkHandler. exitAgent undoes the setup under
 * a static lock: only partly while Welvilio is not yet enabled, fully afterwards.
 */
package welvilio.com.welvilio.agent.android;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import welvilio.crash.CrashReporter;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;
import welvilio.lifecycle.AgentListener;
import welvilio.lifecycle.LifecycleManager;
import welvilio.netevent.NetHookInstaller;
import welvilio.com.welvilio.agent.android.harvest.ConfigResponse;
import welvilio.com.welvilio.agent.android.harvest.DataTimer;
import welvilio.com.welvilio.agent.android.harvest.DeviceStateCollector;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfig;
import welvilio.com.welvilio.agent.android.harvest.LifecycleTracker;
import welvilio.com.welvilio.agent.android.harvest.ThreadInfoManager;
import welvilio.com.welvilio.agent.android.util.UiCallbackListener;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentHost;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.util.NativeTcpPing;

import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class AgentImpl implements AgentHost, AgentListener {
    static final Logger logger;
    /**
     * Static and package-visible so InitThread can read and set them through the class; building
     * another AgentImpl overwrites them.
     */
    static Context appContext;
    static AgentConfig agentConfig;
    static NetHookInstaller netHook;
    static HarvestConfig harvestManager;

    /**
     * Set only after the constructor's net hook step succeeds and null otherwise; InitThread
     * dereferences them, but in that case it does not pass its running check, because exitAgent
     * has already cleared running.
     */
    DataTimer dataHarvester;
    DeviceStateCollector networkMonitor;

    /**
     * Static lock serialising exitAgent, which the crash handler, the crash uploader, CheckThread
     * and InitThread may all call; being reentrant, a nested exitAgent on the same thread does not
     * deadlock.
     */
    private static Lock lock;
    /**
     * Null until InitThread copies it from the worker; stopAgent, onForeground and onThreadEnd
     * post through it, so they need InitThread to have finished that step.
     */
    Handler workerHandler;
    Worker worker;
    CheckThread checkThread;
    /**
     * running is cleared by exitAgent and reported by isEnabled; initialized is cleared when a net
     * hook install fails and reported by isRunning.
     */
    boolean running;

    private ConfigThread configThread;
    Thread initThread;

    private HandlerThread handlerThread;
    private Handler mainHandler;

    /**
     * Uptime at construction, reset on each foreground; getTimeOffset exposes it as the base that
     * crash monitor times are measured from.
     */
    private long startTime;
    boolean initialized;
    UiCallbackListener uiCallback;
    ActivityInfo activityInfo;
    ThreadInfoManager activityHarvest;

    static {
        logger = LoggerFactory.getLogger();
        lock = new ReentrantLock();
    }

    /**
     * Runs on the caller's thread and leaves InitThread created but unstarted; startAgent starts
     * it later.
     */
    private AgentImpl(Context context, AgentConfig config) throws MalformedURLException {
        startTime = SystemClock.uptimeMillis();
        initialized = true;
        uiCallback = new UiCallbackListener();
        running = true;
        initThread = new InitThread(this);

        // An Application context is kept as given; any other context is swapped for its
        // application context before it is stored statically.
        Context ctx = context;
        if (!(ctx instanceof Application)) {
            ctx = ctx.getApplicationContext();
        }
        appContext = ctx;
        agentConfig = config;
        harvestManager = new HarvestConfig(this);

        // ConfigThread starts at once, before the net hook, and fetches remote config in the
        // background while construction continues.
        configThread = new ConfigThread(this);
        configThread.start();

        activityInfo = new ActivityInfo(this);
        CrashReporter.install(agentConfig, this);
        handlerThread = new HandlerThread("AcmeHandlerThread");
        handlerThread.start();
        mainHandler = new AgentMessageHandler(this, handlerThread.getLooper());

        // In synchronous mode the hook is installed here, with netHook assigned inside the
        // condition; in async mode InitThread installs it instead. A failed install clears
        // initialized and calls exitAgent, which clears running, so startAgent will not start
        // InitThread.
        if (!agentConfig.isAsyncEnabled() && !(netHook = new NetHookInstaller(this, agentConfig)).install()) {
            initialized = false;
            logger.debug("BRAgent initialize net hook exception!");
            this.exitAgent();
        }
        if (this.initialized) {
            worker = new Worker(this);
            worker.start();
            NativeTcpPing.getInstance().startPing(new String[]{config.getNetworkCheckUrl()}, 4000, 5000, 1, 30);
            dataHarvester = harvestManager.getDataTimer();
            networkMonitor = harvestManager.getNetworkMonitor();
            networkMonitor.registerBatteryReceiver();

            // Location updates are registered only when enabled in config and the fine-location
            // permission is granted; a checkPermission result of 0 is
            // PackageManager.PERMISSION_GRANTED.
            if (agentConfig.isLocationEnabled()) {
                if (appContext.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", appContext.getPackageName()) == 0) {
                    networkMonitor.registerLocationListener();
                    networkMonitor.requestNetworkLocation();
                }
            }

            Welvilio.log.info(MessageFormat.format("BRAgent v{0}, BRCRewriter v{1}",
                    Agent.getAgentVersion(), Agent.getClassRewriterVersion()));
        }
    }

    /**
     * Constructs the agent, registers it with Agent and then calls Agent.start; a
     * MalformedURLException from construction propagates, and nothing is registered.
     */
    public static void start(Context context, AgentConfig agentConfig) throws MalformedURLException {
        Agent.setImpl(new AgentImpl(context, agentConfig));
        Agent.start();
    }

    /**
     * Reports the running flag, not initialized; exitAgent clears it.
     */
    @Override
    public final boolean isEnabled() {
        return running;
    }

    /**
     * Reports the initialized flag, which only a failed net hook install clears.
     */
    @Override
    public final boolean isRunning() {
        return initialized;
    }

    /**
     * Starts InitThread only while Welvilio is not yet enabled and neither flag has been cleared;
     * Thread.start throws IllegalThreadStateException if the same InitThread is started twice.
     */
    @Override
    public final void startAgent() {
        if (!Welvilio.enabled()) {
            if (initialized && running) {
                initThread.start();
            }
        }
    }

    @Override
    public final Context getContext() {
        return appContext;
    }

    @Override
    public final Worker getDeviceInfo() {
        return worker;
    }

    /**
     * Returns null until InitThread has run far enough to copy the worker's handler.
     */
    @Override
    public final Handler getWorkHandler() {
        return workerHandler;
    }

    /**
     * Handler on the agent's own HandlerThread, served by AgentMessageHandler.
     */
    @Override
    public final Handler getSendHandler() {
        return mainHandler;
    }

    @Override
    public final Thread getUploadThread() {
        return initThread;
    }

    /**
     * Refreshes device state before returning the collector, so each caller gets a freshly updated
     * snapshot.
     */
    @Override
    public final DeviceStateCollector getHarvester() {
        networkMonitor.refreshDeviceState();
        return networkMonitor;
    }

    @Override
    public final AgentConfig getAgentConfig() {
        return agentConfig;
    }

    @Override
    public final HarvestConfig getHarvestConfig() {
        return harvestManager;
    }

    @Override
    public final ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    /**
     * Moves collection into background state: the config response stops sampling, the lifecycle
     * tracker stops tracking and the harvest config goes inactive. Message 8 is posted to the
     * worker only while it runs, which needs workerHandler set by InitThread, and tracked
     * activities are reset.
     */
    @Override
    public final void stopAgent() {
        ConfigResponse configResponse = harvestManager.getConfigResponse();
        LifecycleTracker tracker = harvestManager.getLifecycleTracker();

        logger.info("Set background state");
        configResponse.stopSampling();
        configResponse.setBackground(true);
        configResponse.setSampling(false);
        tracker.setBackground(true);
        tracker.setTracking(false);
        harvestManager.setActive(false);
        if (worker.isRunning()) {
            workerHandler.sendEmptyMessage(8);
        }

        ActivityInfo.resetActivities();
    }

    @Override
    public final void exitAgent() {
        lock.lock();
        try {
            // Cleared before the enabled check, so startAgent no longer starts InitThread even
            // when the SDK was never enabled.
            running = false;

            // Before Welvilio is enabled, only the handler thread and ConfigThread are stopped,
            // and the rest of the teardown is skipped.
            if (!Welvilio.enabled()) {
                if (handlerThread != null) {
                    handlerThread.quit();
                }
                // cancel clears ConfigThread's loop flag; interrupt is used only when cancel
                // returns false.
                if (configThread != null && configThread.isAlive() && !configThread.cancel()) {
                    configThread.interrupt();
                }
                return;
            }

            logger.info("Exit Acme agent, release resource ...");
            Welvilio.exitAgent();

            if (networkMonitor != null) {
                logger.info("Unregister broadcast receiver ...");
                networkMonitor.unregisterReceivers();
            }
            // registerComponentCallbacks and unregisterComponentCallbacks exist on Context from
            // API 14, matching the check in InitThread.
            if (Build.VERSION.SDK_INT >= 14 && appContext != null) {
                logger.info("Unregister ui callback listener ...");
                appContext.unregisterComponentCallbacks(this.uiCallback);
            }
            if (netHook != null) {
                logger.info("Release capturer ...");
                netHook.release();
            }
            if (NativeTcpPing.getInstance() != null) {
                NativeTcpPing.getInstance().stopPing();
            }
            if (handlerThread != null) {
                handlerThread.quit();
            }
            // The data timer is reached through the config response here rather than through the
            // dataHarvester field.
            if (harvestManager.getConfigResponse().getDataTimer() != null) {
                logger.info("Release dataTimer ...");
                harvestManager.getConfigResponse().getDataTimer().shutdown();
            }
            if (worker != null) {
                logger.info("Stop worker ...");
                worker.stopWorker();
            }
            // Detaches this agent from lifecycle callbacks, then clears the manager.
            LifecycleManager.getInstance().removeListener(this);
            LifecycleManager.getInstance().clear();
            ActivityInfo.resetActivities();
            // Thread stops come last, after the resources are released; ConfigThread is cancelled
            // first and interrupted only if cancel returns false, while InitThread and CheckThread
            // are interrupted directly.
            if (configThread.isAlive()) {
                logger.info("Stop configThead ...");
                if (!configThread.cancel()) {
                    configThread.interrupt();
                }
            }
            if (initThread.isAlive()) {
                logger.info("Stop initThread ...");
                initThread.interrupt();
            }
            if (checkThread.isAlive()) {
                logger.info("Stop checkThread ...");
                checkThread.interrupt();
            }
        } catch (Exception e1) {
            logger.error("Exit exception", e1);
            return;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final long getTimeOffset() {
        return startTime;
    }

    @Override
    public final void onForeground() {
        if (ActivityInfo.isCodeInserted()) {
            startTime = SystemClock.uptimeMillis();
            workerHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public final void onThreadEnd() {
        if (!harvestManager.getConfigResponse().isEnabled() || !ActivityInfo.isCodeInserted()) {
            return;
        }
        workerHandler.sendEmptyMessage(ActivityInfo.THREAD_END);
    }
}
