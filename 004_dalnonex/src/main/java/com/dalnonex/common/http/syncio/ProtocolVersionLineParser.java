package com.dalnonex.common.http.syncio;

import org.apache.http.ParseException;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.Args;
import org.apache.http.util.CharArrayBuffer;

/**
 * Modifies the Protocol parse function to support searching for
 * the protocol version line if the input does not start with
 * "HTTP/".
 *
 */

public class ProtocolVersionLineParser extends BasicLineParser {

    @Override
    public ProtocolVersion parseProtocolVersion(
            final CharArrayBuffer buffer, final ParserCursor cursor)
            throws ParseException {
        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");
        // The protocol name comes from the base parser, for example "HTTP".
        final String protoname = this.protocol.getProtocol();
        final int protolength = protoname.length();
        // The original start is kept so that error messages show the whole line, including any
        // leading text that is skipped.
        final int startPos = cursor.getPos();
        final int endPos = cursor.getUpperBound();
        // Moves the cursor to the first "HTTP/" in the rest of the line. If there is none, it only
        // skips whitespace, and the checks below then reject the line.
        skipToProtocol(buffer, cursor);
        final int pos = cursor.getPos();

        // Needs room for the name, '/', and at least "d.d". For "HTTP/1.1" at pos 0: 0 + 4 + 4 =
        // 8, which must not exceed endPos.
        if ((pos + protolength + 4) > endPos) {
            throw new ParseException("Not a valid protocol version: " +
                    buffer.substring(startPos, endPos));
        }

        // check the protocol name and slash
        boolean ok = true;
        // Case-sensitive, character-by-character match against the protocol name.
        for (int i=0; ok && (i<protolength); i++) {
            ok = (buffer.charAt(pos+i) == protoname.charAt(i));
        }
        if (ok) {
            ok = (buffer.charAt(pos+protolength) == '/');
        }
        if (!ok) {
            throw new ParseException("Not a valid protocol version: " +
                    buffer.substring(startPos, endPos));
        }

        int major, minor;

        // The period is searched only after the slash.
        int period = buffer.indexOf('.', pos+protolength+1, endPos);
        if (period == -1) {
            throw new ParseException("Invalid protocol version number: "+
                    buffer.substring(startPos, endPos));
        }
        try {
            // substringTrimmed lets spaces surround the digits.
            major = Integer.parseInt
                    (buffer.substringTrimmed(pos+protolength+1, period));
        } catch (NumberFormatException e) {
            throw new ParseException("Invalid protocol major version number: "+
                    buffer.substring(startPos, endPos));
        }

        // The minor version ends at the next space, or at the end of the line. In "HTTP/1.1 200
        // OK" the blank is at index 8.
        int blank = buffer.indexOf(' ', period+1, endPos);
        if (blank == -1) {
            blank = endPos;
        }
        try {
            minor = Integer.parseInt
                    (buffer.substringTrimmed(period+1, blank));
        } catch (NumberFormatException e) {
            throw new ParseException("Invalid protocol minor version number: "+
                    buffer.substring(startPos, endPos));
        }

        // The cursor is left on the space so that status-code parsing continues from there.
        cursor.updatePos(blank);

        return createProtocolVersion(major, minor);
    }

    /**
     * Checks whether there likely is a protocol version line
     * in the input.
     * For example:
     * HTTP/1.1 200 OK
     *
     * In order to remain compatible with the BasicLineParser.parseProtocolVersion
     * method, which expects and enforces HTTP on the first four characters,
     * hasProtocolVersion returns true if it finds "HTTP/" anywhere in the line.
     *
     * @param buffer the buffer holding the line to parse
     * @param cursor the parser cursor pointing to the start of
     *               the line in that buffer
     *
     * @return <code>true</code> if the input line is syntactically
     * correct, <code>false</code> otherwise
     */

    @Override
    public boolean hasProtocolVersion(final CharArrayBuffer buffer,
            final ParserCursor cursor) {

        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");

        String outer = new String(buffer.toCharArray(),
                cursor.getPos(),
                cursor.getUpperBound() - cursor.getPos());
        // Matches "HTTP/" anywhere in the text, case-sensitively.
        return outer.indexOf("HTTP/") > -1;
    }

    /**
     * Searches for the beginning of an HTTP 1.0 or 1.1
     * protocol string.  If one is found, the cursor is positioned
     * immediately before the "H" in HTTP.  If no protocol line is found,
     * the buffer is advanced to the next valid character.
     *
     * @param buffer the buffer the cursor refers to
     * @param cursor the cursor to reposition
     */

    protected void skipToProtocol
            (final CharArrayBuffer buffer, final ParserCursor cursor) {
        String outer = new String(buffer.toCharArray(),
                cursor.getPos(),
                cursor.getUpperBound() - cursor.getPos());

        // The index is relative to the cursor position, which is why it is added to getPos().
        int protoIndex = outer.indexOf("HTTP/");
        if (protoIndex > -1) {
            cursor.updatePos(cursor.getPos() + protoIndex);
            return;
        }
        // Without "HTTP/", this behaves like the base parser and only skips leading whitespace.
        skipWhitespace(buffer, cursor);
        return;
    }
}
