/*
 * A HandlerThread that runs agent work off the caller's thread: callers post numbered messages to
 * its handler, and each one is handled in order on this thread. The foreground case turns
 * sampling, tracking and the active flag on and starts the upload timer. The other cases upload
 * through the shared harvest manager, and the destroy case then shuts the agent down through its
 * owner. An exception in one message is logged, so the thread keeps handling the ones after it.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import welvilio.com.welvilio.agent.android.harvest.ConfigResponse;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfig;
import welvilio.com.welvilio.agent.android.harvest.LifecycleTracker;
import welvilio.com.welvilio.agent.android.harvest.ThreadInfoManager;
import welvilio.com.welvilio.agent.android.harvest.UploadDataBuilder;

import com.welvilio.agent.android.harvest.ActivityInfo;

/**
 * The agent's work thread. Messages: 2 back in foreground, 4 periodic upload, 5 an activity's run
 * ended, 6 last activity destroyed, 8 gone to background.
 */
public final class Worker extends HandlerThread {
    private final AgentImpl owner;
    private Handler handler;

    Worker(AgentImpl origin) {
        super("AgentWorker");
        owner = origin;
    }

    /**
     * Blocks until the thread's looper is ready.
     */
    public synchronized Handler getHandler() {
        // start() must have run first: HandlerThread.getLooper() returns null for a thread that
        // has not started, and it waits while a started thread prepares its looper.
        if (handler == null) {
            handler = new WorkHandler(getLooper());
        }
        return handler;
    }

    public boolean isRunning() {
        return isAlive();
    }

    public void stopWorker() {
        // quit() drops the messages still queued, so uploads that are waiting never run.
        quit();
    }

    private void upload(boolean periodic) {
        // periodic is passed through to the upload builder; only the destroy case passes false.
        AgentImpl.harvestManager.getSender().send(new UploadDataBuilder().buildUploadData(periodic));
    }

    private final class WorkHandler extends Handler {
        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            HarvestConfig harvestConfig = AgentImpl.harvestManager;
            try {
                switch (msg.what) {
                    case 2:
                        ConfigResponse configResponse = harvestConfig.getConfigResponse();
                        LifecycleTracker tracker = harvestConfig.getLifecycleTracker();
                        AgentImpl.logger.info("Set foreground state");
                        configResponse.setSampling(true);
                        configResponse.setBackground(false);
                        tracker.setBackground(false);
                        tracker.setTracking(true);
                        harvestConfig.setActive(true);
                        // The timer starts last, after every state flag already says foreground.
                        harvestConfig.getDataTimer().start();
                        break;
                    case 4:
                    case 8:
                        upload(true);
                        break;
                    case ActivityInfo.THREAD_END:
                        upload(true);
                        // The upload runs before finished threads are removed from
                        // ThreadInfoManager.
                        ThreadInfoManager.removeFinishedThreads();
                        break;
                    case ActivityInfo.DESTROY_ACTIVITY:
                        upload(false);
                        // The final upload is non-periodic and finishes before exitAgent is
                        // called.
                        owner.exitAgent();
                        break;
                }
            } catch (Exception e) {
                // Catching here keeps the looper thread alive for later messages.
                AgentImpl.logger.error("Worker", e);
            }
        }
    }
}
