/*
 * Feeds bytes that are not a Tarsin page through ConversionHelper.encode as a response. It expects
 * a CommonException with the InvalidFormatForBinaryConvert message ID, which is the ID
 * TarsinConverter.serialize uses when the parser fails with an IOException, and a non-null
 * message.
 */
package com.dalnonex.common.binaryconvert.tarsin.utest;

import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.ConversionHelper;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;

import junit.framework.TestCase;

public class TarsinParseErrorTest extends TestCase 
{

   
   public TarsinParseErrorTest()
   {
   }
   
   public void test_Tarsin_parse_error_handling() throws Exception
   {
      String rawdata = "gobbledegook";
      CommonException keeper = null;
      try
      {
         ConversionHelper.encode(MessageDirection.RESPONSE, ConversionType.TARSIN, rawdata.getBytes());
      }
      catch ( CommonException ce )
      {
         keeper = ce;
      }
      
      // Checked first so that a missing exception fails with this message rather than with a
      // NullPointerException on the next line.
      assertTrue("did not get any exception at all", keeper != null);
      assertTrue("did not get proper exception from tarsin error", keeper.getMessageID().equals("CommonException.BinaryToXmlConvert.InvalidFormatForBinaryConvert"));
      assertTrue("got a  null message from exception", keeper.getMessage() != null);
   }
}
