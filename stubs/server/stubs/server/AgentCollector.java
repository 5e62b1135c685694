// Stand-in for the monitoring agent's servers: its config server and its upload collector, one HTTP
// server on 127.0.0.1. /config/ reads the SDK header the agent posts and answers the config set here
// (JSON); /upload/ parses each UploadDataRequest (protobuf) and keeps it for tests and the start to read.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvilio.sdk.proto.PBSDKTransfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public final class AgentCollector {
    /** the config answered to the agent */
    public volatile boolean enabled = true;
    public volatile boolean reportCrash = true;
    public volatile int intervalSeconds = 60;
    public volatile String statMainId = "stat-main-1";

    /** what the agent sent */
    public final List<PBSDKTransfer.SDKProtoHeader> configRequests = new CopyOnWriteArrayList<>();
    public final List<PBSDKTransfer.UploadDataRequest> uploads = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private AgentCollector() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config/", this::config);
        server.createContext("/upload/", this::upload);
        server.start();
    }

    /**
     * Starts the collector and points the agent's address settings at it.
     */
    public static AgentCollector start() throws IOException {
        AgentCollector collector = new AgentCollector();
        String base = "http://127.0.0.1:" + collector.server.getAddress().getPort();
        System.setProperty("welvilio.configUrl", base + "/config/");
        System.setProperty("welvilio.uploadUrl", base + "/upload/");
        System.setProperty("welvilio.networkCheckUrl", base);
        return collector;
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        configRequests.add(PBSDKTransfer.SDKProtoHeader.parseFrom(readBody(exchange)));
        String json = "{\"enabled\":" + enabled + ",\"report_crash\":" + reportCrash
                + ",\"statmainid\":\"" + statMainId + "\",\"server_time\":" + System.currentTimeMillis()
                + ",\"interval\":" + intervalSeconds + "}";
        answer(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange exchange) throws IOException {
        try {
            uploads.add(PBSDKTransfer.UploadDataRequest.parseFrom(readBody(exchange)));
            answer(exchange, 200, new byte[0]);
        } catch (IOException e) {
            answer(exchange, 400, new byte[0]);
        }
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * Every UploadData received so far, in order.
     */
    public List<PBSDKTransfer.UploadData> datas() {
        List<PBSDKTransfer.UploadData> all = new CopyOnWriteArrayList<>();
        for (PBSDKTransfer.UploadDataRequest request : uploads) {
            all.addAll(request.getDatasList());
        }
        return all;
    }

    /**
     * Waits up to timeoutMs for an UploadData that matches; null if none came.
     */
    public PBSDKTransfer.UploadData awaitData(Predicate<PBSDKTransfer.UploadData> match, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (PBSDKTransfer.UploadData data : datas()) {
                if (match.test(data)) {
                    return data;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
