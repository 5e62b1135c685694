/*
 * Background thread that waits for network access and then asks the harvest config to fetch remote
 * configuration once.
 */
package welvilio.com.welvilio.agent.android;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateCollector;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfig;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;

import com.welvilio.agent.android.AgentHost;
import com.welvilio.agent.android.Welvilio;

/**
 * 配置线程   Configuration thread
 */
public final class ConfigThread extends Thread {
    private Logger logger = LoggerFactory.getLogger();
    private HarvestConfig harvestConfig;

    private DeviceStateCollector networkMonitor;

    private int retryInterval = 10000;
    private volatile boolean running = true;

    public ConfigThread(AgentHost agentHost) {
        harvestConfig = agentHost.getHarvestConfig();
        networkMonitor = harvestConfig.getNetworkMonitor();
    }

    /**
     * Clears the loop flag, then returns Thread.interrupted(), which tests and clears the calling
     * thread's interrupt status rather than this thread's.
     */
    public final boolean cancel() {
        running = false;
        return interrupted();
    }

    @Override
    public final void run() {
        try {
            logger.info("First config ...");
            Welvilio.log.info("First config ...");
            // Polls every 10 s until updateAccessMode succeeds; leaving the loop because cancel
            // cleared running or the thread was interrupted still reaches requestConfig.
            while (!networkMonitor.updateAccessMode() && running && !isInterrupted()) {
                logger.warn("No net access, retry after 10s ...");
                Thread.sleep(retryInterval);
            }
            harvestConfig.requestConfig();
        } catch (InterruptedException e) {
            e.printStackTrace();
            logger.error("ConfigThread", e);
        }
    }
}
