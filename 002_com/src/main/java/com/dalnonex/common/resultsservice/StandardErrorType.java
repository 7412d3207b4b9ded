package com.dalnonex.common.resultsservice;

/**
 * These are standard error types, each with an identifier, a unique text used to recognize
 * the error, a short name and a description.
 */
public enum StandardErrorType
{
    /* HTTP Status Codes - Success */
    HTTP204(1, "HTTP Error: 204", "HTTP 204", "HTTP 204 - no content"),
    /**
     * Identifiers run from 1 to 62 in declaration order, one more than ordinal(): HTTP204 has
     * ordinal 0 and value 1, and HTTP205 has ordinal 1 and value 2. Each identifier is used once,
     * so a new constant needs a number not already taken.
     */
    HTTP205(2, "HTTP Error: 205", "HTTP 205", "HTTP 205 - reset content"),
    HTTP206(3, "HTTP Error: 206", "HTTP 206", "HTTP 206 - Parital Content"),
    
    /* HTTP Status Codes - Redirection */
    HTTP300(4, "HTTP Error: 300", "HTTP 300", "HTTP 300 - Mutiple choices"),
    HTTP301(5, "HTTP Error: 301", "HTTP 301", "HTTP 301 - Moved permanently"),
    HTTP302(6, "HTTP Error: 302", "HTTP 302", "HTTP 302 - Found"),
    HTTP303(7, "HTTP Error: 303", "HTTP 303", "HTTP 303 - See Other"),
    HTTP304(8, "HTTP Error: 304", "HTTP 304", "HTTP 304 - Not Modified"),
    HTTP305(9, "HTTP Error: 305", "HTTP 305", "HTTP 305 - Use Proxy"),
    HTTP306(10, "HTTP Error: 306", "HTTP 306", "HTTP 306 - Switch Proxy"),
    HTTP307(11, "HTTP Error: 307", "HTTP 307", "HTTP 307 - Temporary Redirect"),
    
    /* HTTP Status Codes - Client Error */
    HTTP400(12, "HTTP Error: 400", "HTTP 400", "HTTP 400 - Bad Request"),
    HTTP401(13, "HTTP Error: 401", "HTTP 401", "HTTP 401 - Unauthorized"),
    HTTP402(14, "HTTP Error: 402", "HTTP 402", "HTTP 402 - Payment Required"),
    HTTP403(15, "HTTP Error: 403", "HTTP 403", "HTTP 403 - Forbidden"),
    /**
     * This description uses the unique-text form "HTTP Error: 404 ..." rather than the "HTTP nnn -
     * ..." form of its neighbours, so descriptions cannot be relied on to share one layout.
     */
    HTTP404(16, "HTTP Error: 404", "HTTP 404", "HTTP Error: 404 Not Found"),
    HTTP405(17, "HTTP Error: 405", "HTTP 405", "HTTP 405 - Method Not Allowed"),
    HTTP406(18, "HTTP Error: 406", "HTTP 406", "HTTP 406 - Not Acceptable"),
    HTTP407(19, "HTTP Error: 407", "HTTP 407", "HTTP 407 - Proxy Authentication Required"),
    HTTP408(20, "HTTP Error: 408", "HTTP 408", "HTTP 408 - Request Timeout"),
    HTTP409(21, "HTTP Error: 409", "HTTP 409", "HTTP 409 - Conflict"),
    HTTP410(22, "HTTP Error: 410", "HTTP 410", "HTTP 410 - Gone"),
    HTTP411(23, "HTTP Error: 411", "HTTP 411", "HTTP 411 - Length Required"),
    HTTP412(24, "HTTP Error: 412", "HTTP 412", "HTTP 412 - Precondition Failed"),
    HTTP413(25, "HTTP Error: 413", "HTTP 413", "HTTP 413 - Request Entity Too Large"),
    HTTP414(26, "HTTP Error: 414", "HTTP 414", "HTTP 414 - Request-URI Too Long"),
    HTTP415(27, "HTTP Error: 415", "HTTP 415", "HTTP 415 - Unsupported Media Type"),
    HTTP416(28, "HTTP Error: 416", "HTTP 416", "HTTP 416 - Requested Range Not Satisfiable"),
    HTTP417(29, "HTTP Error: 417", "HTTP 417", "HTTP 417 - Expectation Failed"),
    
