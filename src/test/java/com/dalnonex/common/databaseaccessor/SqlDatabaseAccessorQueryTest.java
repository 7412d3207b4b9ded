/*
 * Runs one fixed three-row query through the SQL accessor several times, changing ExecutionOptions
 * between runs. The runs check CSV with a header, the same CSV with a fetch size of two, XML rows
 * and columns, and JSON with a summary under a row limit. Connection details come from
 * LoopbackHosts, and the accessor is disconnected in finally whatever fails. run checks that each
 * result is non-empty and complete before returning its text.
 */
package com.dalnonex.common.databaseaccessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.databaseaccessor.DatabaseAccessor.OutputOption;
import com.dalnonex.common.diagnostics.LoopbackHosts;

import java.io.StringReader;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * D7: one query against PostgreSQL on loopback (see .ci/services), returned as CSV, XML and JSON
 * through the accessor that DatabaseAccessorFactory hands out.
 */
public class SqlDatabaseAccessorQueryTest
{
    /**
     * generate_series yields ids 1 to 3 labelled 'row 1' to 'row 3', and ORDER BY fixes the row
     * positions the assertions index into.
     */
    private static final String SQL =
        "SELECT n AS id, 'row ' || n AS label FROM generate_series(1, 3) AS n ORDER BY n";

    @Test
    public void queryAsCsvXmlAndJson() throws Exception
    {
        DatabaseAccessor accessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
        Properties properties = new Properties();
        properties.setProperty("user", LoopbackHosts.get("dtest.db.user", "dtest"));
        properties.setProperty("password", LoopbackHosts.get("dtest.db.password", "dtest"));
        accessor.connect("jdbc:postgresql://" + LoopbackHosts.get("dtest.pg.host", "127.0.0.1") + ":"
                         + LoopbackHosts.port("dtest.pg.port", 5432) + "/dtest", properties);
        try
        {
            // The options' defaults: no row limit, no fetch size.
            ExecutionOptions options = new ExecutionOptions();
            options.setOutputOption(OutputOption.CSV_WITH_HEADER);
            // Carriage returns are stripped so the expected text matches whichever line ending the
            // CSV output uses.
            assertEquals("id,label\n1,row 1\n2,row 2\n3,row 3\n", run(accessor, options).replace("\r", ""));
            // Two rows a round trip; the values keep their length.
            options.setFetchSize(2);
            // Three rows at two per fetch need two round trips; the identical text shows no row is
            // lost or cut at the fetch boundary.
            assertEquals("id,label\n1,row 1\n2,row 2\n3,row 3\n", run(accessor, options).replace("\r", ""));

            options.setOutputOption(OutputOption.XML);
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                new InputSource(new StringReader(run(accessor, options))));
            NodeList rows = xml.getElementsByTagName("Row");
            assertEquals(3, rows.getLength());
            // Third Row, second Column: the label of id 3, read from the column's value attribute.
            assertEquals("row 3", ((Element) ((Element) rows.item(2)).getElementsByTagName("Column").item(1)).getAttribute("value"));

            // maxRows cuts the result; the summary counts what was returned.
            options.setOutputOption(OutputOption.JSON_WITH_SUMMARY);
            options.setMaxRows(2);
            JSONObject result = new JSONObject(run(accessor, options))
                .getJSONObject("output").getJSONArray("results").getJSONObject(0);
            // With maxRows 2, rowCount is 2 and the second data entry holds id 2's label.
            assertEquals(2, result.getJSONObject("summary").getJSONObject("result").getInt("rowCount"));
            assertEquals("label", result.getJSONObject("summary").getJSONArray("columns").getJSONObject(1).getString("name"));
            assertEquals("row 2", result.getJSONArray("data").getJSONArray(1).getString(1));
        }
        finally
        {
            accessor.disconnect();
        }
    }

    private static String run(DatabaseAccessor accessor, ExecutionOptions options)
    {
        QueryResult result = accessor.execute(SQL, options);
        // A positive byte count shows the result carried output.
        assertTrue(result.getByteCount() > 0);
        // Each of these reads every row of the result.
        assertTrue(result.isComplete());
        return result.getMessage();
    }
}
