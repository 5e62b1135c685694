/*
 * Sends upload data to the collector and keeps a backlog in a file. send either saves the data,
 * when upload is off or there is no network and saving is allowed, or stamps it, puts it after
 * every saved record in one request and POSTs that. Success deletes the backlog, and failure
 * appends the new data to it. Records are written length-delimited so loadSaved can read them back
 * one at a time. send calls sendRequest while holding the object's lock, which Java's reentrant
 * monitors allow.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.Context;

import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKTransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Sends uploads to the collector (HTTP POST of an UploadDataRequest). What cannot be sent is kept in
 * the app's files and goes with the next upload.
 */
public final class HarvestSender {
    private static final Logger logger = LoggerFactory.getLogger();
    private final HarvestConfig harvestConfig;
    private final File savedFile;
    private volatile boolean uploading = false;

    HarvestSender(HarvestConfig config, Context context) {
        harvestConfig = config;
        // The backlog sits in the app's private files directory under a fixed name.
        savedFile = new File(context.getFilesDir(), "welvilio_uploads");
    }

    public final synchronized void send(PBSDKTransfer.UploadData.Builder data) {
        // Data saved here is not stamped yet; it gets stamped when it is later loaded and sent.
        if (!harvestConfig.shouldUpload() || !harvestConfig.isNetAvailable()) {
            if (harvestConfig.shouldSaveData()) {
                save(data);
            }
            return;
        }
        stamp(data);
        ArrayList saved = loadSaved();
        PBSDKTransfer.UploadDataRequest.Builder request = PBSDKTransfer.UploadDataRequest.newBuilder();
        // Saved records go in before the new one, so the request keeps oldest-first order.
        for (Object old : saved) {
            PBSDKTransfer.UploadData.Builder oldData = (PBSDKTransfer.UploadData.Builder) old;
            stamp(oldData);
            request.addDatas(oldData);
        }
        request.addDatas(data);
        // On failure only the new data is appended; the saved records are still in the file, so
        // the next send retries all of them.
        if (sendRequest(request)) {
            if (saved.size() > 0) {
                clearSaved();
            }
        } else {
            save(data);
        }
    }

    /**
     * statmainid and server time base from the config, as CrashUploader does for a crash.
     */
    private void stamp(PBSDKTransfer.UploadData.Builder data) {
        ConfigResponse configResponse = harvestConfig.getConfigResponse();
        data.setStatmainid(configResponse.getStatMainId());
        long monitorOffset = configResponse.getMonitorOffset();
        // Adds the offset only when the digit counts differ, which keeps a record from being
        // shifted twice. A relative time of 5000 (4 digits) with an offset of 1000000000000 (13
        // digits) becomes 1000000005000, and stamping that again finds 13 digits on both sides and
        // leaves it. With no server time yet the offset is 0, so adding it changes nothing.
        if (String.valueOf(data.getMonitorTime()).length() != String.valueOf(monitorOffset).length()) {
            data.setMonitorTime(monitorOffset + data.getMonitorTime());
        }
    }

    /**
     * POSTs the request with this device's header; true when the collector answered 2xx.
     */
    public final synchronized boolean sendRequest(PBSDKTransfer.UploadDataRequest.Builder request) {
        uploading = true;
        try {
            // A header the request already has is kept.
            if (!request.hasHeader()) {
                request.setHeader(new SDKProtoHeaderBuilder(harvestConfig).buildSDKProtoHeader());
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(AgentConfig.getUploadUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            int code;
            try {
                OutputStream out = conn.getOutputStream();
                try {
                    request.build().writeTo(out);
                } finally {
                    out.close();
                }
                code = conn.getResponseCode();
            } finally {
                // The connection is closed before the status is judged, whether writing succeeded
                // or threw.
                conn.disconnect();
            }
            // Any 2xx counts as success: 204 / 100 is 2, while 304 gives 3 and fails.
            if (code / 100 != 2) {
                logger.error("upload answered " + code);
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("upload failed", e);
            return false;
        } finally {
            uploading = false;
        }
    }

    private synchronized void save(PBSDKTransfer.UploadData.Builder data) {
        try {
            // true opens the file in append mode, so earlier saved records stay.
            OutputStream out = new FileOutputStream(savedFile, true);
            try {
                data.build().writeDelimitedTo(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            logger.error("save upload failed", e);
        }
    }

    public final synchronized ArrayList loadSaved() {
        ArrayList list = new ArrayList();
        if (!savedFile.exists()) {
            return list;
        }
        try {
            InputStream in = new FileInputStream(savedFile);
            try {
                PBSDKTransfer.UploadData data;
                // parseDelimitedFrom returns null at a clean end of stream; an IOException midway
                // keeps the records read so far.
                while ((data = PBSDKTransfer.UploadData.parseDelimitedFrom(in)) != null) {
                    list.add(data.toBuilder());
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            logger.error("load saved uploads failed", e);
        }
        return list;
    }

    public final void sendSaved(ArrayList list) {
        PBSDKTransfer.UploadDataRequest.Builder request = PBSDKTransfer.UploadDataRequest.newBuilder();
        for (Object saved : list) {
            PBSDKTransfer.UploadData.Builder data = (PBSDKTransfer.UploadData.Builder) saved;
            stamp(data);
            request.addDatas(data);
        }
        // Leaves the saved file as it is; clearSaved is what removes it.
        sendRequest(request);
    }

    public final synchronized void clearSaved() {
        // Deletes the whole backlog; for a missing file File.delete just returns false.
        savedFile.delete();
    }

    public final void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
