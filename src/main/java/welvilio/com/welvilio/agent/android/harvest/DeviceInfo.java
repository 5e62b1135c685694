/*
 * Gathers a device id, the app version and fixed device facts into a cached DevInfo protobuf, and
 * also finds the device's IPv4 address. start() fills the cache. getDeviceId, getAppVersion and
 * buildDevInfo first call start() when the cache is empty, all under the object's lock.
 * buildDevInfo copies the cached message into a fresh builder and attaches a new device-state
 * sample each time.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.welvilio.agent.android.Agent;
import com.welvilio.sdk.proto.PBSDKData;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * The device and the app: gathered once, by start() or by the first getter; each DevInfo also carries
 * the device state sampled when it is built.
 */
public final class DeviceInfo {
    private final Context context;
    private String deviceId = "";
    private String appVersion = "";
    private PBSDKData.DevInfo devInfo;

    DeviceInfo(Context context) {
        this.context = context;
    }

    public final synchronized void start() {
        // ANDROID_ID can be null or empty, and the next branch covers both.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.length() == 0) {
            // no ANDROID_ID: an id made once and kept
            SharedPreferences prefs = context.getSharedPreferences("welvilio_device", Context.MODE_PRIVATE);
            deviceId = prefs.getString("device_id", null);
            if (deviceId == null) {
                // The random UUID is stored with apply(), so later runs read the same id back.
                deviceId = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", deviceId).apply();
            }
        }
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName or a lookup failure both leave an empty version string.
            appVersion = versionName == null ? "" : versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        devInfo = PBSDKData.DevInfo.newBuilder()
                .setDeviceId(deviceId)
                .setModel(Build.MODEL)
                .setManufacturer(Build.MANUFACTURER)
                .setOsVersion(Build.VERSION.RELEASE)
                .setSdkInt(Build.VERSION.SDK_INT)
                .setResolution(dm.widthPixels + "x" + dm.heightPixels)
                .setPackageName(context.getPackageName())
                .setAppVersion(appVersion)
                .setAgentVersion(Agent.getAgentVersion())
                .build();
    }

    public final synchronized String getDeviceId() {
        // Checks devInfo rather than deviceId because start() sets devInfo last, so once it is set
        // every field start() writes is ready.
        if (devInfo == null) {
            start();
        }
        return deviceId;
    }

    public final synchronized String getAppVersion() {
        if (devInfo == null) {
            start();
        }
        return appVersion;
    }

    /**
     * The first non-loopback IPv4 of this device, first octet lowest; 0 when there is none.
     */
    public final int getDeviceIp() {
        try {
            // Returns on the first match, in the order the system lists interfaces and their
            // addresses.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        byte[] b = addr.getAddress();
                        // Packs the four octets with the first one in the low byte: octets 1, 2,
                        // 3, 4 give 1 + (2<<8) + (3<<16) + (4<<24) = 67305985. A last octet of 128
                        // or more makes the int negative.
                        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
                    }
                }
            }
        } catch (Exception e) {
            // no interface list
        }
        // Also reached when listing interfaces throws, so 0 means either no address or no list.
        return 0;
    }

    public final PBSDKData.DevInfo.Builder buildDevInfo() {
        PBSDKData.DevInfo info;
        synchronized (this) {
            if (devInfo == null) {
                start();
            }
            info = devInfo;
        }
        // toBuilder leaves the cached message unchanged. The state sample is taken after the lock
        // is released, so taking it does not block the other getters.
        return info.toBuilder().setDevState(Agent.getImpl().getHarvester().buildDeviceStateInfo());
    }
}
