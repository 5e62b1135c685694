/*
 * Runnable that posts an empty message with code 4 to the agent's work handler, but only while the
 * lifecycle manager does not report the agent as stopped.
 */
package welvilio.com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentHost;

import welvilio.lifecycle.LifecycleManager;

public final class AgentMessageTask
  implements Runnable
{
  private AgentHost agentImpl = Agent.getImpl();

  public final void run()
  {
    if (!LifecycleManager.getInstance().isStopped())
      this.agentImpl.getWorkHandler().sendEmptyMessage(4);
  }
}
