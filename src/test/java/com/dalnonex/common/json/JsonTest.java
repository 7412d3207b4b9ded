/*
 * Exercises StringJsonWriter's chained calls, which must alternate key and value inside an object,
 * and JsonToXml in both directions. The writer's toString gives null until the outer object is
 * ended, and calls made out of order throw JSONException.
 */
package com.dalnonex.common.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * M8: JSON objects and arrays, the streaming writer, and JSON to XML and back.
 */
public class JsonTest
{
    @Test
    public void writerStreamsNestedValues()
    {
        JsonWriter writer = new StringJsonWriter().startObject();
        writer.key("summary").startObject().key("rowCount").value(2).key("message").value("a\"b").endObject();
        // A JSONObject value is written in place as nested JSON, not as a quoted string, as the
        // expected text shows.
        writer.key("output").value(new JSONObject().put("n", new JSONArray(new String[] { "x" })));

        assertNull("unfinished text is not given out", writer.toString());
        writer.endObject();
        assertEquals("{\"summary\":{\"rowCount\":2,\"message\":\"a\\\"b\"},\"output\":{\"n\":[\"x\"]}}",
                writer.toString());
    }

    @Test
    public void writerRejectsCallsOutOfOrder()
    {
        try
        {
            new StringJsonWriter().startObject().value("no key");
            fail("a value where a key is due");
        }
        catch (JSONException expected)
        {
        }
        try
        {
            new StringJsonWriter().startObject().key("k").endObject();
            fail("an end where a value is due");
        }
        catch (JSONException expected)
        {
        }
    }

    @Test
    public void jsonToXmlAndBack()
    {
        JSONObject json = new JSONObject("{\"user\":{\"name\":\"a<b\",\"roles\":[\"x\",\"y\"]}}");

        String xml = JsonToXml.toXml(json);
        // The name a<b must be escaped as &lt; in XML, and each array item becomes its own roles
        // element.
        assertTrue(xml, xml.startsWith("<user>") && xml.contains("<name>a&lt;b</name>")
                && xml.contains("<roles>x</roles><roles>y</roles>"));
        // fromXml is given the XML inside a JSON root element, and what it returns must match the
        // starting object.
        assertTrue(json.similar(JsonToXml.fromXml("<JSON>" + xml + "</JSON>")));
        // An array given a name becomes one element of that name per item.
        assertEquals("<Array>1</Array><Array>2</Array>", JsonToXml.toXml(new JSONArray("[1,2]"), "Array"));
    }
}
