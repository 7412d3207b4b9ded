/*
 * Times two separate intervals with System.nanoTime. Each getter returns its interval rounded to
 * the nearest millisecond.
 */
package com.dalnonex.common.http;

public final class Stopwatch
{
   private long firstStart;
   private long firstEnd;

   private long secondStart;
   private long secondEnd;

   public void startFirst()
   {
      firstStart = System.nanoTime();
   }

   public void stopFirst()
   {
      firstEnd = System.nanoTime();
   }

   public long getFirstElapsedMillis()
   {
      // Adding half a million nanoseconds before dividing rounds to the nearest millisecond. For
      // example, 1,499,999 ns gives 1 and 1,500,000 ns gives 2.
      return (firstEnd - firstStart + 500000) / 1000000;
   }

   public void startSecond()
   {
      secondStart = System.nanoTime();
   }

   public void stopSecond()
   {
      secondEnd = System.nanoTime();
   }

   public long getSecondElapsedMillis()
   {
      return (secondEnd - secondStart + 500000) / 1000000;
   }

   public long getFirstStart()
   {
      return firstStart;
   }
}
