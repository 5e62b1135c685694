/*
 * Measures latency as the time taken to open a TCP connection to each URL's host and port; the
 * socket is closed at once. One background thread, replaced on each start, makes countPerRound
 * connects per URL and then sleeps. Successful times go into a bounded list shared with
 * getPingAverage; failed connects add nothing.
 */
package com.welvilio.agent.android.util;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.LinkedList;

/**
 * Network quality probe: a daemon thread times TCP connects to the check addresses every interval and
 * keeps the last samples. getPingAverage() is their mean in ms, 2000 while there is none.
 */
public final class NativeTcpPing {
    private static final NativeTcpPing instance = new NativeTcpPing();
    /**
     * Callers also get 2000 until at least one connect has succeeded.
     */
    private static final int NO_VALUE = 2000;
    private final LinkedList<Integer> samples = new LinkedList<Integer>();
    private Thread pingThread;

    public static NativeTcpPing getInstance() {
        return instance;
    }

    public synchronized void startPing(final String[] urls, final int timeoutMs, final int intervalMs, final int countPerRound, final int keep) {
        // The old thread is interrupted, not joined. It finishes its current round and then ends
        // at the sleep, so its samples may briefly mix with the new thread's.
        stopPing();
        pingThread = new Thread("TcpPing") {
            @Override
            public void run() {
                while (!isInterrupted()) {
                    for (String url : urls) {
                        for (int i = 0; i < countPerRound; i++) {
                            ping(url, timeoutMs, keep);
                        }
                    }
                    try {
                        Thread.sleep(intervalMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        pingThread.setDaemon(true);
        pingThread.start();
    }

    private void ping(String url, int timeoutMs, int keep) {
        try {
            URL target = new URL(url);
            int port = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
            long start = System.nanoTime();
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(target.getHost(), port), timeoutMs);
            } finally {
                socket.close();
            }
            // Nanoseconds are truncated to whole milliseconds, so 12.9 ms counts as 12. The time
            // includes the host lookup done by InetSocketAddress.
            int ms = (int) ((System.nanoTime() - start) / 1000000L);
            synchronized (samples) {
                samples.addLast(ms);
                // The oldest samples drop first; with keep 3 and times 10, 20, 30, 40, the list
                // holds 20, 30, 40.
                while (samples.size() > keep) {
                    samples.removeFirst();
                }
            }
        } catch (Exception e) {
            // unreachable or timed out: no sample
        }
    }

    public synchronized void stopPing() {
        if (pingThread != null) {
            pingThread.interrupt();
            pingThread = null;
        }
    }

    public int getPingAverage() {
        synchronized (samples) {
            if (samples.isEmpty()) {
                return NO_VALUE;
            }
            long sum = 0;
            for (int ms : samples) {
                sum += ms;
            }
            // Integer division, so samples of 10 and 11 average to 10.
            return (int) (sum / samples.size());
        }
    }
}
