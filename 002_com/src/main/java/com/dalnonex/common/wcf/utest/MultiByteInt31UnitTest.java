/*
 * Checks MultiByteInt31Codec encoding and round trip for values needing one to five bytes, with
 * the encoded bytes packed into a long.
 */
package com.dalnonex.common.wcf.utest;

import com.dalnonex.common.wcf.MultiByteInt31Codec;

import junit.framework.TestCase;

public class MultiByteInt31UnitTest extends TestCase {

   public void test1Byte() {
      assertRoundTrip(0x11, 0x11);
   }

   public void test2Byte() {
      assertRoundTrip(0x91, 0x191);
      assertRoundTrip(0x19c, 0x39c);
   }

   public void test3Byte() {
      assertRoundTrip(0x1591, 0x2b91);
   }

   public void test4Byte() {
      assertRoundTrip(0x4000, 0x18080);
   }

   public void test5Byte() {
      assertRoundTrip(0x1000_0000, 0x1_8080_8080L);
   }

   /**
    * Expected longs put the first byte lowest: 0x91 becomes 0x11 plus continuation bit 0x80,
    * giving 0x91, then 0x01, hence 0x191.
    */
   private void assertRoundTrip(int value, long multiByteValue) {
      assertEquals("Incorrect MultiByteInt31 result.", multiByteValue, MultiByteInt31Codec.encode(value));
      assertEquals("Incorrect round-trip value.", value,
            MultiByteInt31Codec.decode(MultiByteInt31Codec.encode(value)));
   }
}