    /* HTTP Status Codes - Server Error */
    HTTP500(30, "HTTP Error: 500", "HTTP 500", "HTTP 500 - Internal Server Error"),
    /**
     * Server errors 500 to 505 take identifiers 30 to 35, and the network errors that follow
     * continue from 36.
     */
    HTTP501(31, "HTTP Error: 501", "HTTP 501", "HTTP 501 - Not Implemented"),
    HTTP502(32, "HTTP Error: 502", "HTTP 502", "HTTP 502 - Bad Gateway"),
    HTTP503(33, "HTTP Error: 503", "HTTP 503", "HTTP 503 - Service Unavailable"),
    HTTP504(34, "HTTP Error: 504", "HTTP 504", "HTTP 504 - Gateway Timeout"),
    HTTP505(35, "HTTP Error: 505", "HTTP 505", "HTTP 505 - HTTP Version Not Supported"),
    
    
    /* Connection Refused */
    CONNREFUSED(36, "Connection refused", "Connection refused", "Connection refused  (java.net.ConnectException)"),
    
    /* Connection Reset */
    CONNRESET(37, "Connection reset  (java.net.SocketException)", "Connection reset", "Connection reset  (java.net.SocketException)"),
    
    /* Host Down */
    HOSTDOWN(38, "Host is down", "Host is down", "Host is down"),
    
    /* No Route to Host */
    NOHOSTROUTE(39, "(java.net.NoRouteToHostException)", "No route to host", "No route to host  (java.net.NoRouteToHostException)"),
    
    /* Too many open files */
    TOOMANYOPENFILES(40, "Too many open files", "Too many open files", "Too many open files"),
    
    /* Network is down */
    NETWORKDOWN(41, "Network is down", "Network is down", "Network is down"),
    
    /* Socket is not connected */
    SOCKETNOTCONN(42, "Socket is not connected", "Socket is not connected", "Socket is not connected"),
    
    /* Connection timed out */
    CONNTIIMEDOUT(43, "Connection timed out", "Connection timed out", "Connection timed out"),
    
    /* Resource temporarily unavailable */
    RESOURCEUNAVAILABLE(44, "Resource temporarily unavailable", "Resource temp. unavailable", "Resource temporarily unavailable"),
    
    /* Host not found */
    HOSTNOTFOUND(45, "Host not found", "Host not found", "Host not found"),
    
    /* Socket Closed */
    SOCKETCLOSED(46, "Socket closed", "Socket closed", "Socket closed  (java.net.SocketException)"),
    
    /* Socket is Closed */
    SOCKETISCLOSED(47, "Socket is closed", "Socket is closed", "Socket is closed  (java.net.SocketException"),
    
    /* Stream Closed */
    STREAMCLOSED(48, "Stream closed", "Stream closed", "Stream closed.  (java.io.IOException)"),
    
    /* Bad File Descriptor */
    BADFILEDESCRIPTOR(49, "Bad file descriptor", "Bad file descriptor", "Bad file descriptor  (java.net.SocketException)"),
    
    /* Connection Reset by Peer */
    CONNECTIONRESET(50, "Connection reset by peer  (java.net.SocketException) ", "Connection reset by peer", "Connection reset by peer  (java.net.SocketException) "),
    
    /* Chunked stream ended unexpectedly */
    CHUNKSTREAMENDED(51, "chunked stream ended unexpectedly  (java.io.IOException)", "chunked stream ended unexpectedly", "chunked stream ended unexpectedly  (java.io.IOException)"),
    
    /* Send was completed, but the connection was broken before the response was received */
    CONNBROKEN(52, "Send was completed, but the connection was broken before the response was received", "Conn. broken before response", "Send was completed, but the connection was broken before the response was received."),
    
    /* Send was completed, but no response was received within the Socket Read Timeout */
    READTIMEOUT120000(53, "Send was completed, but no response was received within the Socket Read Timeout limit of 120000 ms", "Read Timeout(120 sec)-No response", "Send was completed, but no response was received within the Socket Read Timeout limit of 120000 ms."),
    
