package com.dalnonex.common.importexport.utest;

import com.dalnonex.common.importexport.ObjectSetXmlReader;
import com.dalnonex.common.importexport.writers.XmlObjectWriter;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.repository.webservice.AccessControlEntry;
import com.dalnonex.common.repository.webservice.AccessControlList;
import com.dalnonex.common.repository.webservice.GranteeType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import junit.framework.TestCase;

/**
 * Tests for the {@link ObjectSetXmlReader} class.
 */
public class ObjectSetXmlReaderUnitTest extends TestCase
{
  /**
   * Tests that an XML stream with two consecutive segments of seed data can be round-tripped.
   */
  public void testSeedDataXMLRoundTrip() throws Exception
  {
    // Create a memory-based output stream for the XML.

    ByteArrayOutputStream os = new ByteArrayOutputStream();

    // Create two byte arrays that will be used for simulated CSV data.

    byte[] first = "foo,bar,baz".getBytes();
    // Two different chunks, so reading them back in the wrong order or merging them would fail.
    byte[] second = "qux,quux,corge".getBytes();

    // Create the XML file.

    XmlObjectWriter writer = new XmlObjectWriter( os, false );

    // All writes happen between open and finish, and the bytes are read only after finish, so the
    // reader gets the whole document.
    writer.open();

    // Each writeCsv call is expected to come back as its own chunk from readSeedDataChunk.
    writer.writeCsv( first );
    writer.writeCsv( second );

    writer.finish();

    // Create an input stream from the XML.

    ByteArrayInputStream is = new ByteArrayInputStream( os.toByteArray() );

    // Create a reader and read the seed data.

    ObjectSetXmlReader reader = new ObjectSetXmlReader( false );

    // Here the reader is opened on a byte stream; the ACL test opens it on a character Reader.
    reader.open( is );

    TestUtils.assertBytesEqual( first, reader.readSeedDataChunk() );
    TestUtils.assertBytesEqual( second, reader.readSeedDataChunk() );

    // A null chunk marks the end of the seed data.
    assertNull( "Should not be able to read any more seed data.", reader.readSeedDataChunk() );
  }

  /**
   * Validates {@link ObjectSetXmlReader} properly reads access control list entries for an object.
   */
  public void testAccessControlList() throws Exception
  {
    // Same reader flag as in the seed data test.
    final Boolean readBytes = false;

    // Read in from a String serialized object-set XML object.
    final String objectSetXml =
        "<ObjectSet><Object type='composition' name='foo' path='/'>" +
        "<Body><Composition /></Body>" +
        "<AccessControlList>" +
        "<AccessControlEntry " +
            "granteeType='user' " +
            "granteeName='user@grantee.example' " +
            "canRead='true' " +
            "canWrite='false' " +
            "canUse='true' " +
          "/>" +
        "<AccessControlEntry " +
            "granteeType='tenant' " +
            "granteeName='tenant.example' " +
            "canRead='false' " +
            "canWrite='true' " +
            "canUse='false' " +
          "/>" +
          "</AccessControlList>" +
        "</Object>" +
      "</ObjectSet>";

    final ObjectSetXmlReader reader = new ObjectSetXmlReader( readBytes );
    reader.open( new StringReader( objectSetXml ) );

    // The first readObject call returns the only object; a second call is expected to return null.
    final com.dalnonex.common.repository.webservice.Object result = reader.readObject();

    assertNotNull( "Should have read an object from the XML stream.", result );

    final AccessControlList acl = result.getACL();
    assertNotNull( "Object should have an access control list.", acl );

    final AccessControlEntry[] entries = acl.getEntries();
    assertNotNull( "ACL should never have a null entry list.", entries );
    assertEquals( "Incorrect # of entries.", 2, entries.length );

    // Entries are expected in document order. "user" and "tenant" map to GranteeType.USER and
    // TENANT.
    assertAccessControlEntry( entries[ 0 ], GranteeType.USER, "user@grantee.example", true, false, true );
    assertAccessControlEntry( entries[ 1 ], GranteeType.TENANT, "tenant.example", false, true, false );

    assertNull( "There should not be any additional objects in the stream.", reader.readObject() );
  }

  /**
   * Convenience method for validating a single access control entry.
   * <p>
   * If any of the tests fail, this method will call assert with an appropriate message.
   *
   * @param entry the entry to check.
   * @param grantee the expected grantee type.
   * @param granteeName the expected grantee name.
   * @param canRead the expected value for the read permission.
   * @param canWrite the expected value for the write permission.
   * @param canUse the expected value for the use permission.
   */
  private void assertAccessControlEntry(
    final AccessControlEntry entry,
    final GranteeType grantee,
    final String granteeName,
    final boolean canRead,
    final boolean canWrite,
    final boolean canUse )
  {
    assertEquals( "Incorrect grantee type.", grantee, entry.getGranteeType() );
    assertEquals( "Incorrect grantee name.", granteeName, entry.getGranteeName() );
    // The XML gives only grantee names and no IDs, so the ID read back is expected to be 0.
    assertEquals( "Grantee ID should always be zero.", 0, entry.getGranteeID() );
    assertEquals( "Incorrect 'read' permission flag.", canRead, entry.getCanRead() );
    assertEquals( "Incorrect 'write' permission flag.", canWrite, entry.getCanWrite() );
    assertEquals( "Incorrect 'use' permission flag.", canUse, entry.getCanUse() );
  }
}
