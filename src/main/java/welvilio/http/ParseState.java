package welvilio.http;

/**
 * Where an HttpParser stands in a message. From HEADER_INCOMPLETE_0 on, the parser is inside a message.
 */
public enum ParseState {
    INIT,
    NOT_HTTP,
    COMPLETE,
    /** too few bytes yet to tell whether the data is HTTP */
    HEADER_INCOMPLETE_WAITH,
    /** in the header */
    HEADER_INCOMPLETE_0,
    /** in a body of known length */
    BODY_LENGTH,
    /** in a chunked body */
    BODY_CHUNKED,
    /** in a response body that ends with the connection */
    BODY_UNTIL_CLOSE
}
