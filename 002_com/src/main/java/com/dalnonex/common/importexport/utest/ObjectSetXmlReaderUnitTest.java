/*
 * Checks that ObjectSetReader reads back what RepositoryXmlWriter writes, and that it parses
 * access control lists from object-set XML. The first test writes two byte arrays as seed data
 * into an in-memory stream. It then opens a reader on those bytes and expects them back in write
 * order, followed by null. The second test feeds a literal ObjectSet document holding one object
 * with two ACL entries. It checks each entry through a shared helper and expects no further object
 * after it.
 */
package com.dalnonex.common.importexport.utest;

import com.dalnonex.common.importexport.ObjectSetReader;
import com.dalnonex.common.importexport.writers.RepositoryXmlWriter;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.repository.webservice.AccessControlEntry;
import com.dalnonex.common.repository.webservice.AccessControlList;
import com.dalnonex.common.repository.webservice.GranteeType;
import com.dalnonex.common.repository.webservice.Object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import junit.framework.TestCase;

/**
 * Tests the ObjectSetReader class.
 */
public class ObjectSetXmlReaderUnitTest extends TestCase {
    /**
     * Tests that ObjectSetReader can read seed data out of the object set.
     */
    public void testSeedDataXMLRoundTrip() throws Exception {
        // Some bytes to write and read back.
        byte[] bytes1 = "foo,bar,baz".getBytes();
        byte[] bytes2 = "qux,quux,corge".getBytes();

        // Write the bytes to a stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RepositoryXmlWriter writer = new RepositoryXmlWriter(out, false);
        writer.open();
        writer.writeBytes(bytes1);
        writer.writeBytes(bytes2);
        // Closing comes before out's bytes are copied below, so anything the writer emits on close
        // is part of what the reader sees.
        writer.close();

        // Now read them back.
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        ObjectSetReader reader = new ObjectSetReader(false);
        reader.open(in);
        // Seed data comes back in write order: bytes1 ("foo,bar,baz") first, then bytes2.
        TestHelpers.assertByteArrayEquals(bytes1, reader.readSeedData());
        TestHelpers.assertByteArrayEquals(bytes2, reader.readSeedData());
        // After the two blocks are consumed, readSeedData signals the end with null rather than an
        // exception.
        assertNull("Should not be able to read any more seed data.", reader.readSeedData());
    }

    /**
     * Make sure AccessControlList data can be loaded correctly.
     */
    public void testAccessControlList() throws Exception {
        // The two entries have opposite flag values, so a swapped or copied flag between entries
        // fails at least one assertion.
        String objectSetXML =
            "<ObjectSet>" +
            "<Object type='composition' name='foo' path='/'>" +
            "<Body><Composition /></Body>" +
            "<AccessControlList>" +
            "<AccessControlEntry granteeType='user' granteeName='user@sample.example' canRead='true' " +
            "canWrite='false' canUse='true' />" +
            "<AccessControlEntry granteeType='tenant' granteeName='tenant.example' canRead='false' " +
            "canWrite='true' canUse='false' />" +
            "</AccessControlList>" +
            "</Object>" +
            "</ObjectSet>";

        ObjectSetReader reader = new ObjectSetReader(false);
        // Here the reader is opened on a character Reader rather than the byte stream used in the
        // seed data test.
        reader.open(new StringReader(objectSetXML));

        Object object = reader.readObject();
        assertNotNull("Should have read an object from the XML stream.", object);

        AccessControlList acl = object.getACL();
        assertNotNull("Object should have an access control list.", acl);
        assertNotNull("ACL should never have a null entry list.", acl.getEntries());
        // Entries must keep document order, because the checks below pick them by index 0 and 1.
        assertEquals("Incorrect # of entries.", 2, acl.getEntries().length);

        assertAccessControlEntry(
                acl.getEntries()[0], GranteeType.USER, "user@sample.example", true, false, true);
        assertAccessControlEntry(
                acl.getEntries()[1], GranteeType.TENANT, "tenant.example", false, true, false);

        // Once the single object has been consumed, readObject returns null.
        assertNull("There should not be any additional objects in the stream.", reader.readObject());
    }

    /**
     * Makes sure the ACL entry is correct; used by testAccessControlList().
     */
    private void assertAccessControlEntry(AccessControlEntry entry, GranteeType type, String name,
        boolean canRead, boolean canWrite, boolean canUse) {
        assertEquals("Incorrect grantee type.", type, entry.getGranteeType());
        assertEquals("Incorrect grantee name.", name, entry.getGranteeName());
        // The XML supplies only grantee names, so the reader is expected to leave the ID at zero.
        assertEquals("Grantee ID should always be zero.", 0L, entry.getGranteeID());
        assertEquals("Incorrect 'read' permission flag.", canRead, entry.getCanRead());
        assertEquals("Incorrect 'write' permission flag.", canWrite, entry.getCanWrite());
        assertEquals("Incorrect 'use' permission flag.", canUse, entry.getCanUse());
    }
}
