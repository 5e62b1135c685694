/*
 * Builds and owns the agent's harvest parts from the host's context and config, and fetches the
 * server config. The constructor creates the timer before ConfigResponse because ConfigResponse
 * keeps the timer. DataTimer and HarvestSender get this object back and read its config only
 * later. requestConfig POSTs a protobuf header, parses the JSON reply into ConfigResponse and
 * restarts the timer so a new interval applies. Each should* check needs the master enabled switch
 * and its own switch.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.Context;
import android.os.SystemClock;

import welvilio.crash.CrashStore;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;

import com.welvilio.agent.android.AgentHost;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the agent's harvest parts and the config the server sends.
 */
public final class HarvestConfig {
    private static final Logger logger = LoggerFactory.getLogger();
    private final AgentHost agentHost;
    private final DeviceStateCollector networkMonitor;
    private final DataTimer dataTimer;
    private final ConfigResponse configResponse;
    private final LifecycleTracker lifecycleTracker = new LifecycleTracker();
    private final DeviceInfo deviceInfo;
    private final HarvestSender sender;
    private final CrashStore crashStore;
    private volatile boolean active = true;

    public HarvestConfig(AgentHost host) {
        agentHost = host;
        Context context = host.getContext();
        networkMonitor = new DeviceStateCollector(context);
        // DataTimer only stores this reference here; it calls getConfigResponse() in start(),
        // after the constructor has set that field.
        dataTimer = new DataTimer(this);
        configResponse = new ConfigResponse(dataTimer, host.getAgentConfig().getAppKey());
        deviceInfo = new DeviceInfo(context);
        sender = new HarvestSender(this, context);
        crashStore = new CrashStore(context);
    }

    /**
     * POSTs the SDK header to the config URL and applies the JSON answer to the config response.
     */
    public final void requestConfig() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(agentHost.getAgentConfig().getConfigUrl()).openConnection();
            // Connecting and reading each time out after 10 seconds; a timeout throws into the
            // catch and leaves the config unchanged.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            OutputStream out = conn.getOutputStream();
            new SDKProtoHeaderBuilder(this).buildSDKProtoHeader().build().writeTo(out);
            out.close();
            int code = conn.getResponseCode();
            // Any status other than 200 keeps the current default or earlier config and skips the
            // timer restart.
            if (code != HttpURLConnection.HTTP_OK) {
                logger.error("config request answered " + code);
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            // The second argument is the agent's relative time now, uptime minus the host's time
            // offset, from which ConfigResponse derives the offset to server time.
            configResponse.update(new JSONObject(body.toString("UTF-8")), SystemClock.uptimeMillis() - agentHost.getTimeOffset());
            logger.info("config : enabled=" + configResponse.isEnabled() + " report=" + configResponse.isReportEnabled()
                    + " interval=" + configResponse.getInterval());
            // Reschedules only a timer that is already running, so a new interval reaches an
            // active timer at once.
            dataTimer.restart();
        } catch (Exception e) {
            logger.error("config request failed", e);
        } finally {
            // The connection is closed on every path, including early return and failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public final HarvestSender getSender() {
        return sender;
    }

    public final boolean shouldSaveData() {
        // Both switches must be on: with enabled false nothing is saved, even if save_data is
        // true.
        return configResponse.isEnabled() && configResponse.shouldSaveData();
    }

    public final boolean shouldUpload() {
        return configResponse.isEnabled() && configResponse.shouldUpload();
    }

    public final boolean isUploadEnabled() {
        return shouldUpload();
    }

    /**
     * Returns what the device-state collector's updateAccessMode reports.
     */
    public final boolean isNetAvailable() {
        return networkMonitor.updateAccessMode();
    }

    public final DataTimer getDataTimer() {
        return dataTimer;
    }

    public final DeviceStateCollector getNetworkMonitor() {
        return networkMonitor;
    }

    public final ConfigResponse getConfigResponse() {
        return configResponse;
    }

    /**
     * Returns the same ConfigResponse object as getConfigResponse.
     */
    public final ConfigResponse getAppConfig() {
        return configResponse;
    }

    public final LifecycleTracker getLifecycleTracker() {
        return lifecycleTracker;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * getAppInfo and getNetworkState return the same DeviceInfo object as getDeviceInfo.
     */
    public final DeviceInfo getAppInfo() {
        return deviceInfo;
    }

    public final DeviceInfo getNetworkState() {
        return deviceInfo;
    }

    public final CrashStore getCrashStore() {
        return crashStore;
    }
}
