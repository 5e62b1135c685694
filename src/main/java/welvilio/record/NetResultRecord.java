/*
 * Holds the state of one monitored connection, or of one DNS lookup, for the net event handler and
 * for NetResultStore. NetResultStore takes a record out once it is closed. The connect or DNS
 * builder carries the socket id, local port and end time. Each chunk's result goes through
 * addResult to NetEventHandler.processResult, together with this record's parsers and pending
 * builders. Finished requests and responses collect in two queues that NetResultStore drains after
 * the connect builder.
 */
package welvilio.record;

import welvilio.http.HttpParser;
import welvilio.netevent.NetEventHandler;

import com.welvilio.sdk.proto.PBSDKData;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One connection (or DNS lookup) seen by the net hook: its connect result, the HTTP requests and
 * responses paired on it, and the parse state between chunks.
 */
public final class NetResultRecord {
    public boolean connectFinished = false;
    public boolean expectContinue = false;
    public long sslStartUs = 0L;

    private final PBSDKData.NetResult.Builder connectBuilder;
    private final boolean keep;
    /**
     * Holds the socket for a connection but the int address for a DNS record, depending on the
     * constructor used.
     */
    private int socket;
    private boolean closed = false;
    private boolean ssl = false;
    /**
     * Stays -1 until setHttpState is called.
     */
    private int httpState = -1;
    private String host;
    private int sslTime;
    private PBSDKData.NetResult.Builder pendingRequest;
    private PBSDKData.NetResult.Builder pendingResponse;
    /**
     * Each direction gets its own parser, because each keeps its own message state across chunks.
     */
    private final HttpParser requestParser = new HttpParser();
    private final HttpParser responseParser = new HttpParser();
    /**
     * Concurrent queues let NetResultStore copy them while further results are added.
     */
    private final ConcurrentLinkedQueue<PBSDKData.NetResult.Builder> requests = new ConcurrentLinkedQueue<PBSDKData.NetResult.Builder>();
    private final ConcurrentLinkedQueue<PBSDKData.NetResult.Builder> responses = new ConcurrentLinkedQueue<PBSDKData.NetResult.Builder>();

    /**
     * A connection. keep: its payloads are kept for HTTP parsing and unanswered responses are kept too.
     */
    public NetResultRecord(PBSDKData.NetResult.Builder connect, int socket, boolean keep) {
        // keep sets both keepsContent and its inverse, dropsUnmatchedResponse.
        connectBuilder = connect;
        this.socket = socket;
        this.keep = keep;
    }

    /**
     * A DNS lookup: finished as soon as it is made.
     */
    public NetResultRecord(PBSDKData.NetResult.Builder dns, int ip, String hostname) {
        connectBuilder = dns;
        socket = ip;
        host = hostname;
        keep = false;
        // The record is closed at once, so the next getNetResults takes it together with its DNS
        // builder.
        closed = true;
    }

    /**
     * Hands one chunk's result to the request/response pairing.
     */
    public PBSDKData.NetResult addResult(int type, PBSDKData.NetResult result, byte[] content) {
        // Java passes the current values of httpState and the pending builders, so reassigning
        // them inside processResult reaches this record only through setHttpState and setPending.
        NetEventHandler.processResult(this, type, result, connectBuilder, httpState, pendingRequest, pendingResponse,
                requestParser, responseParser, host, content);
        // Returns the same result it was given, for chaining.
        return result;
    }

    public int getSocketId() {
        // The id comes from the builder and is separate from the socket field.
        return connectBuilder.getSocketId();
    }

    public int getSocket() {
        return socket;
    }

    public void setSocket(int socket) {
        this.socket = socket;
    }

    public int getLocalPort() {
        return connectBuilder.getLocalport();
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public PBSDKData.NetResult.Builder getConnectBuilder() {
        return connectBuilder;
    }

    public boolean keepsContent() {
        return keep;
    }

    /**
     * Always the inverse of keepsContent.
     */
    public boolean dropsUnmatchedResponse() {
        return !keep;
    }

    public void setEndTimeUs(long endTimeUs) {
        connectBuilder.setEndTimeUs(endTimeUs);
    }

    public void setHttpState(int httpState) {
        this.httpState = httpState;
    }

    public void addRequest(PBSDKData.NetResult.Builder request) {
        requests.add(request);
    }

    public ConcurrentLinkedQueue<PBSDKData.NetResult.Builder> getRequests() {
        return requests;
    }

    public void addResponse(PBSDKData.NetResult.Builder response) {
        responses.add(response);
    }

    public ConcurrentLinkedQueue<PBSDKData.NetResult.Builder> getResponses() {
        return responses;
    }

    public void setPending(PBSDKData.NetResult.Builder request, PBSDKData.NetResult.Builder response) {
        pendingRequest = request;
        pendingResponse = response;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setSslTime(int sslTime) {
        this.sslTime = sslTime;
    }
}
