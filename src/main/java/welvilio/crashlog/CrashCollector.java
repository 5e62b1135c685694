package welvilio.crashlog;

import com.welvilio.agent.android.Agent;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.ArrayList;

/**
 * Gathers the crashes not yet uploaded: those of this run and those saved by earlier runs.
 */
public final class CrashCollector {
    private static final ArrayList<CrashInfo> pending = new ArrayList<CrashInfo>();

    static synchronized void add(CrashInfo crashInfo) {
        pending.add(crashInfo);
    }

    public static synchronized void remove(CrashInfo crashInfo) {
        pending.remove(crashInfo);
    }

    /**
     * The crash log for an upload, or null when there is no crash; taken crashes are not given again.
     */
    public static synchronized PBSDKData.CrashLog.Builder collect() {
        PBSDKData.CrashLog.Builder builder = PBSDKData.CrashLog.newBuilder();
        builder.addAllCrashes(Agent.getImpl().getHarvestConfig().getCrashStore().takeSaved());
        for (CrashInfo crashInfo : pending) {
            builder.addCrashes(crashInfo.getCrash());
        }
        pending.clear();
        return builder.getCrashesCount() == 0 ? null : builder;
    }
}
