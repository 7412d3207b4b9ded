package com.dalnonex.common.report.action;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.Test;

/**
 * Job S17: a browser action's report written as XML, with an all-elements output written as an
 * array (commas inside values kept) and a validation.
 */
public class ActionReportXmlTest
{
    @Test
    public void browserActionReport() throws Exception
    {
        ResultEntry texts = new ResultEntry();
        texts.setName("titles");
        texts.setCmd("output-allElementText");
        texts.setValue("Home,Cart CSV_COMMA checkout");
        ResultEntry check = new ResultEntry();
        check.setName("loggedIn");
        check.setValue("true");
        BrowserAction action = new BrowserAction();
        action.setOutputs(Arrays.asList(texts));
        action.setValidations(Arrays.asList(check));
        action.setTotalErrors(1);

        StringWriter xml = new StringWriter();
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(xml);
        action.writeXml(writer);
        writer.close();

        assertEquals("<" + action.getElementName() + " totalErrors=\"1\" fatalErrors=\"0\"><Outputs>"
            + "<Validation name=\"loggedIn\">true</Validation>"
            + "<Output name=\"titles\"><Array><Value>Home</Value><Value>Cart , checkout</Value></Array></Output>"
            + "</Outputs><Waits /></" + action.getElementName() + ">", xml.toString());
    }

    @Test
    public void encodedValueIsWrittenTheSameEachTime() throws Exception
    {
        ResultEntry raw = new ResultEntry();
        raw.setName("raw");
        raw.setValue("bell\u0007char");

        String first = write(raw);
        assertEquals("<Output name=\"raw\" encode=\"true\">bell%07char</Output>", first);
        assertEquals(first, write(raw));
        assertEquals("bell\u0007char", raw.getValue());
    }

    private static String write(ResultEntry entry) throws Exception
    {
        StringWriter xml = new StringWriter();
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(xml);
        entry.writeXml(writer, "Output");
        writer.close();
        return xml.toString();
    }
}
