/*
 * Finishes agent setup off the caller's thread once startAgent launches it. It starts CheckThread,
 * then, unless exitAgent has already run, points the config at its hosts, installs the net hook in
 * async mode, starts harvesting and registers lifecycle and UI callbacks. AgentMessageHandler
 * joins this thread, so activity events wait until it ends.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Build;

import welvilio.com.welvilio.agent.android.harvest.ThreadInfoManager;
import welvilio.lifecycle.LifecycleManager;
import welvilio.netevent.NetHookInstaller;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;

import java.text.MessageFormat;

final class InitThread extends Thread {
    private AgentImpl owner;

    InitThread(AgentImpl origin) {
        super();
        owner = origin;
    }

    @Override
    public final void run() {
        owner.checkThread = new CheckThread();
        owner.checkThread.start();

        if (owner.running) {
            AgentConfig.setHostAddresses(AgentImpl.agentConfig.getConfigUrl(), 0, true);

            if (AgentImpl.agentConfig.isAsyncEnabled()) {
                // Async counterpart of the constructor's hook install; on failure the agent exits,
                // and none of the later steps run.
                if (!(AgentImpl.netHook = new NetHookInstaller(owner, AgentImpl.agentConfig)).install()) {
                    owner.initialized = false;
                    AgentImpl.logger.debug("BRAgent initialize net hook exception!");
                    owner.exitAgent();
                    return;
                }
            }

            owner.dataHarvester.start();
            owner.networkMonitor.refreshDeviceState();
            AgentImpl.harvestManager.getDeviceInfo().start();
            owner.activityHarvest = new ThreadInfoManager(owner);
            // From here on, workerHandler is non-null, which stopAgent, onForeground and
            // onThreadEnd need.
            owner.workerHandler = owner.worker.getHandler();
            LifecycleManager.getInstance().register(owner);

            if (Build.VERSION.SDK_INT >= 14) {
                AgentImpl.appContext.registerComponentCallbacks(owner.uiCallback);
            }

            AgentImpl.logger.info(MessageFormat.format("Acme Agent v{0}, ClassRewriter v{1}",
                    Agent.getAgentVersion(), Agent.getClassRewriterVersion()));
            AgentImpl.logger.info(MessageFormat.format("Application token: {0}", AgentImpl.agentConfig.getAppKey()));
        }
    }
}
