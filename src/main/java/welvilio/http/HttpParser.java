/*
 * Tracks HTTP/1.x message boundaries across the byte chunks of one direction of a connection,
 * counting body bytes without keeping them. parse copies header bytes until CRLFCRLF. startBody
 * then picks the body framing from the status and the Transfer-Encoding and Content-Length
 * headers, and the body states only count bytes. When a message ends inside a chunk, parse returns
 * the offset past it, and the caller calls parse again from there for the next message. A parser
 * left COMPLETE resets itself on its next call.
 */
package welvilio.http;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Incremental HTTP/1.x message parser over the chunks of one direction of a connection. buffer.data
 * holds the header bytes of the current message.
 */
public final class HttpParser {
    /**
     * Method names with their trailing space; a request's first bytes must match one of them.
     */
    private static final String[] REQUEST_STARTS = {"GET ", "POST ", "PUT ", "HEAD ", "DELETE ", "OPTIONS ", "PATCH ", "CONNECT ", "TRACE "};
    private static final String[] RESPONSE_STARTS = {"HTTP/"};

    public static final class Buffer {
        public byte[] data = new byte[0];
    }

    /**
     * data stays empty until a header completes and is then replaced by a copy of the whole
     * header.
     */
    public final Buffer buffer = new Buffer();
    public ParseState state = ParseState.INIT;
    private final ByteArrayOutputStream header = new ByteArrayOutputStream();
    private int dataSize;
    private int headerLength;
    /**
     * Bytes still due in the Content-Length body or in the current chunk.
     */
    private long bodyLeft;
    // chunked body: 0 size line, 1 chunk data, 2 end of chunk data, 3 trailer
    private int chunkStep;
    /**
     * Characters of the chunk-size, CRLF or trailer line being read.
     */
    private final StringBuilder line = new StringBuilder();

    /**
     * Parses data from offset. Returns the offset just past the message when it completes there
     * (state COMPLETE), or -1 when the data ended first.
     */
    public int parse(byte[] data, int offset, boolean isRequest) {
        int i = offset;
        // Starting fresh here lets pipelined messages in one chunk be parsed by calling again from
        // the returned offset.
        if (state == ParseState.COMPLETE) {
            reset();
        }
        while (i < data.length) {
            switch (state) {
                case NOT_HTTP:
                case BODY_UNTIL_CLOSE:
                    // The rest of the chunk is counted without being inspected, and these states
                    // last until reset.
                    dataSize += data.length - i;
                    return -1;
                case BODY_LENGTH: {
                    // With bodyLeft 10 and 4 bytes left in the chunk, it takes 4 and returns -1;
                    // the next chunk continues with 6.
                    int n = (int) Math.min(data.length - i, bodyLeft);
                    i += n;
                    dataSize += n;
                    bodyLeft -= n;
                    if (bodyLeft == 0) {
                        state = ParseState.COMPLETE;
                        return i;
                    }
                    break;
                }
                case BODY_CHUNKED:
                    // Chunk data is consumed by count, with no line scanning.
                    if (chunkStep == 1) {
                        int n = (int) Math.min(data.length - i, bodyLeft);
                        i += n;
                        dataSize += n;
                        bodyLeft -= n;
                        if (bodyLeft == 0) {
                            chunkStep = 2;
                        }
                        break;
                    }
                    // Bytes are read as ISO-8859-1 characters. A line ends at '\n', and trim later
                    // drops the '\r'.
                    char c = (char) (data[i++] & 0xFF);
                    dataSize++;
                    if (c != '\n') {
                        line.append(c);
                        break;
                    }
                    String text = line.toString().trim();
                    line.setLength(0);
                    if (chunkStep == 0) {
                        int semi = text.indexOf(';');
                        // The size is hex, and any extension after ';' is ignored: "1a;x=y" gives
                        // 26.
                        long size = Long.parseLong(semi < 0 ? text : text.substring(0, semi).trim(), 16);
                        // A zero size marks the last chunk, after which trailer lines are read
                        // until an empty one.
                        if (size == 0) {
                            chunkStep = 3;
                        } else {
                            bodyLeft = size;
                            chunkStep = 1;
                        }
                    } else if (chunkStep == 2) {
                        chunkStep = 0;
                    } else if (text.length() == 0) {
                        state = ParseState.COMPLETE;
                        return i;
                    }
                    break;
                default:
                    header.write(data[i++]);
                    dataSize++;
                    // Until the start matches fully, every byte re-checks the whole header so far.
                    // Once the state is HEADER_INCOMPLETE_0, this check stops.
                    if (state != ParseState.HEADER_INCOMPLETE_0) {
                        state = matchStart(isRequest ? REQUEST_STARTS : RESPONSE_STARTS);
                        // The break goes back to the loop, where the NOT_HTTP case counts the rest
                        // of the chunk.
                        if (state == ParseState.NOT_HTTP) {
                            break;
                        }
                    }
                    // The header ends at the first CRLFCRLF; lines ending in a bare LF never end
                    // it.
                    if (endsWithBlankLine()) {
                        headerLength = header.size();
                        buffer.data = header.toByteArray();
                        startBody(isRequest);
                        if (state == ParseState.COMPLETE) {
                            return i;
                        }
                    }
                    break;
            }
        }
        return -1;
    }

