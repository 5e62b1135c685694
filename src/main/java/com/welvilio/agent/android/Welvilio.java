/*
 * Builds an AgentConfig through a chain of calls and hands it to AgentImpl.start. The static
 * enabled flag is shared by all instances. Once a start leaves the host both running and enabled,
 * later starts are refused.
 */
package com.welvilio.agent.android;

import android.content.Context;

import welvilio.com.welvilio.agent.android.AgentImpl;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;

import java.net.MalformedURLException;

/**
 * Entry point the app calls: Welvilio.withApplicationToken(token).withLocationServiceEnabled(b).start(context).
 * enabled() tells whether the agent is running; the agent clears it through exitAgent().
 */
public final class Welvilio {
    public static final Logger log = LoggerFactory.getLogger();
    private static volatile boolean enabled = false;
    private final AgentConfig agentConfig = new AgentConfig();

    private Welvilio(String token) {
        agentConfig.setAppKey(token);
    }

    public static Welvilio withApplicationToken(String token) {
        return new Welvilio(token);
    }

    public Welvilio withLocationServiceEnabled(boolean use) {
        agentConfig.setLocationEnabled(use);
        return this;
    }

    public void start(Context context) {
        // A start that failed, or that left the agent disabled, keeps the flag false, so start may
        // be tried again.
        if (enabled) {
            log.warn("BRAgent already started");
            return;
        }
        try {
            AgentImpl.start(context, agentConfig);
            // The host is read from Agent after start returns, so it must have been set by then or
            // this line throws.
            enabled = Agent.getImpl().isRunning() && Agent.getImpl().isEnabled();
        } catch (MalformedURLException e) {
            log.error("BRAgent start failed", e);
        }
    }

    public static boolean enabled() {
        return enabled;
    }

    public static void exitAgent() {
        enabled = false;
    }
}
