/*
 * Two tests for ObjectSetXmlReader, each built with false and fed through read() before items are
 * pulled. The first writes two seed data chunks with XmlExportWriter into an in-memory buffer and
 * reads them back. The second parses an inline ObjectSet whose object carries an access control
 * list. Both check that the reader's item calls return null once the stream holds no more items.
 */
package com.dalnonex.common.importexport.utest;

import com.dalnonex.common.importexport.ObjectSetXmlReader;
import com.dalnonex.common.importexport.writers.XmlExportWriter;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.repository.webservice.AccessControlEntry;
import com.dalnonex.common.repository.webservice.AccessControlList;
import com.dalnonex.common.repository.webservice.GranteeType;
import com.dalnonex.common.repository.webservice.Object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import junit.framework.TestCase;

public class ObjectSetXmlReaderUnitTest extends TestCase
{


   /**
    * The reader must return chunks in the order they were written. Here that is chunk1, then
    * chunk2, then null.
    */
   public void testSeedDataXMLRoundTrip() throws Exception
   {
      final ByteArrayOutputStream os = new ByteArrayOutputStream();
      final byte[] chunk1 = "foo,bar,baz".getBytes();
      final byte[] chunk2 = "qux,quux,corge".getBytes();
      // The false argument leaves out the XML declaration, so the buffer starts directly with the
      // ObjectSet element.
      XmlExportWriter xmlStreamExporter = new XmlExportWriter(os, false);
      xmlStreamExporter.startExport();

      xmlStreamExporter.writeSeedDataChunk(chunk1);
      xmlStreamExporter.writeSeedDataChunk(chunk2);

      // finish() must run before os.toByteArray(). It writes the closing ObjectSet tag and flushes
      // the stream writer, and without it the buffer could hold an unterminated document.
      xmlStreamExporter.finish();
      
      ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
      ObjectSetXmlReader stAXReader = new ObjectSetXmlReader(false);
      stAXReader.read(is);
      TestHelpers.assertByteArrayEquals(chunk1, stAXReader.readSeedDataChunk());
      TestHelpers.assertByteArrayEquals(chunk2, stAXReader.readSeedDataChunk());
      
      assertNull("Should not be able to read any more seed data.", stAXReader.readSeedDataChunk());
   }

   /**
    * The inline document declares no namespace and holds one composition object with two
    * AccessControlEntry elements. The entries are expected back in document order, each attribute
    * mapping to the matching getter.
    */
   public void testAccessControlList() throws Exception
   {
      final String xml =
         "<ObjectSet>" +
            "<Object type='composition' name='foo' path='/'>" +
               "<Body><Composition /></Body>" +
               "<AccessControlList>" +
                  "<AccessControlEntry granteeType='user' granteeName='user1@users.example' canRead='true' canWrite='false' canUse='true' />" +
                  "<AccessControlEntry granteeType='tenant' granteeName='tenant.example' canRead='false' canWrite='true' canUse='false' />" +
               "</AccessControlList>" +
            "</Object>" +
         "</ObjectSet>";

      final ObjectSetXmlReader reader = new ObjectSetXmlReader(false);
      reader.read(new StringReader(xml));
      
      // read() has to be called first. readObject() then returns the next Object element, or null
      // when none is left.
      Object obj = reader.readObject();

      assertNotNull("Should have read an object from the XML stream.", obj);

      AccessControlList acl = obj.getACL();
      assertNotNull("Object should have an access control list.", acl);
      assertNotNull("ACL should never have a null entry list.", acl.getEntries());
      assertEquals("Incorrect # of entries.", 2, acl.getEntries().length);
      assertEntry(acl.getEntries()[0], GranteeType.USER, "user1@users.example", true, false, true);
      assertEntry(acl.getEntries()[1], GranteeType.TENANT, "tenant.example", false, true, false);
      
      // The stream has exactly one Object, so a second readObject() call must yield null.
      assertNull("There should not be any additional objects in the stream.", reader.readObject());
   }

   /**
    * Checks one ACL entry field by field. The XML supplies only grantee names, so the grantee ID
    * is expected to stay 0.
    */
   private void assertEntry(final AccessControlEntry entry, final GranteeType granteeType, final String granteeName, 
                            final boolean expectedReadValue, final boolean expectedWriteValue, final boolean expectedUseValue)
   {
      assertEquals("Incorrect grantee type.", granteeType, entry.getGranteeType());
      assertEquals("Incorrect grantee name.", granteeName, entry.getGranteeName());
      assertEquals("Grantee ID should always be zero.", 0, entry.getGranteeID());
      assertEquals("Incorrect 'read' permission flag.", expectedReadValue, entry.getCanRead());
      assertEquals("Incorrect 'write' permission flag.", expectedWriteValue, entry.getCanWrite());
      assertEquals("Incorrect 'use' permission flag.", expectedUseValue, entry.getCanUse());
   }
}
