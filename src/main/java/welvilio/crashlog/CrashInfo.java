/*
 * Captures a throwable as one immutable protobuf crash record at construction time and registers
 * itself as pending with CrashCollector. CrashStore can write the record to file, and
 * CrashCollector.collect puts it into an upload.
 */
package welvilio.crashlog;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.sdk.proto.PBSDKData;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One crash: time, exception, stack, thread and the activity on screen. A new CrashInfo is pending
 * for the next CrashCollector.collect().
 */
public final class CrashInfo {
    private final PBSDKData.CrashLog.Crash crash;

    public CrashInfo(Throwable e, long timeMs) {
        StringWriter stack = new StringWriter();
        // Prints the full stack trace, causes included, into memory.
        e.printStackTrace(new PrintWriter(stack));
        String message = e.getMessage();
        // A null message is stored as "", because protobuf setters reject null.
        crash = PBSDKData.CrashLog.Crash.newBuilder()
                .setTime(timeMs)
                .setException(e.getClass().getName())
                .setMessage(message == null ? "" : message)
                .setStack(stack.toString())
                .setThread(Thread.currentThread().getName())
                .setActivityName(ActivityInfo.getActivityName())
                .setActivityId(ActivityInfo.getActivityId())
                .build();
        // The record is already built when this escapes, so the collector never sees a half-made
        // crash.
        CrashCollector.add(this);
    }

    public PBSDKData.CrashLog.Crash getCrash() {
        return crash;
    }
}
