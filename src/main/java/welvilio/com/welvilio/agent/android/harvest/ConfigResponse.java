package welvilio.com.welvilio.agent.android.harvest;

import org.json.JSONObject;

/**
 * The server's config for this app. Until it arrives the agent runs with everything on and a 60 s
 * upload interval.
 */
public final class ConfigResponse {
    private final DataTimer dataTimer;
    private final String appId;
    private volatile boolean enabled = true;
    private volatile boolean reportEnabled = true;
    private volatile boolean saveData = true;
    private volatile boolean upload = true;
    private volatile String statMainId = "";
    private volatile long monitorOffset = 0L;
    private volatile int interval = 60;
    private volatile boolean sampling = true;
    private volatile boolean background = false;

    ConfigResponse(DataTimer timer, String appKey) {
        dataTimer = timer;
        appId = appKey == null ? "" : appKey;
    }

    /**
     * agentTimeMs is the agent's relative time now; the server's time (epoch ms) minus it is the
     * offset that turns relative monitor times into server times.
     */
    final void update(JSONObject json, long agentTimeMs) {
        enabled = json.optBoolean("enabled", enabled);
        reportEnabled = json.optBoolean("report_crash", reportEnabled);
        saveData = json.optBoolean("save_data", saveData);
        upload = json.optBoolean("upload", upload);
        statMainId = json.optString("statmainid", statMainId);
        if (json.has("server_time")) {
            monitorOffset = json.optLong("server_time") - agentTimeMs;
        }
        interval = json.optInt("interval", interval);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isReportEnabled() {
        return reportEnabled;
    }

    final boolean shouldSaveData() {
        return saveData;
    }

    final boolean shouldUpload() {
        return upload;
    }

    public final String getStatMainId() {
        return statMainId;
    }

    public final long getMonitorOffset() {
        return monitorOffset;
    }

    /**
     * Seconds between periodic uploads.
     */
    final int getInterval() {
        return interval;
    }

    public final String getAppId() {
        return appId;
    }

    public final DataTimer getDataTimer() {
        return dataTimer;
    }

    /**
     * Stops the periodic uploads until the app is back in foreground.
     */
    public final void stopSampling() {
        dataTimer.stop();
    }

    public final void setSampling(boolean sampling) {
        this.sampling = sampling;
    }

    public final void setBackground(boolean background) {
        this.background = background;
    }
}
