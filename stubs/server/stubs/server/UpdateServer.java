// Stand-in for the app's update server, on 127.0.0.1:18081 (the string update_soft_url points here).
// It serves the version file AppUpdateManager asks for (plat_<platform>_<s|b>_cid_<channel>.json: a
// JSON array whose first entry has verCode and apkurl) and the APK file that AppUpdateService downloads.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpdateServer {
    public static final int PORT = 18081;
    private static UpdateServer running;

    /** the version the server offers; the app updates when it is above its own versionCode */
    public volatile int verCode = 1;
    /** the APK it serves */
    public volatile byte[] apk = new byte[64 * 1024];
    /** when set, the server answers every request with 503 (a server that is down) */
    public volatile boolean down = false;
    /** the paths asked for, in order */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server, or returns the one already running, with its state reset. */
    public static synchronized UpdateServer start() throws IOException {
        if (running == null) {
            running = new UpdateServer();
        }
        running.verCode = 1;
        running.apk = new byte[64 * 1024];
        running.down = false;
        running.requests.clear();
        return running;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] body;
        if (down) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        } else if (path.startsWith("/plat_") && path.endsWith(".json")) {
            body = ("[{\"verCode\":\"" + verCode + "\",\"apkurl\":\"http://127.0.0.1:" + PORT + "/ldad.apk\"}]")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/ldad.apk")) {
            body = apk;
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
