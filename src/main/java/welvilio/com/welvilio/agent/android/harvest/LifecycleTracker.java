package welvilio.com.welvilio.agent.android.harvest;

/**
 * Whether the app is in background and whether activities are tracked.
 */
public final class LifecycleTracker {
    private volatile boolean background = false;
    private volatile boolean tracking = true;

    public final void setBackground(boolean background) {
        this.background = background;
    }

    public final void setTracking(boolean tracking) {
        this.tracking = tracking;
    }
}
