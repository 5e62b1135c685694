/*
 * Holds agent settings on two levels. Instance fields hold per-app options that are set and read
 * through plain accessors. Static fields hold the config and upload host names and three sets of
 * resolved IP:port strings shared by every instance. setHostAddresses parses a URL, resolves its
 * host through DNS, and stores IP:port:path strings through ConfigStore. It then adds the IP:port
 * strings to the set chosen by the URL type.
 */
package com.welvilio.agent.android;

import welvilio.com.welvilio.agent.android.util.ConfigStore;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Configuration settings for the Welvilio agent.
 */
public final class AgentConfig {
    /**
     * The config, upload and network-check addresses are settings (system properties
     * welvilio.configUrl, welvilio.uploadUrl, welvilio.networkCheckUrl) with the built-in values as defaults.
     */
    private String configUrl = System.getProperty("welvilio.configUrl", "https://config.example/config/");
    /**
     * Both hosts start as init.example. They are replaced as soon as setHostAddresses parses a
     * non-empty host for type 0 or 1, even if the DNS lookup that follows fails.
     */
    private static String configHost;
    private static String uploadHost;
    /**
     * The three sets are created once in the static block and never replaced; setHostAddresses
     * only clears them or adds to them.
     */
    private static Set configAddresses;
    private static Set uploadAddresses;
    private static Set tcpingAddresses;
    private String appKey;
    /**
     * 是否上传位置信息
     */
    private boolean locationEnabled;
    private boolean asyncEnabled;
    private String networkCheckUrl = System.getProperty("welvilio.networkCheckUrl", "http://www.baidu.com:80");
    private String customTag = "";
    private boolean crashReportEnabled = true;
    /**
     * Defaults to 1.0; setLaunchRate stores any float without a range check.
     */
    private float launchRate = 1.0F;
    private static final Logger log;

    static {
        configHost = "init.example";
        uploadHost = "init.example";
        log = LoggerFactory.getLogger();

        // 创建HashSet
        configAddresses = new HashSet();
        uploadAddresses = new HashSet();
        tcpingAddresses = new HashSet();
    }