    private ParseState matchStart(String[] starts) {
        String seen = new String(header.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String start : starts) {
            // For a request, "P" gives HEADER_INCOMPLETE_WAITH because "POST " starts with it;
            // "GET /" gives HEADER_INCOMPLETE_0; "XYZ" gives NOT_HTTP.
            if (seen.length() >= start.length() && seen.startsWith(start)) {
                return ParseState.HEADER_INCOMPLETE_0;
            }
            if (seen.length() < start.length() && start.startsWith(seen)) {
                return ParseState.HEADER_INCOMPLETE_WAITH;
            }
        }
        return ParseState.NOT_HTTP;
    }

    private boolean endsWithBlankLine() {
        byte[] h = header.toByteArray();
        int n = h.length;
        return n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n';
    }

    private void startBody(boolean isRequest) {
        String text = new String(buffer.data, StandardCharsets.ISO_8859_1).toLowerCase();
        if (!isRequest) {
            // Takes the three characters after the first space: "HTTP/1.1 204 No Content" gives
            // 204.
            int status = Integer.parseInt(text.substring(text.indexOf(' ') + 1, text.indexOf(' ') + 4));
            // 1xx, 204 and 304 responses have no body, whatever their headers say.
            if (status / 100 == 1 || status == 204 || status == 304) {
                state = ParseState.COMPLETE;
                return;
            }
        }
        String chunked = headerValue(text, "transfer-encoding");
        String length = headerValue(text, "content-length");
        // Chunked framing wins when Content-Length is also present.
        if (chunked != null && chunked.contains("chunked")) {
            state = ParseState.BODY_CHUNKED;
            chunkStep = 0;
        } else if (length != null) {
            bodyLeft = Long.parseLong(length);
            state = bodyLeft > 0 ? ParseState.BODY_LENGTH : ParseState.COMPLETE;
        } else {
            // A request with neither header has no body. A response with neither runs until the
            // connection closes.
            state = isRequest ? ParseState.COMPLETE : ParseState.BODY_UNTIL_CLOSE;
        }
    }

    private static String headerValue(String lowerHeader, String name) {
        for (String l : lowerHeader.split("\r\n")) {
            // Names match only at the start of a line with the colon right after them, and the
            // status line never matches.
            if (l.startsWith(name + ":")) {
                return l.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    /**
     * Bytes of the current message so far, header included.
     */
    public int getDataSize() {
        return dataSize;
    }

    public int getHeaderLength() {
        return headerLength;
    }

    public void reset() {
        state = ParseState.INIT;
        header.reset();
        buffer.data = new byte[0];
        dataSize = 0;
        headerLength = 0;
        bodyLeft = 0;
        chunkStep = 0;
        line.setLength(0);
    }
}
