package com.dalnonex.common.errorreporting;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility class allowing for efficiently reading the most recent log messages from Log4j log files. This utility assumes (but does not require)
 * that chronologically newer entries are appended to the end of the file.
 * 
 */
public final class Log4jFile {

    /**
     * Default date format used by JBossAS Log4j messages.
     */
    public static final String JBOSS_DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss,SSS";

    /** Default date format used by Tomcat Log4j messages. */
    public static final String TOMCAT_DEFAULT_DATE_FORMAT = "MMM d, yyyy h:mm:ss aa";

    /** Log file. */
    private File file;

    /** The format that the date component of log messages are written in. */
    private String dateFormat;

    /**
     * Constructor.
     * 
     * @param file
     * @param dateFormat
     */
    public Log4jFile(final File file, final String dateFormat) {
        // dateFormat is used both as the parse pattern and, by its length, as the minimum length a
        // line must have to be parsed.
        this.file = file;
        this.dateFormat = dateFormat;
    }

    /**
     * Reads recent log messages that were logged within a certain amount of time or a certain number of lines (whichever is less).
     * 
     * @param millisecsAgo
     *            the number of millisecs prior to now, used in determining which log messages are most recent
     * @param maxLines
     *            limits the maximum number of lines that can be returned
     * @param w
     *            the writer to write the lines to
     * @throws IOException
     */
    public void getRecent(final long millisecsAgo, final int maxLines, final Writer w) throws IOException {
        // For example, millisecsAgo = 60000 sets the cutoff one minute before now.
        Date oldestTimestamp = new Date(System.currentTimeMillis() - millisecsAgo);
        // tail returns lines newest first. The loop walks from the findDate index down to 0, so
        // lines are written oldest to newest, including the line at that index.
        List<String> lines = tail(maxLines, CHUNK_SIZE);
        // With an empty list findDate returns -1, and nothing is written.
        for (int i = findDate(oldestTimestamp, lines); i >= 0; i--) {
            String line = lines.get(i);
            w.write((line + "\n"));
        }
        w.flush();
    }

    /**
     * Finds the index of the first line whose date is before the given timestamp. If no such line is found, the index of the last line is
     * returned.
     * 
     * @param lines
     *            the list of lines in reverse chronological order
     * @return index of the first line dated before the given timestamp, or of the last line.
     */
    public int findDate(final Date oldestTimestamp, final List<String> lines) {

        // For JBOSS_DEFAULT_DATE_FORMAT this is 23. Shorter lines are never parsed.
        int dateLen = dateFormat.length();
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);

        int i = 0;
        for (i = 0; i < lines.size(); i++) {

            String line = lines.get(i);
            if (line.length() >= dateLen) {

                try {
                    String date = line;
                    // parse(String) reads from the start and ignores trailing text, so the whole
                    // line can be passed when it begins with the timestamp.
                    Date lineDate = dateFormatter.parse(date);
                    if (lineDate.before(oldestTimestamp)) {
                        break;
                    }

                } catch (ParseException e) {
                    // Ignore unparsable date. This could be an ERROR/WARNING message, so continue on.
                }
            }
        }

        // If no line predates the cutoff, the loop leaves i equal to size. This clamps it to the
        // last index, or to -1 for an empty list.
        if (i >= lines.size()) {
            i = lines.size() - 1;
        }

        return i;
    }

    /** Chunk size used by {@link #getRecent(long, int, Writer)}. */
    private static final int CHUNK_SIZE = 2000;

    /**
     * The file pointer will be pointing to the beginning of a line when starting the search.
     * 
     * @param numberOfLines
     *            the number of lines desired
     * @param chunkSize
     *            the number of bytes read at a time
     * @return list of the most recent lines
     * @throws IOException
     */
    public List<String> tail(final int numberOfLines, final int chunkSize) throws IOException {

        int internalChunkSize = chunkSize;
        RandomAccessFile raf = new RandomAccessFile(file, "r");

        try {

            List<String> lines = new ArrayList<String>();

            int prevSize = -1;
            // Each read ends just before pos, so the file's final byte (normally its trailing
            // newline) is never read.
            long pos = raf.length() - 1;
            while (true) {

                long tmpPos = pos - internalChunkSize;
                if ((tmpPos) <= 0) {

                    raf.seek(0);
                    byte[] chunk = new byte[(int) Math.max(pos, 0)];
                    raf.readFully(chunk);
                    collectLines(chunk, numberOfLines, lines);
                    break;

                } else {

                    raf.seek(tmpPos);
                    byte[] chunk = new byte[internalChunkSize];
                    raf.readFully(chunk);
                    boolean enough = collectLines(chunk, numberOfLines, lines);
                    if (enough) {
                        break;

                    } else {

                        // Remove the last element, 'cuz it might be partial.
                        int size = lines.get(lines.size() - 1).length();
                        lines.remove(lines.size() - 1);

                        // Increase chunk size if the line is likely to be very large.
                        if (prevSize == -1) {

                            prevSize = lines.size();

                        } else {

                            // A chunk that added no complete line doubles the size (2000, 4000,
                            // 8000...) until a long line fits. Any progress resets the size to
                            // chunkSize.
                            if (lines.size() == prevSize) {
                                internalChunkSize += internalChunkSize;
                            } else {
                                internalChunkSize = chunkSize; // Reset.
                            }
                            prevSize = lines.size();
                        }

                        pos = tmpPos + size;
                    }
                }
            }

            return lines;

        } finally {
            raf.close();
        }
    }

    private boolean collectLines(final byte[] chunk, final int numberOfLines, final List<String> lines) {
        // Reversing lets the tokenizer return lines newest first, and each token is reversed back.
        // StringTokenizer skips empty tokens, so blank lines are dropped.
        String str = new StringBuffer(new String(chunk)).reverse().toString();

        for (StringTokenizer tokenizer = new StringTokenizer(str, "\n"); tokenizer.hasMoreTokens();) {

            String next = tokenizer.nextToken();
            lines.add(new StringBuffer(next).reverse().toString());
            // Returns as soon as the count is reached. A numberOfLines of 0 or less never matches,
            // so the whole file is collected.
            if (lines.size() == numberOfLines) {
                return true;
            }
        }

        return false;
    }
}