    /* Send was completed, but no response was received within the Socket Read Timeout */
    READTIMEOUT180000(54, "Send was completed, but no response was received within the Socket Read Timeout limit of 180000 ms", "Read Timeout(180 sec)-No response", "Send was completed, but no response was received within the Socket Read Timeout limit of 180000 ms."),
    
    /* The host did not accept the connection within timeout */
    CONNECTTIMEOUT120000(55, "host did not accept the connection within timeout of 120000 ms", "Connection Timeout(120 sec)", "The host did not accept the connection within timeout of 120000 ms  (org.apache.commons.httpclient.ConnectTimeoutException)"),
    
    /* The host did not accept the connection within timeout */
    CONNECTTIMEOUT60000(56, "host did not accept the connection within timeout of 60000 ms", "Connection Timeout(60 sec)", "The host did not accept the connection within timeout of 60000 ms  (org.apache.commons.httpclient.ConnectTimeoutException)"),
    
    /* Data received in non-data state: 7 */
    NONDATASTATE7(57, "Data received in non-data state: 7", "Data received in non-data state: 7", "Data received in non-data state: 7  (javax.net.ssl.SSLProtocolException)"),
    
    /* Received fatal alert: bad_record_mac */
    BADRECORDMAC(58, "Received fatal alert: bad_record_mac", "Received fatal alert: bad_record_mac", "Received fatal alert: bad_record_mac  (javax.net.ssl.SSLException)"),
    
    /* Premature end of Content-Length delimited message body */
    CONNECTION_CLOSED(59, "Premature end of Content-Length delimited message body", "Premature end of Content (org.apache.http.ConnectionClosedException)", "Premature end of Content-Length delimited message body (org.apache.http.ConnectionClosedException)"),
    
    /* The property setting failed */
    UNABLE_SET_PROPERTY(60, "Unable to set value of Property", "Unable to set value of Property", "Unable to set value of Property - check events for specific properties"), 
    
    /* Unknown */
    UNKNOWN(61, "Unknown", "Unknown", "Unknown Error"), 
    
    /* Other */
    OTHER(62, "XXXXXXX Other XXXXXXX", "Other", "Other Error"); 
    
    
    

    
    /** 
     * The identifier of the error
     */
    private short value;
    
    /** 
     * The unique text to display for the error
     */
    private String uniqueText;
    
    /** 
     * The short text to display for the error
     */
    private String shortName;
    
    /** 
     * Decriptive description
     */
    private String description;
        
    /**
     * Create an error type with all properties specified
     */
    StandardErrorType(int anIdentifier, String anUniqueText, String aShortName, String aDescription)
   {
       // The identifier is narrowed to short. Every value here is at most 62 and fits, but a value
       // above 32767 would wrap, so 32768 would become -32768.
       value = (short)anIdentifier;
       // These fields are set only in this constructor and no method here changes them, so each
       // constant's texts stay as declared.
       uniqueText = anUniqueText;
       shortName = aShortName;
       description = aDescription;
   }

  
    
    /**
     * The identifier for the error.
     */
    public short getValue()
    {
        // Returns the identifier, not the ordinal: HTTP404 gives 16 although its ordinal is 15.
        return value;
    }
    
    
    /**
     * Return the unique text identifying the error. This will be unique for a specific error condition
     */
    public String getUniqueText()
    {
        // The text is returned exactly as declared, spacing included. CONNECTIONRESET ends in a
        // space, and several texts carry a double space before an exception name, so trimming or
        // normalising gives a different string.
        return uniqueText; 
    }
    
    
    /**
     * Return the short name that can be read by users for this error
     */
    public String getShortName()
    {
        // Long unique texts are shortened here, as in "Resource temp. unavailable" and "Read
        // Timeout(120 sec)-No response", where 120000 ms is shown as 120 sec.
        return shortName;
    }
    
    /**
     * Return the description for the error
     */
    public String getDescription()
    {
        // Often this is the unique text with the exception class added in parentheses; for
        // HOSTDOWN and a few others it equals the unique text.
        return description;
    }
}
