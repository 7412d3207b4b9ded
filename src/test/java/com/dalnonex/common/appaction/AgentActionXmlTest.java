/*
 * Round-trips agent request XML: Params are read into an array of four argument slots, replaced
 * with new arguments, and the rewritten XML is parsed again to check them. Response XML is read
 * into name and value rows. It also checks the CommonException message IDs for an unnamed output
 * and for too many arguments.
 */
package com.dalnonex.common.appaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.dalnonex.common.appaction2.AppActionResponse;
import com.dalnonex.common.browseraction.BrowserActionRequest;
import com.dalnonex.common.browseraction2.BrowserActionResponse;
import com.dalnonex.common.exceptions.CommonException;

/**
 * M7: agent request XML is read and rewritten with new arguments, and response outputs are read.
 */
public class AgentActionXmlTest
{
    @Test
    public void requestsAndResponsesRoundTrip() throws Exception
    {
        AppActionRequest app = new AppActionRequest(
                "<Operation name=\"tap\"><Params><Param name=\"arg1\">//Button[1]</Param></Params></Operation>");
        // The Param named arg1 lands in slot 0, and slots with no Param come back null.
        assertArrayEquals(new String[] { "//Button[1]", null, null, null }, app.getOperationArgs());
        app.setOperationArgs(new String[] { "//Button[2]", "5" });
        String rewritten = app.getContent();
        assertArrayEquals(new String[] { "//Button[2]", "5", null, null },
                new AppActionRequest(rewritten).getOperationArgs());

        BrowserActionRequest browser = new BrowserActionRequest(
                "<Operation name=\"click\"><Params><Param name=\"arg2\">x</Param></Params></Operation>");
        // The request held only arg2. After setArgs with one value, the reread array has link=Home
        // in slot 0 and null in slot 1, so setArgs replaces the arguments rather than merging
        // them.
        browser.setArgs(new String[] { "link=Home" });
        assertArrayEquals(new String[] { "link=Home", null, null, null },
                new BrowserActionRequest(browser.getXml()).getArgs());

        String[][] outs = new AppActionResponse("<taskResponse><appAction><Outputs>"
                + "<Output name=\"text\">Hello</Output><Output name=\"count\">3</Output>"
                + "</Outputs></appAction></taskResponse>").getOutputs();
        // Each output is a two-element row, with the name at index 0 and the value at 1, in
        // document order.
        assertEquals("text", outs[0][0]);
        assertEquals("3", outs[1][1]);
        outs = new BrowserActionResponse("<taskResponse><browserAction><Outputs>"
                + "<Output name=\"title\">Home</Output></Outputs></browserAction></taskResponse>").getOutputs();
        assertEquals("Home", outs[0][1]);

        try
        {
            new AppActionResponse("<taskResponse><appAction><Outputs><Output>x</Output></Outputs></appAction></taskResponse>").getOutputs();
            fail("an output without a name is refused");
        }
        catch (CommonException e)
        {
            assertEquals("CommonException.AppActResp.InvalidXML.NoOutputName", e.getMessageID());
        }
        try
        {
            // Five slots is one more than the four that the reads return. The ID is checked only
            // by its ending.
            app.setOperationArgs(new String[5]);
            fail("more than four arguments are refused");
        }
        catch (CommonException e)
        {
            assertTrue(e.getMessageID().endsWith("TooManyParams"));
        }
    }
}
