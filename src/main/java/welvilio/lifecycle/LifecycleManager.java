package welvilio.lifecycle;

import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's foreground/background state. The agent hears of an activity resuming or stopping and
 * of the UI being hidden; listeners are told when the app comes back to foreground and when an
 * activity's run ends.
 */
public final class LifecycleManager {
    private static final LifecycleManager instance = new LifecycleManager();
    private final CopyOnWriteArrayList<AgentListener> listeners = new CopyOnWriteArrayList<AgentListener>();
    private volatile boolean stopped = false;
    private volatile long backgroundStartMs = 0L;

    public static LifecycleManager getInstance() {
        return instance;
    }

    public void register(AgentListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(AgentListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
        stopped = false;
        backgroundStartMs = 0L;
    }

    /**
     * All of the app's UI is hidden.
     */
    public void onBackground() {
        stopped = true;
        backgroundStartMs = SystemClock.uptimeMillis();
    }

    public void onActivityResume() {
        if (stopped) {
            stopped = false;
            backgroundStartMs = 0L;
            for (AgentListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    public void onActivityStop() {
        for (AgentListener listener : listeners) {
            listener.onThreadEnd();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * µs since the app went to background, 0 in foreground.
     */
    public long getBackgroundTime() {
        long start = backgroundStartMs;
        return stopped && start != 0L ? (SystemClock.uptimeMillis() - start) * 1000L : 0L;
    }
}
