// Stand-in for the agent's native socket/DNS hook, whose library is absent: install() sets up the Java
// side (a live NetEventHandler that uploads read from) and reports the hook ready; with no native
// layer no socket or DNS event ever arrives, so uploads carry no network results.
package welvilio.netevent;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentHost;

public final class NetHookInstaller {
    private NetEventHandler handler;

    public NetHookInstaller(AgentHost agentHost, AgentConfig agentConfig) {
    }

    public boolean install() {
        handler = new NetEventHandler() {
        };
        handler.updateBaseTime();
        NetResultStore.getInstance().setHandler(handler);
        return true;
    }

    public void release() {
        NetResultStore.getInstance().setHandler(null);
        handler = null;
    }
}
