/*
 * Runnable run by CrashHandler on its own thread; it sends one crash record, then any saved data,
 * and finally exits the agent.
 */
package welvilio.crash;

import welvilio.com.welvilio.agent.android.harvest.HarvestSender;

import com.welvilio.agent.android.AgentHost;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.sdk.proto.PBSDKTransfer;

import java.util.ArrayList;

final class CrashUploader implements Runnable {
    private PBSDKTransfer.UploadData.Builder pendingCrash;
    private AgentHost agent;
    private HarvestSender uploadStore;

    public CrashUploader(CrashReporter crashReporter, PBSDKTransfer.UploadData.Builder crashBuilder, AgentHost welvilioAgent) {
        pendingCrash = crashBuilder;
        agent = welvilioAgent;
        uploadStore = CrashReporter.harvestManager.getSender();
    }

    @Override
    public final void run() {
        PBSDKTransfer.UploadData.Builder pending = pendingCrash;
        // The single crash is sent only when the SDK is enabled, a record exists and the config
        // response allows reporting; the saved data below is sent in every case.
        if (Welvilio.enabled() && pending != null) {
            PBSDKTransfer.UploadDataRequest.Builder builder = PBSDKTransfer.UploadDataRequest.newBuilder();
            CrashReporter.logger.info("*****************************************uploading single crash data*****************************************");
            if (CrashReporter.configResponse == null) {
                CrashReporter.logger.debug("**********configResponse null!!!!!!!!!!************");
            } else if (!CrashReporter.configResponse.isReportEnabled()) {
                CrashReporter.logger.debug("**********No need report from configResponse!************");
            } else {
                pending.setStatmainid(CrashReporter.configResponse.getStatMainId());
                long monitorOffset = CrashReporter.configResponse.getMonitorOffset();
                // Adds the server offset only when the two values differ in digit count: monitor
                // time 7000 with offset 123456789 becomes 123463789, while 7000 with offset 5000
                // stays 7000.
                if (String.valueOf(pending.getMonitorTime()).length() != String.valueOf(monitorOffset).length()) {
                    pending.setMonitorTime(monitorOffset + pending.getMonitorTime());
                }
                builder.addDatas(pending);
                uploadStore.sendRequest(builder);
            }
        }
        ArrayList list = uploadStore.loadSaved();
        // Saved data is sent and then cleared; the uploading flag is reset and the agent exited
        // whether or not anything was sent.
        if (list.size() > 0) {
            CrashReporter.logger.info("****************************uploading saved data****************************");
            uploadStore.sendSaved(list);
            uploadStore.clearSaved();
        }
        uploadStore.setUploading(false);
        agent.exitAgent();
    }
}
