/*
 * Checks that the converter factory reports Tarsin as a supported conversion type in the test
 * environment.
 */
package com.dalnonex.common.binaryconvert.tarsin.utest;

import com.dalnonex.common.binaryconvert.BinaryConverterFactory;
import com.dalnonex.common.binaryconvert.ConversionType;

import junit.framework.TestCase;

public class TarsinAvailabilityTest extends TestCase
{
   public void test_tarsin_availability() throws Exception
   {
      assertTrue( "Tarsin jar did not load", BinaryConverterFactory.isSupported( ConversionType.TARSIN ) );
   }
}
