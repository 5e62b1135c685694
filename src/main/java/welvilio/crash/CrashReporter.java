/*
 * Installs the crash handler once and holds the static state that it and CrashUploader share: the
 * agent host, harvest config, config response and crash store. install records that state and
 * reads the crash-report switch from the agent config. If reporting is enabled, it makes a
 * CrashHandler the default uncaught-exception handler and keeps any earlier handler for chaining.
 */
package welvilio.crash;

import welvilio.com.welvilio.agent.android.harvest.ConfigResponse;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfig;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentHost;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashReporter {
    static AgentHost agent;
    static final CrashReporter instance;
    static final Logger logger;
    static HarvestConfig harvestManager;
    static ConfigResponse configResponse;
    static CrashStore crashStore;

    private static final AtomicBoolean installed;
    private static AgentConfig agentConfig;

    /**
     * The default handler found at install time, or null; CrashHandler passes crashes on to it.
     */
    Thread.UncaughtExceptionHandler previousHandler;
    boolean enabled;
    boolean reportEnabled;

    public CrashReporter() {
        enabled = true;
        reportEnabled = true;
    }

    public static AgentHost getAgent() {
        return agent;
    }

    public static void install(AgentConfig agentConf, AgentHost agentHost) {
        // The flag is set even when install returns early, so a later call does nothing.
        if (installed.compareAndSet(false, true)) {
            agent = agentHost;
            harvestManager = agentHost.getHarvestConfig();
            configResponse = harvestManager.getConfigResponse();
            agentConfig = agentConf;
            instance.enabled = agentConfig.isCrashReportEnabled();
            // When crash reporting is disabled, no handler is installed and crashStore is not set
            // here, but the other shared fields are already filled.
            if (!instance.enabled) {
                return;
            }
            crashStore = harvestManager.getCrashStore();

            CrashReporter reporter = instance;
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (defaultHandler != null) {
                // An existing CrashHandler is not chained to itself; install then leaves it in
                // place.
                if (!(defaultHandler instanceof CrashHandler)) {
                    reporter.previousHandler = defaultHandler;
                } else {
                    logger.debug("Acme crash handler already installed.");
                    return;
                }
            }
            logger.debug("Installing Acme crash handler and chaining " +
                    (reporter.previousHandler != null ? reporter.previousHandler.getClass().getName() : "none") + ".");
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(reporter, (byte) 0));
        }
    }

    static {
        instance = new CrashReporter();
        logger = LoggerFactory.getLogger();
        installed = new AtomicBoolean(false);
    }
}
