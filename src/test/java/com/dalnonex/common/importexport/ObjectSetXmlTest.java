/*
 * Round-trips repository Objects through the object-set XML format. One test writes a fully filled
 * Object with RepositoryXmlWriter and reads it back with ObjectSetReader, and two tests feed
 * hand-written XML to the reader. The reader is opened on a stream, read one item at a time until
 * it returns null, and then closed. The hand-written cases check that a child element the reader
 * does not take in, or an empty seed-data chunk, does not stop it from reaching what follows.
 */
package com.dalnonex.common.importexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.junit.Test;

import com.dalnonex.common.importexport.writers.RepositoryXmlWriter;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.xml2.XmlUtilities;

/**
 * Job S12: object-set XML written by RepositoryXmlWriter and read back by ObjectSetReader.
 */
public class ObjectSetXmlTest
{
    @Test
    public void objectsWrittenAsObjectSetXmlAreReadBack() throws Exception
    {
        // The name holds an ampersand, so the writer must escape it and the reader must turn it
        // back into the same text.
        com.dalnonex.common.repository.webservice.Object script = new com.dalnonex.common.repository.webservice.Object();
        script.setId(7);
        script.setType("script");
        script.setPath("/Scripts");
        script.setName("Login & Search");
        script.setUid("uid-7");
        script.setCreated(Calendar.getInstance());
        script.setLastModified(Calendar.getInstance());
        // The body is a DOM element, so the read-back check walks to its step child and that
        // element's name attribute instead of comparing text.
        script.setBodyDOM(XmlUtilities.getXMLDocument("<script><step name=\"open\"/></script>").getDocumentElement());
        script.setAttributes(new Attribute[] { new Attribute("owner", "qa") });

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // open, writeObject and close are called in that order, and the bytes are taken from the
        // buffer only after close.
        RepositoryXmlWriter writer = new RepositoryXmlWriter(out, true);
        writer.open();
        writer.writeObject(script);
        writer.close();

        ObjectSetReader reader = new ObjectSetReader(false);
        reader.open(new ByteArrayInputStream(out.toByteArray()));
        com.dalnonex.common.repository.webservice.Object read = reader.readObject();
        assertEquals("script", read.getType());
        assertEquals("/Scripts", read.getPath());
        assertEquals("Login & Search", read.getName());
        assertEquals("uid-7", read.getUid());
        assertEquals("script", read.getBodyDOM().getNodeName());
        assertEquals("open", read.getBodyDOM().getElementsByTagName("step").item(0).getAttributes().getNamedItem("name").getNodeValue());
        assertEquals("qa", read.getAttributes()[0].getValue());
        assertNull("one object in the set", reader.readObject());
        reader.close();
    }

    @Test
    public void objectAfterOneWithAnUnknownChildIsRead() throws Exception
    {
        // The first Object carries a Notes child with nested Note text; the reader must pass over
        // it and still return the second Object and then null.
        String xml = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'>"
            + "<Object type='script' name='first' path='/Scripts'><Notes><Note>later</Note></Notes></Object>"
            + "<Object type='script' name='second' path='/Scripts'/>"
            + "</ObjectSet>";

        ObjectSetReader reader = new ObjectSetReader(false);
        reader.open(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("first", reader.readObject().getName());
        assertEquals("second", reader.readObject().getName());
        assertNull("two objects in the set", reader.readObject());
        reader.close();
    }

    @Test
    public void seedDataChunkAfterAnEmptyOneIsRead() throws Exception
    {
        // The first chunk is empty and the second holds base64 text.
        String xml = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'>"
            + "<SeedDataChunk encoding='base64'></SeedDataChunk>"
            + "<SeedDataChunk encoding='base64'>YSxi</SeedDataChunk>"
            + "</ObjectSet>";

        ObjectSetReader reader = new ObjectSetReader(false);
        reader.open(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // An empty chunk gives a zero-length array rather than null, because null is what marks
        // the end of the chunks.
        assertEquals(0, reader.readSeedData().length);
        assertEquals("a,b", new String(reader.readSeedData(), "UTF-8"));
        assertNull("two chunks in the set", reader.readSeedData());
        reader.close();
    }
}
