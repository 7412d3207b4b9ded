/*
 * Checks IdBlockGenerator built with arguments 650 and 1 at offsets 0, 1 and 649. Each generator
 * is stepped with next() until it reaches StandardErrorType.OTHER's value, and that first id is
 * asserted. The test then counts and asserts the further next() calls needed to reach 32767. Each
 * loop carries its last Long forward, so every count starts from the first id asserted for that
 * generator.
 */
package com.dalnonex.common.resultsservice.utilities.utest;

import com.dalnonex.common.resultsservice.StandardErrorType;
import com.dalnonex.common.resultsservice.utilities.IdBlockGenerator;

import junit.framework.TestCase;

public class IDGeneratorTests extends TestCase
{
    public void testRSIDGenerator01_Test() throws Exception
    {
        // generator starting at offset 0
        IdBlockGenerator generator = new IdBlockGenerator(650, 1, 0);


        Long ID = new Long(0);
        while (ID < StandardErrorType.OTHER.getValue())
        {
            ID = generator.next();
        }

        generator.setValue(StandardErrorType.OTHER.getValue());

        // generator starting at offset 1

        IdBlockGenerator generator2 = new IdBlockGenerator(650, 1,1);

        Long ID2 = new Long(0);
        while (ID2 < StandardErrorType.OTHER.getValue())
        {
            ID2 = generator2.next();
        }

        assertEquals("Invalid generated id", 650, ID.longValue());
        assertEquals("Invalid generated id", 651, ID2.longValue());

        long count = 0;
        while (ID < 32767L)
        {
            ID = generator.next();
            count++;
        }

        long count2 = 0;
        while (ID2 < 32767L)
        {
            ID2 = generator2.next();
            count2++;
        }

        // The expected counts fall by one as the offset rises: 51 for offset 0, 50 for offset 1,
        // and 49 for offset 649 below.
        assertEquals("Invalid number of available values", 51, count);
        assertEquals("Invalid number of available values", 50, count2);

        // generator starting at offset 649

        IdBlockGenerator generator3 = new IdBlockGenerator(650, 1, 649);

        Long ID3 = new Long(0);
        while (ID3 < StandardErrorType.OTHER.getValue())
        {
            ID3 = generator3.next();
        }

        // 1299 is 650 + 649, so, as with 650 and 651, the expected first id leaves its offset as
        // the remainder mod 650.
        assertEquals("Invalid generated id", 1299, ID3.longValue());

        long count3 = 0;
        while (ID3 < 32767L)
        {
            ID3 = generator3.next();
            count3++;
        }

        assertEquals("Invalid number of available values", 49, count3);
        return;
    }
}
