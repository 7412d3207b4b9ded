/*
 * Checks CsvFormatter with JUnit 3. The constructor must reject a null writer with a specific
 * message ID. Both writeAll over a list of rows and writeRow for one array must write text equal
 * to expectedCsv into a StringWriter. Each writing test builds the formatter on a fresh writer,
 * writes, flushes, asserts hasError is false, compares the writer's contents, and closes the
 * formatter in finally when construction succeeded.
 */
package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.CsvFormatter;
import com.dalnonex.common.databaseaccessor.DatabaseAccessorConstants;
import com.dalnonex.common.databaseaccessor.DatabaseException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Class to test CSV formatter.
 * 
 */
public class CSVFormatterTest extends TestCase
{
    // Check for following:
    // - comma delimiter
    // - new line within quoted field
    // - quote within quoted field
    private static final String[] sampleRow = { "AAA", null, "comma, comma", "double quote \"<quote>\" DQ",
                                                "CR \r CR",
                                                "LF \n LF", " ",
                                                "single 'quote' SQ" };
    /**
     * Expected text for one sampleRow. Null becomes \N, and fields holding a comma, double quote,
     * CR or LF are wrapped in double quotes, with inner double quotes doubled. The LF is expected
     * as LINE_SEPARATOR while the CR stays as is. The single-space and single-quote fields stay
     * unquoted, and the row ends with LINE_SEPARATOR. For example, the first two fields give
     * AAA,\N, and the fourth gives "double quote ""<quote>"" DQ".
     */
    private static final String expectedCsv = "AAA,\\N," + "\"" + sampleRow[2] + "\"" + ',' + "\""
                                                  + sampleRow[3].replace("\"", "\"\"") + "\"" + ',' + "\""
                                                  + sampleRow[4] + "\"" + ',' + "\""
                                                  + "LF " + DatabaseAccessorConstants.LINE_SEPARATOR + " LF"
                                                  + "\"" + ',' + sampleRow[6]  + ',' + sampleRow[7]
                                                  + DatabaseAccessorConstants.LINE_SEPARATOR;

    /**
     * Test null writer
     * 
     * @throws Exception
     */
    public void testNullWriter() throws Exception
    {
        try
        {
            // Construction alone must throw; reaching the fail line means the null writer was
            // accepted.
            new CsvFormatter(null);
            fail("Null Writer not caught");
        } catch (DatabaseException dbException)
        {
            // Only the message ID is compared; an exception of another type would propagate and
            // error the test rather than fail it.
            assertEquals("DatabaseAccessorException.c_strInvalidDatabaseType",
                         "CommonException.DatabaseAccessor.CSVFormatterNullWriterException",
                         dbException.getMessageID());
        }
    }

    /**
     * Test CsvFormatter.writeAll(List).
     * 
     * @throws Exception
     */
    public void testWriteLines() throws Exception
    {
        CsvFormatter formatter = null;
        try
        {
            final StringWriter writer = new StringWriter();
            formatter = new CsvFormatter(writer);
            List rows = new ArrayList();
            // With three identical rows the expected text is expectedCsv repeated three times,
            // which also checks that rows are separated only by each row's trailing
            // LINE_SEPARATOR.
            int numberRows = 3;
            StringBuilder expCsv = new StringBuilder();
            
            for (int row = 0; row < numberRows; row++)
            {
                rows.add(sampleRow);
                expCsv.append(expectedCsv);
            }

            formatter.writeAll(rows);
            // Flush comes before reading the StringWriter so any output the formatter still holds
            // is part of the comparison.
            formatter.flush();
            assertFalse(formatter.hasError());
            final String actCsv = writer.toString();
            assertEquals("csv string", expCsv.toString(), actCsv);
        } catch (Exception e)
        {
            // Exceptions become a failure with their message; assertion failures are Errors, not
            // Exceptions, so they pass through unchanged.
            fail(e.getMessage());
        } finally
        {
            // formatter is still null when the constructor threw, so close is only attempted on an
            // existing instance.
            if (formatter != null)
            {
                formatter.close();
            }
        }
    }

    /**
     * Test CsvFormatter.writeAll(List).
     * 
     * @throws Exception
     */
    public void testWriteLines_2() throws Exception
    {
        CsvFormatter formatter = null;
        try
        {
            final StringWriter writer = new StringWriter();
            formatter = new CsvFormatter(writer);
            List rows = new ArrayList();
            rows.add(sampleRow);

            formatter.writeAll(rows);
            formatter.flush();
            assertFalse(formatter.hasError());
            final String actCsv = writer.toString();
            assertEquals("csv string", expectedCsv, actCsv);
        } catch (Exception e)
        {
            fail(e.getMessage());
        } finally
        {
            if (formatter != null)
            {
                formatter.close();
            }
        }
    }

    /**
     * Test CsvFormatter.writeRow(String[]).
     * 
     * @throws Exception
     */
    public void testWriteLine() throws Exception
    {
        CsvFormatter formatter = null;
        try
        {
            List rows = new ArrayList();
            rows.add(sampleRow);

            final StringWriter writer = new StringWriter();
            formatter = new CsvFormatter(writer);

            // The raw List yields Object, so the row is cast back to String[] for the single-row
            // writeRow call, whose output must equal the one-row text from writeAll.
            formatter.writeRow((String[])rows.get(0));
            formatter.flush();
            assertFalse(formatter.hasError());
            final String actCsv = writer.toString();
            assertEquals("csv string", expectedCsv, actCsv);
        } catch (Exception e)
        {
            fail(e.getMessage());
        } finally
        {
            if (formatter != null)
            {
                formatter.close();
            }
        }
    }
}
