// Stand-in for the time server that BtimePinger asks for the server time: one HTTP server on
// 127.0.0.1 whose every answer is its clock in ms as a plain number. Its clock can be set ahead of or
// behind this machine's (offsetMs).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class TimeServer {
    /** how far the server's clock is ahead of this machine's, in ms */
    public volatile long offsetMs = 0;

    private final HttpServer server;

    private TimeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/btime", this::serve);
        server.start();
    }

    /** Starts the server and points the time-server setting (appmon.btimeUrl) at it. */
    public static TimeServer start() throws IOException {
        TimeServer timeServer = new TimeServer();
        System.setProperty("appmon.btimeUrl", "http://127.0.0.1:" + timeServer.server.getAddress().getPort() + "/btime");
        return timeServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = String.valueOf(System.currentTimeMillis() + offsetMs).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
