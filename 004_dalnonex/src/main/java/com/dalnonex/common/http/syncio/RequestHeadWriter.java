package com.dalnonex.common.http.syncio;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.impl.io.DefaultHttpRequestWriter;
import org.apache.http.io.SessionOutputBuffer;
import org.apache.http.message.LineFormatter;

/**
 * HttpRequestWriter which can optionally skip the trailing blank line
 * after an HTTP request head.
 *
 */

public class RequestHeadWriter extends DefaultHttpRequestWriter {

    /**
     * The default false ends the head with the usual empty line.
     */
    private boolean skipTrailingBlankLine = false;

    /**
     * Constructs a new instance of this request writer
     * @param buf the buffer to write to
     * @param formatter optional BasicLineFormatter.  Pass null to use
     *                  the default.
     */

    public RequestHeadWriter(SessionOutputBuffer buf, LineFormatter formatter) {
        super(buf, formatter);
    }

    public void writeRequest(HttpRequest message) throws IOException, HttpException {
        // Rejected before anything reaches the session buffer.
        if (message == null) {
            throw new IllegalArgumentException("HTTP message may not be null");
        }
        writeHeadLine(message);

        // Header lines are written in the message's iterator order.
        for (HeaderIterator i = message.headerIterator(); i.hasNext();) {
            Header current = (Header)i.next();
            this.sessionBuffer.writeLine(this.lineFormatter.formatHeader(this.lineBuf, current));
        }
        // lineBuf still holds the last formatted header; clearing it makes the next writeLine emit
        // only the line terminator.
        this.lineBuf.clear();
        // When skipped, this writer never terminates the head, and the output ends after the last
        // header line.
        if (!skipTrailingBlankLine){
            this.sessionBuffer.writeLine(this.lineBuf); //writes CRLF
        }
    }

    /**
     * Determines if this writer will append a trailing CRLF after the
     * request head.
     *
     * @param skip if true, don't write the trailing CRLF
     */

    public void setSkipTrailingBlankLine(boolean skip) {
        skipTrailingBlankLine = skip;
    }

    /**
     * Routing the library entry point here keeps the skip flag in effect for callers that use
     * write().
     */
    @Override
    public void write(HttpRequest msg) throws IOException, HttpException {
        writeRequest(msg);
    }
}
