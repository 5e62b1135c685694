/*
 * Schedules the periodic upload task on one daemon thread, created on the first start. start()
 * cancels any current task and schedules a new one at the configured interval. restart() does the
 * same only while a task is active. shutdown() ends the executor and turns every later start into
 * a no-op. All methods share the object's lock.
 */
package welvilio.com.welvilio.agent.android.harvest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs AgentMessageTask (a periodic upload) every config interval.
 */
public final class DataTimer {
    private final HarvestConfig harvestConfig;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> task;
    private boolean shutdown = false;

    DataTimer(HarvestConfig config) {
        harvestConfig = config;
    }

    public final synchronized void start() {
        if (shutdown) {
            return;
        }
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "AgentDataTimer");
                    // Daemon, so this thread does not keep the process alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        stop();
        long interval = harvestConfig.getConfigResponse().getInterval();
        // The first run waits a full interval: with 60 seconds the task runs at 60, 120 and 180
        // seconds after start.
        task = executor.scheduleAtFixedRate(new AgentMessageTask(), interval, interval, TimeUnit.SECONDS);
    }

    /**
     * Takes a new interval: reschedules if running.
     */
    final synchronized void restart() {
        // A stopped timer stays stopped; only a running one is rescheduled.
        if (task != null) {
            start();
        }
    }

    final synchronized void stop() {
        if (task != null) {
            // false lets a run already in progress finish.
            task.cancel(false);
            task = null;
        }
    }

    public final synchronized void shutdown() {
        shutdown = true;
        stop();
        if (executor != null) {
            // shutdownNow interrupts a run in progress; setting executor to null matters little,
            // since the shutdown flag already blocks start.
            executor.shutdownNow();
            executor = null;
        }
    }
}