    /**
     * 根据url配置对应的服务域名
     * 里面有IP拼接
     */
    public static boolean setHostAddresses(String ipUrl, int urlType, boolean clear) {
        // Returns true only when the URL parses, has a non-empty host and resolves to at least one
        // address. The unknown-type branch also returns true. A malformed URL or an unresolvable
        // host is logged, returns false and leaves the sets unchanged.
        boolean ret = false;

        try {
            // 通过用户给的url  拆分出主机名和路径
            URL originalUrl = new URL(ipUrl);
            String originalHost = originalUrl.getHost();
            String filePath = originalUrl.getPath();
            int originalPort = originalUrl.getPort();
            // A URL without an explicit port uses its scheme's default, so https gives 443 and
            // http gives 80.
            originalPort = originalPort == -1 ? originalUrl.getDefaultPort() : originalPort;


            if (originalHost == null || originalHost.length() <= 0) {
                log.error("err : get host from url error!");
            } else {

                switch (urlType) {
                    case 0:
                        // 如果是配置类地址
                        configHost = originalHost;
                        break;
                    case 1:
                        // 如果是上传地址
                        uploadHost = originalHost;
                        break;
                }

                // 根据域名(有可能是多个IP)得到IP地址数组
                InetAddress[] hostAddresses = InetAddress.getAllByName(originalHost);
                int size = hostAddresses.length;

                if (size > 0) {

                    // 创建相同大小的字符串集合
                    String[] urlTemp = new String[size];
                    String[] hostTemp = new String[size];

                    for (int i = 0; i < hostAddresses.length; i++) {
                        // IP地址 + 端口
                        hostTemp[i] = hostAddresses[i].getHostAddress() + ":" + originalPort;
                        // IP地址 + 端口 + 路径
                        urlTemp[i] = hostAddresses[i].getHostAddress() + ":" + originalPort + filePath;
                    }


                    // set addresses
                    // 根据不同的类型进行操作
                    switch (urlType) {
                        case 0:
                            // 保存配置地址
                            ConfigStore.saveAddresses("configUrl", urlTemp);
                            // With clear set, the old IPs are removed before the new ones are
                            // added. Without it, the new ones merge with the old and the HashSet
                            // drops duplicates.
                            if (clear && configAddresses.size() > 0) {
                                configAddresses.clear();
                            }

                            // 配置服务器的地址  IP:端口
                            Collections.addAll(AgentConfig.configAddresses, hostTemp);
                            break;
                        case 1:
                            // 保存上传地址
                            ConfigStore.saveAddresses("uploadUrl", urlTemp);
                            if (clear && uploadAddresses.size() > 0) {
                                uploadAddresses.clear();
                            }

                            // 上传服务器的地址  IP:端口
                            Collections.addAll(AgentConfig.uploadAddresses, hostTemp);
                            break;
                        case 2:
                            // The tcping type persists the original URL rather than IP strings.
                            // Clearing replaces the stored list with that URL; otherwise the URL
                            // is appended. When clear is true but the set is already empty, the
                            // append branch runs.
                            if (clear && tcpingAddresses.size() > 0) {
                                tcpingAddresses.clear();
                                String[] addrs = {ipUrl};
                                ConfigStore.saveAddresses("tcpingUrl", addrs);
                            } else {
                                String[] addrs = {ipUrl};
                                ConfigStore.appendAddresses("tcpingUrl", addrs, true);
                            }

                            Collections.addAll(tcpingAddresses, hostTemp);
                            break;
                        default:
                            log.error("Unknown type");
                            break;
                    }

                    ret = true;
                }
            }
        } catch (MalformedURLException e) {
            log.exception("BRSDK-AC", e);
        } catch (UnknownHostException e) {
            log.exception("BRSDK-AC", e);
        }

        return ret;
    }

    /**
     * uploadHost does not affect it.
     */
    public static String getUploadUrl() {
        // The system property is read on every call, so a changed welvilio.uploadUrl applies to
        // the next caller.
        return System.getProperty("welvilio.uploadUrl", "http://upload.example/upload/");
    }

    /**
     * These getters return the live static sets, not copies, so later calls to setHostAddresses
     * show through references returned earlier.
     */
    public static Set getConfigAddresses() {
        return configAddresses;
    }

    public static Set getUploadAddresses() {
        return uploadAddresses;
    }

    public static Set getTcpingAddresses() {
        return tcpingAddresses;
    }

    public static String getConfigHost() {
        return configHost;
    }

    public static String getUploadHost() {
        return uploadHost;
    }

    public final String getAppKey() {
        return appKey;
    }


    public final void setLaunchRate(float launchRate) {
        log.info("launch rate : " + launchRate);
        this.launchRate = launchRate;
    }


    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final void setLocationEnabled(boolean use) {
        log.info("use location service : " + use);
        locationEnabled = use;
    }

    public final String getCustomTag() {
        return customTag;
    }

    public final void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    public final void setCrashReportEnabled(boolean report) {
        log.info("report crash : " + report);
        crashReportEnabled = report;
    }


    public final void setAsyncEnabled(boolean use) {
        log.info("use asynchronism : " + use);
        asyncEnabled = use;
    }

    public final boolean isLocationEnabled() {
        return locationEnabled;
    }

    public final boolean isAsyncEnabled() {
        return asyncEnabled;
    }

    public final boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    public final float getLaunchRate() {
        return launchRate;
    }

    /**
     * The value is fixed when the instance is created from welvilio.configUrl. There is no setter,
     * so later property changes do not reach an existing instance.
     */
    public final String getConfigUrl() {
        return configUrl;
    }

    /**
     * Like the config URL, it is read from welvilio.networkCheckUrl once, at construction.
     */
    public final String getNetworkCheckUrl() {
        return networkCheckUrl;
    }


}
