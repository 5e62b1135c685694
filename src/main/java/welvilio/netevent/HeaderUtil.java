package welvilio.netevent;

import com.welvilio.agent.android.AgentConfig;

/**
 * HTTP header helpers for the net event handler.
 */
final class HeaderUtil {
    /**
     * The status code of "HTTP/1.x NNN ..."; NumberFormatException when there is none.
     */
    static int parseStatusCode(String response) {
        int space = response.indexOf(' ');
        if (!response.startsWith("HTTP/") || space < 0 || response.length() < space + 4) {
            throw new NumberFormatException("no status line");
        }
        return Integer.parseInt(response.substring(space + 1, space + 4));
    }

    /**
     * The value of header name (any case) in the header text, or null.
     */
    static String getHeaderValue(String name, String headers) {
        String prefix = name.toLowerCase() + ":";
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith(prefix)) {
                return line.substring(prefix.length()).trim();
            }
        }
        return null;
    }

    /**
     * The agent's own config and upload hosts are not monitored.
     */
    static boolean isExcludedHost(String host) {
        return host.equals(AgentConfig.getConfigHost()) || host.equals(AgentConfig.getUploadHost());
    }
}
