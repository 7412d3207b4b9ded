/*
 * A minimal command with no result that never requires confirmation, retries every failure, and
 * returns null remotely.
 */
package com.dalnonex.common.call;

public class VoidCommand extends AbstractCommand<Void>
{

   @Override
   protected boolean requiresConfirmation()
   {
      return false;
   }


   @Override
   protected Void executeRemotely()
   {
      return null;
   }

   @Override
   protected boolean isRetryable(Throwable throwable)
   {
      return true;
   }
}
