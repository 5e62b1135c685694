package welvilio.logging;

import android.util.Log;

/**
 * The agent's log, written to the Android log under one tag. debug lines appear only while
 * LogConfig.debugEnabled is set.
 */
public final class Logger {
    private static final String TAG = "WelvilioAgent";

    Logger() {
    }

    public void debug(String msg) {
        if (LogConfig.debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }

    public void warn(String msg) {
        Log.w(TAG, msg);
    }

    public void error(String msg) {
        Log.e(TAG, msg);
    }

    public void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public void exception(String tag, Throwable e) {
        Log.e(TAG, tag, e);
    }
}
