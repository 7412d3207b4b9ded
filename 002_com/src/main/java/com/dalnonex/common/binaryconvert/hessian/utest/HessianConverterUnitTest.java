/*
 * Unit tests for HessianConverter that cover content-type detection and conversion between XML and
 * Hessian bytes. The "applies" tests build a single Content-Type header and check the result of
 * acceptsRequest or acceptsResponse. The round-trip tests turn XML into bytes with deserialize,
 * turn the bytes back into XML with serialize, and expect identical text. The invalid-data tests
 * pass byte arrays to serialize and check which kind of failure occurs.
 */
package com.dalnonex.common.binaryconvert.hessian.utest;

import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.binaryconvert.hessian.HessianConverter;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.wcf.utest.ByteArrayFile;

import java.io.IOException;

import junit.framework.TestCase;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public final class HessianConverterUnitTest extends TestCase
{
   /**
    * Both flags are true, so tests pass !requestFlag or !responseFlag when they expect false.
    */
   private static final boolean requestFlag    = true;
   private static final boolean responseFlag   = true;


   public void testRequestApplies()
   {
      assertRequestApplies("x-application/hessian", requestFlag);
      assertRequestApplies("application/x-hessian", requestFlag);
   }

   public void testRequestAppliesMissingContentType()
   {
      // A null header value must be rejected the same way as a content type that is not Hessian.
      assertRequestApplies(null, !requestFlag);
   }

   public void testRequestAppliesEmptyContentType()
   {
      assertRequestApplies("", !requestFlag);
   }

   public void testRequestAppliesInvalidContentType()
   {
      // Any value other than the two Hessian types listed in testRequestApplies must be refused.
      assertRequestApplies("foo", !requestFlag);
   }

   public void testResponseApplies()
   {
      assertResponseApplies("x-application/hessian", responseFlag);
      assertResponseApplies("application/x-hessian", responseFlag);
   }

   public void testResponseAppliesMissingContentType()
   {
      assertResponseApplies(null, !responseFlag);
   }

   public void testResponseAppliesEmptyContentType()
   {
      assertResponseApplies("", !responseFlag);
   }

   public void testResponseAppliesInvalidContentType()
   {
      assertResponseApplies("foo", !responseFlag);
   }

   // Test basic Hessian conversion.
   public void testIntRoundTrip() throws IOException
   {
      // The round trip compares strings exactly, so this XML must already be in the form serialize
      // produces, with no whitespace between elements.
      String xml =
         "<call><method>add</method><int>1</int><int>2</int></call>";

      assertXmlRoundTrip(xml);
   }

   public void testStringRoundTrip() throws IOException
   {
      String xml =
         "<call><method>concat</method><string>foo</string><string>bar</string></call>";

      assertXmlRoundTrip(xml);
   }

   // Test invalid Hessian data
   public void testInvalidHessianVersion() throws IOException
   {
      byte[] data =
      {
      };

      assertInvalidVersion(data);

      data = new byte[]
      {
      };

      assertInvalidVersion(data);
   }

   public void testInvalidHessianHeader() throws IOException
   {
      byte[] data =
      {
      };

      assertInvalidHeader(data);
   }

   // Worker methods
   private void assertRequestApplies(String x_contentType, boolean x_expected)
   {
      Header[] headers =
      {
         new BasicHeader("Content-Type", x_contentType)
      };

      // Only the headers are given; accept, content type, length and URI are null or zero, so the
      // converter has to decide from the Content-Type header alone.
      boolean actual =
         new HessianConverter().
                  acceptsRequest(null, null, 0, headers, null);

      assertEquals("requestApplies() returned the wrong value.",
                     x_expected, actual);
   }

   private void assertResponseApplies(String x_contentType, boolean x_expected)
   {
      Header[] headers =
      {
         new BasicHeader("Content-Type", x_contentType)
      };

      // As with requests, only the header array is supplied.
      boolean actual =
         new HessianConverter().
                  acceptsResponse(headers, null, null);

      assertEquals("responseApplies() returned the wrong value.",
                     x_expected, actual);
   }

   // Test method for Hessian <---> XML conversion methods(s).
   private void assertXmlRoundTrip(String x_xml) throws IOException
   {
      HessianConverter converter = new HessianConverter();

      // deserialize goes from XML to bytes and serialize goes from bytes to XML; the bytes are
      // treated as a request message.
      byte[] bytes = converter.deserialize(x_xml);

      System.out.println("Got bytes:");

      // The bytes are printed only for inspection; the assertion below does not depend on them.
      ByteArrayFile baFile =
         new ByteArrayFile(bytes);

      baFile.save(System.out);
      System.out.println();

      String xml =
         converter.serialize(MessageDirection.REQUEST, bytes);

      System.out.println("Got XML:");
      System.out.println(xml);
      System.out.println();

      assertEquals("Incorrect round-tripped XML.", x_xml, xml);
   }

   private void assertInvalidVersion(byte[] x_bytes) throws IOException
   {
      HessianConverter converter = new HessianConverter();

      // Passes only if serialize throws a CommonException with the InvalidProtocolVersion message
      // ID; if it returns normally, fail is reached.
      try
      {
         converter.serialize(MessageDirection.REQUEST, x_bytes);
         fail("Conversion should have failed.");
      }
      catch (CommonException ex)
      {
         assertEquals("Incorrect exception message.",
                        "CommonException.BinaryToXmlConvert.Hessian.InvalidProtocolVersion", ex.getMessageID());
      }
   }

   private void assertInvalidHeader(byte[] x_bytes)
   {
      HessianConverter converter = new HessianConverter();

      // Any IOException counts as success here, whatever its message.
      try
      {
         converter.serialize(MessageDirection.REQUEST, x_bytes);
         fail("Conversion should have failed.");
      }
      catch (IOException ex)
      {
         System.out.println("Caught IOException: " + ex.getMessage());
      }
   }
}
