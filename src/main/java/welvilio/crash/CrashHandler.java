/*
 * Default uncaught-exception handler that decides what becomes of a crash. Before the SDK is
 * enabled, or when no network is available, it saves or discards the crash and exits the agent.
 * Otherwise the first crash to arrive is built into an upload record with device info, activity
 * results and network results, then sent on a separate thread that is joined. Where uploading or
 * access is off, the crash is saved or dropped. Except when another crash is already being
 * reported, each path ends by passing the exception to the handler installed before this one.
 */
package welvilio.crash;

import android.os.SystemClock;

import welvilio.crashlog.CrashCollector;
import welvilio.crashlog.CrashInfo;
import welvilio.com.welvilio.agent.android.harvest.ActivityResultStore;
import welvilio.com.welvilio.agent.android.harvest.DeviceInfo;
import welvilio.logging.LogConfig;
import welvilio.timing.Stopwatch;
import welvilio.netevent.NetResultStore;

import com.welvilio.agent.android.Welvilio;
import com.welvilio.sdk.proto.PBSDKData;
import com.welvilio.sdk.proto.PBSDKTransfer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private CrashReporter reporter;
    /**
     * Set by the first crash that passes the early checks and never cleared, so later crashes,
     * even on other threads, are neither reported nor chained.
     */
    private final AtomicBoolean reporting;
    private long lastCrashTime;

    private CrashHandler(CrashReporter crashReporter) {
        reporter = crashReporter;
        reporting = new AtomicBoolean(false);
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor.
     */
    CrashHandler(CrashReporter crashReporter, byte marker) {
        this(crashReporter);
    }

    /**
     * Hands the crash to the handler that was the default before install, if any, so the app's
     * earlier crash handling still runs.
     */
    private void chainPrevious(Thread thread, Throwable e) {
        if (reporter.previousHandler != null) {
            CrashReporter.logger.error("Chaining crash reporting duties to " + reporter.previousHandler.getClass().getSimpleName());
            reporter.previousHandler.uncaughtException(thread, e);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        // SDK not enabled yet: the crash is saved, with a wall-clock timestamp, only if the
        // agent's running flag is still set.
        if (!Welvilio.enabled()) {
            if (CrashReporter.agent.isEnabled()) {
                CrashReporter.logger.warn("Crash occurred too early to BRSDK had not launched completely.");
                CrashInfo crashInfo = new CrashInfo(e, System.currentTimeMillis());
                if (CrashReporter.crashStore.save(crashInfo)) {
                    CrashReporter.logger.warn("Saved successed! BRAgent exit!");
                } else {
                    CrashReporter.logger.warn("None crash saved! BRAgent exit!");
                }
            }
            chainPrevious(thread, e);
            CrashReporter.agent.exitAgent();
            return;
        }
        // Without net availability, the crash is logged and dropped rather than saved.
        if (!CrashReporter.harvestManager.isNetAvailable()) {
            CrashReporter.logger.error("Crash", e);
            CrashReporter.logger.info("Discard crash! BRAgent exit!");
            chainPrevious(thread, e);
            CrashReporter.agent.exitAgent();
            return;
        }
        // Uptime of the crash, stored in the uploaded CrashInfo; the saving paths stamp wall-clock
        // time instead.
        lastCrashTime = SystemClock.uptimeMillis();
        if (reporting.compareAndSet(false, true)) {
            try {
                // Reporting is switched off in config: the crash is only logged and chained, and
                // the agent keeps running.
                if (!CrashReporter.instance.enabled) {
                    CrashReporter.logger.warn("A crash has been detected but no need to report crash from configuration! Just for printing ...");
                    CrashReporter.logger.error("Crash", e);
                    chainPrevious(thread, e);
                    return;
                }
                CrashReporter.logger.info("A crash has been detected in " + thread.getStackTrace()[0].getClassName() + " and will be reported ASAP.");
                // Uploads only when allowed and updateAccessMode reports access; otherwise the net
                // check below decides between dropping and saving.
                if (CrashReporter.harvestManager.isUploadEnabled() && CrashReporter.harvestManager.getNetworkMonitor().updateAccessMode()) {
                    Stopwatch stopwatch;
                    PBSDKTransfer.UploadData.Builder builder;
                    stopwatch = new Stopwatch();
                    stopwatch.start();
                    CrashInfo crashInfo = new CrashInfo(e, lastCrashTime);
                    builder = PBSDKTransfer.UploadData.newBuilder();
                    if (LogConfig.debugEnabled) {
                        CrashReporter.logger.info("**************************          crash        ***************************");
                        CrashReporter.logger.info("****************************************************************************");
                        CrashReporter.logger.info("************************** print Crash UploadData infos **************************");
                        CrashReporter.logger.info("****************************************************************************");
                    }
                    PBSDKData.CrashLog.Builder crashLog = CrashCollector.collect();
                    // With no collected crash log, the builder becomes null; the uploader then
                    // skips the single upload but still sends saved data and exits the agent.
                    if (crashLog == null) {
                        CrashReporter.logger.debug("Crash builder null!");
                        builder = null;
                    } else {
                        builder.setCrashInfos(crashLog);
                        // Left empty here; CrashUploader fills in the stat main id from the config
                        // response.
                        builder.setStatmainid("");
                        // Monitor time is uptime since the last foreground or construction, e.g.
                        // now 12000 ms minus offset 5000 ms gives 7000 ms; CrashUploader may add
                        // the server offset to it.
                        builder.setMonitorTime(SystemClock.uptimeMillis() - CrashReporter.agent.getTimeOffset());
                        if (LogConfig.debugEnabled) {
                            CrashReporter.logger.info("statmainid { " + builder.getStatmainid() + " }");
                            CrashReporter.logger.info("monitorTime { " + builder.getMonitorTime() + " }");
                        }

                        DeviceInfo deviceInfo = CrashReporter.agent.getHarvestConfig().getDeviceInfo();
                        builder.setActivityResults(ActivityResultStore.getInstance().getActivityResults());
                        builder.setDevInfo(deviceInfo.buildDevInfo());
                        /**
                         * create net results
                         */
                        ArrayList<PBSDKData.NetResult.Builder> netResults = NetResultStore.getInstance().getNetResults();
                        for (PBSDKData.NetResult.Builder netResult : netResults) {
                            builder.addNetResults(netResult);
                        }
                    }

                    if (builder != null) {
                        CrashReporter.logger.info("Reporting new crash ...");
                    }
                    // The upload runs on its own thread; this handler waits for it and then 2 s
                    // more before chaining, so the crashing thread is held for that time.
                    if (reporter.reportEnabled) {
                        CrashUploader crashUploader = new CrashUploader(reporter, builder, CrashReporter.agent);
                        Thread uploadThread = new Thread(crashUploader);
                        uploadThread.start();
                        try {
                            uploadThread.join();
                            Thread.sleep(2000L);
                        } catch (InterruptedException ex) {
                            CrashReporter.logger.error("Exception occured while waiting to send crash", ex);
                        }
                    }
                    CrashReporter.logger.info("Crash collection took " + stopwatch.elapsed() + "ms");
                    chainPrevious(thread, e);
                } else if (!CrashReporter.harvestManager.isNetAvailable()) {
                    CrashReporter.logger.error("Crash", e);
                    CrashReporter.logger.warn("No need upload or no network access and no need save, discard crash!");
                    CrashReporter.agent.exitAgent();
                    chainPrevious(thread, e);
                } else {
                    CrashReporter.logger.warn("No need upload or no network access but need save.");
                    CrashInfo crashInfo = new CrashInfo(e, System.currentTimeMillis());
                    if (CrashReporter.crashStore.save(crashInfo)) {
                        CrashReporter.logger.warn("Save successed! BRAgent exit!");
                    } else {
                        CrashReporter.logger.warn("None crash saved! BRAgent exit!");
                    }
                    CrashReporter.agent.exitAgent();
                    chainPrevious(thread, e);
                }
            } catch (Throwable ex) {
                CrashReporter.logger.error("Error encountered while preparing crash for Acme! BRAgent exit!", ex);
                CrashReporter.agent.exitAgent();
                chainPrevious(thread, e);
            }
        }
    }
}
