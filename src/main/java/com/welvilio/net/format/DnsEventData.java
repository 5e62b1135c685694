package com.welvilio.net.format;

/**
 * One DNS lookup from the net hook: host name, times (sec + µsec), resolved IPv4 (first octet
 * lowest), error code and whether the app was in background.
 */
public final class DnsEventData {
    public String hostname;
    public long start_sec;
    public long start_usec;
    public long end_sec;
    public long end_usec;
    public int ip;
    public int errCode;
    public boolean background;

    public String getHostname() {
        return hostname;
    }

    public long getStart_sec() {
        return start_sec;
    }

    public long getStart_usec() {
        return start_usec;
    }

    public long getEnd_sec() {
        return end_sec;
    }

    public long getEnd_usec() {
        return end_usec;
    }

    public int getIp() {
        return ip;
    }

    public int getErrCode() {
        return errCode;
    }

    public boolean isBackground() {
        return background;
    }
}
