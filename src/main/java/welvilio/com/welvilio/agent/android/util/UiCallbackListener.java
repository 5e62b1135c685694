package welvilio.com.welvilio.agent.android.util;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import welvilio.lifecycle.LifecycleManager;

import com.welvilio.agent.android.Agent;

/**
 * The system trims with TRIM_MEMORY_UI_HIDDEN when all of the app's UI is hidden: the app went to
 * background.
 */
public final class UiCallbackListener implements ComponentCallbacks2 {
    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            LifecycleManager.getInstance().onBackground();
            Agent.getImpl().stopAgent();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
