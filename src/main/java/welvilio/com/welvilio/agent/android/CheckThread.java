/*
 * Waits for instrumented code to be detected, polling once a second, and shuts the agent down if
 * it never appears.
 */
package welvilio.com.welvilio.agent.android;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.ActivityInfo;

final class CheckThread extends Thread {
    private int retryCount = 0;

    @Override
    public final void run() {
        // retryCount rises before each check, so after ten one-second waits the eleventh miss
        // exits; an interrupt during the sleep is only logged, and polling continues.
        while (!ActivityInfo.isCodeInserted()) {
            retryCount++;
            if (retryCount > 10) {
                Welvilio.log.warn("Not detect inserted code, BRAgent exit");
                AgentImpl.logger.warn("exit");

                Agent.getImpl().exitAgent();
                return;
            }
            AgentImpl.logger.warn("Not detect inserted code, waiting...");
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e1) {
                AgentImpl.logger.error("BRSDK-AAI", e1);
            }
        }
    }
}
