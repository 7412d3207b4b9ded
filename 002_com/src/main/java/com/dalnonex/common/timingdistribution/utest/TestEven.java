/*
 * JUnit tests for the distribution that Distribution.create returns for the even type: offsets
 * without a duration, offsets across a fixed duration for growing element counts, and rejection of
 * negative values by each setter, checked through the message ID of the thrown exception. Each
 * test reuses one distribution object and changes only the element count between checks.
 */
package com.dalnonex.common.timingdistribution.utest;

import com.dalnonex.common.exceptions.TimingDistributionException;
import com.dalnonex.common.timingdistribution.Distribution;
import com.dalnonex.common.timingdistribution.TimingType;

import junit.framework.TestCase;

public class TestEven
	extends TestCase
	{
	public void test_distributionNoDuration()
		throws Exception
		{
        Distribution distribution = Distribution.create(TimingType.EVEN);
        
        // Without a duration the element count plays no part, so each offset is just the index
        // times 1000.
        distribution.setElementCount(1L);
	    assertOffsets(distribution, new int[]{0});
		
        distribution.setElementCount(2L);
	    assertOffsets(distribution, new int[]{0, 1000});
	    
        distribution.setElementCount(3L);
		assertOffsets(distribution, new int[]{0,1000,2000});
		
		System.out.println("Test successful.");
		}
	
	public void test_distributionWithDuration() throws Exception
		{
        Distribution distribution = Distribution.create(TimingType.EVEN);
		
        // With duration 10000 the first and last offsets are pinned to 0 and 10000, and only the
        // middle ones come from the rounded step.
        distribution.setDuration(10000);
        // One element means index 0 is both the first and the last, and the first-element rule
        // gives 0.
        distribution.setElementCount(1L);
        assertOffsets(distribution, new int[]{0});
        
        distribution.setElementCount(2L);
        assertOffsets(distribution, new int[]{0, 10000});
        
        distribution.setElementCount(3L);
		assertOffsets(distribution, new int[]{0, 5000, 10000});
		
        distribution.setElementCount(4L);
        // The step is 10000 / 3 = 3333.33: index 1 rounds to 3333, and index 2 gives 6666.67,
        // which rounds up to 6667.
        assertOffsets(distribution, new int[]{0, 3333, 6667, 10000});
        
        distribution.setElementCount(5L);
        // The step of 2500 divides evenly, so nothing is rounded.
        assertOffsets(distribution, new int[]{0, 2500, 5000, 7500, 10000});
        
		System.out.println("Test successful.");
		}
	
	public void testNegativeDuration()
	    {
        Distribution distribution = Distribution.create(TimingType.EVEN);
        
        try
            {
            distribution.setDuration(-1);
            // Reached only if the setter accepts -1; fail raises an assertion error, which the
            // catch below does not take.
            fail("Should not be able to set the duration to a negative value.");
            }
        
        catch (TimingDistributionException e)
            {
            assertEquals("Incorrect exception message.", "TimingDistribution.Duration", e.getMessageID());
            }
	    }
	
	public void testNegativeElementCount()
	    {
	    Distribution distribution = Distribution.create(TimingType.EVEN);
	    
	    try
	        {
	        distribution.setElementCount(-1);
	        fail("Should not be able to set the element count to a negative value.");
	        }
	    
	    catch (TimingDistributionException e)
	        {
	        assertEquals("Incorrect exception message.", "TimingDistribution.ElementCount", e.getMessageID());
	        }
	    }
	
	public void testNegativePageSize()
	    {
        Distribution distribution = Distribution.create(TimingType.EVEN);

        try
            {
            distribution.setPageSize(-1);
            fail("Should not be able to set the page size to a negative value.");
            }
        
        catch (TimingDistributionException e)
            {
            assertEquals("Incorrect exception message.", "TimingDistribution.PageSize", e.getMessageID());
            }
	    }
	
	public void testNegativeStartIndex()
        {
        Distribution distribution = Distribution.create(TimingType.EVEN);

        try
            {
            distribution.setStartIndex(-1);
            fail("Should not be able to set the start index to a negative value.");
            }
        
        catch (TimingDistributionException e)
            {
            assertEquals("Incorrect exception message.", "TimingDistribution.StartIndex", e.getMessageID());
            }
        }
	
	/**
	 * Asks for indexes 0 up to the length of the expected array minus one; when a duration is set,
	 * that length must not exceed the element count, or getOffset throws.
	 */
	private void assertOffsets(Distribution distribution, int[] expectedOffsets)
	    {
        long offset;
        
        for (int i = 0; i < expectedOffsets.length; i++)
            {
            offset = distribution.getOffset(i);
            System.out.println(Integer.toString(i) + ": " + Long.toString(offset));
            // The expected int is widened to long, so the long overload of assertEquals compares
            // them.
            assertEquals(expectedOffsets[i], offset);
            }
        
        System.out.println();
	    }
	}
