package com.dalnonex.common.threading.utest;

import com.dalnonex.common.threading.FixedDelayScheduler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.TestCase;

/**
 * Unit test for {@link FixedDelayScheduler}. The test only checks that the number of runs is above the
 * previous count and does not exceed what could be achieved given the elapsed time.
 */
public class DalnonexScheduleWithFixedDelayUnitTest extends TestCase {
	private static class DummyRunnable implements Runnable {
		private AtomicInteger counter;
		public DummyRunnable(AtomicInteger myInt) {
			counter = myInt;
		}
		public void run() {
			counter.incrementAndGet();
		}
	}
	public void testScheduledThread() throws InterruptedException {
		AtomicInteger myInt = new AtomicInteger();
		long start = System.currentTimeMillis();
		FixedDelayScheduler sche = new FixedDelayScheduler(new DummyRunnable(myInt), 0, 100, TimeUnit.MILLISECONDS,
							   "UnitTestScheduledThread");
		try
		{
			int scheMinExecs = myInt.get();
			assertTrue("Unexpected Startup Value " + myInt.get(), myInt.get() <= (System.currentTimeMillis()-start)/100);
			Thread.sleep(1000);
			// After about 1000 ms at 100 ms per run, at most about 10 runs are allowed, and at
			// least one more than at the start.
			assertTrue("Unexpected 10 execution Value " + myInt.get(),(myInt.get() <= (System.currentTimeMillis() - start)/100) && myInt.get() >scheMinExecs);
			int midCount = myInt.get();
			sche.reschedule(50,TimeUnit.MILLISECONDS);
			// Timed after reschedule so the 50 ms bound starts with the new schedule; midCount
			// covers earlier runs. 1000 ms allows about 20 more.
			long startReSched = System.currentTimeMillis(); // to help cope with slowness of the Reschedule
			Thread.sleep(1000);
			assertTrue("Unexpected fast execution Value " + myInt.get(), myInt.get() <= ((System.currentTimeMillis() - startReSched)/50) + midCount && myInt.get() > midCount);
		}
		finally
		{
			sche.stop();
		}
	}
}
