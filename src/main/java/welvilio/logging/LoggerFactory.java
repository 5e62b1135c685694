/*
 * Hands every caller the same shared Logger instance.
 */
package welvilio.logging;

public final class LoggerFactory {
    /**
     * The single logger shared by all callers.
     */
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }
}
