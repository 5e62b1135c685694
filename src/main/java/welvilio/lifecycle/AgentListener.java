/*
 * Callbacks for entering the foreground and for a thread ending.
 */
package welvilio.lifecycle;

public interface AgentListener {
    void onForeground();
    void onThreadEnd();
}
