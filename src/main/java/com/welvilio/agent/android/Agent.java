/*
 * Holds the single AgentHost in a volatile static, so a host set by one thread is seen by the
 * others. Also reports fixed agent and rewriter version strings.
 */
package com.welvilio.agent.android;

/**
 * Holds the running agent host.
 */
public final class Agent {
    private static final String AGENT_VERSION = "1.0";
    private static final String CLASS_REWRITER_VERSION = "1.0";
    private static volatile AgentHost impl;

    public static AgentHost getImpl() {
        return impl;
    }

    public static void setImpl(AgentHost agentHost) {
        impl = agentHost;
    }

    /**
     * Second start stage: InitThread.
     */
    public static void start() {
        // Throws NullPointerException if setImpl has not been called yet.
        impl.startAgent();
    }

    public static String getAgentVersion() {
        return AGENT_VERSION;
    }

    public static String getClassRewriterVersion() {
        return CLASS_REWRITER_VERSION;
    }
}
