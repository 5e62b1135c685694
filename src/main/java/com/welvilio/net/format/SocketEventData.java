package com.welvilio.net.format;

/**
 * One socket event from the net hook: times (sec + µsec), socket, process, event type, IPv4
 * addresses (first octet lowest) and ports, error code, payload and whether the app was in background.
 */
public final class SocketEventData {
    public long start_sec;
    public long start_usec;
    public long end_sec;
    public long end_usec;
    public int s;
    public int pid;
    public int type;
    public int localIP;
    public int localPort;
    public int remoteIP;
    public int remotePort;
    public int errCode;
    public byte[] content;
    public boolean background;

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

    public int getS() {
        return s;
    }

    public int getPid() {
        return pid;
    }

    public int getType() {
        return type;
    }

    public int getLocalIP() {
        return localIP;
    }

    public int getLocalPort() {
        return localPort;
    }

    public int getRemoteIP() {
        return remoteIP;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getErrCode() {
        return errCode;
    }

    public byte[] getContent() {
        return content;
    }

    public boolean isBackground() {
        return background;
    }
}
