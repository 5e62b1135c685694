package welvilio.logging;

/**
 * Switch for the agent's verbose logs (builder dumps, per-record traces). Off by default.
 */
public final class LogConfig {
    public static boolean debugEnabled = false;
}
