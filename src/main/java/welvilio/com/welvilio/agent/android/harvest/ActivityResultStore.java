/*
 * Keeps one shared instance. Each call to getActivityResults builds a new ActivityResults message
 * from the current activity's protobuf, every thread record held by ThreadInfoManager and then
 * every activity string from ActivityInfo.
 */
package welvilio.com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.concurrent.locks.Lock;

/**
 * Assembles the activity part of an upload: the current activity, the thread records and the
 * activity records taken since the last upload.
 */
public final class ActivityResultStore {
    private static final ActivityResultStore instance = new ActivityResultStore();

    public static ActivityResultStore getInstance() {
        return instance;
    }

    public final PBSDKData.ActivityResults.Builder getActivityResults() {
        PBSDKData.ActivityResults.Builder builder = PBSDKData.ActivityResults.newBuilder();
        builder.setCurrent(Agent.getImpl().getActivityInfo().getActivityInfoPB());
        Lock lock = ThreadInfoManager.getLock();
        // Thread records are read under ThreadInfoManager's lock, which the finally block releases
        // even if a cast throws.
        lock.lock();
        try {
            for (Object info : ThreadInfoManager.getThreadInfos()) {
                // Elements come as raw objects, and anything other than a ThreadInfo builder
                // throws ClassCastException here.
                builder.addThreadInfos((PBSDKData.ThreadInfo.Builder) info);
            }
        } finally {
            lock.unlock();
        }
        for (Object record : ActivityInfo.getActivites()) {
            builder.addActivities((String) record);
        }
        return builder;
    }
}
