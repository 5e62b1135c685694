package welvilio.com.welvilio.agent.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Build;
import android.text.TextUtils;

import com.welvilio.agent.android.Agent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Address lists kept in the agent's preferences, comma separated, and the device's DNS server.
 */
public final class ConfigStore {
    private static final String PREFS = "welvilio_config";

    private static SharedPreferences prefs() {
        return Agent.getImpl().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveAddresses(String key, String[] addrs) {
        // apply() writes in the background and replaces whatever the key held before.
        prefs().edit().putString(key, TextUtils.join(",", addrs)).apply();
    }

    public static void appendAddresses(String key, String[] addrs, boolean dedupe) {
        // An unset key reads as "". The length check keeps that from becoming one empty entry,
        // since "".split(",") yields [""].
        String saved = prefs().getString(key, "");
        ArrayList<String> list = new ArrayList<String>();
        if (saved.length() > 0) {
            list.addAll(Arrays.asList(saved.split(",")));
        }
        for (String addr : addrs) {
            // With dedupe on, an address already stored or added earlier in this call is skipped.
            // Stored "a,b" plus {"b","c","c"} gives "a,b,c"; with dedupe off it gives "a,b,b,c,c".
            if (!dedupe || !list.contains(addr)) {
                list.add(addr);
            }
        }
        prefs().edit().putString(key, TextUtils.join(",", list)).apply();
    }

    /**
     * Dotted IPv4 of the active network's first DNS server, "0.0.0.0" when unknown.
     */
    public static String getDnsServer() {
        try {
            // getActiveNetwork exists only from API 23, so older devices go straight to the
            // fallback.
            if (Build.VERSION.SDK_INT >= 23) {
                ConnectivityManager cm = (ConnectivityManager) Agent.getImpl().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                LinkProperties lp = cm.getLinkProperties(cm.getActiveNetwork());
                if (lp != null) {
                    for (InetAddress dns : lp.getDnsServers()) {
                        // IPv6 servers are passed over, and the first IPv4 one in the list wins.
                        if (dns instanceof Inet4Address) {
                            return dns.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // no DNS known
        }
        // Reached on old API levels, with no active network or link properties, with no IPv4
        // server, or after any exception.
        return "0.0.0.0";
    }
}
