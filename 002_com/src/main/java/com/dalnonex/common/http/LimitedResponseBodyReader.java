package com.dalnonex.common.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Limits the size of the response captured to <code>maxBytes</code>. Any bytes beyond this length will be
 * silently ignored.
 */
public class LimitedResponseBodyReader extends ResponseBodyReader
{
   private long maxBytes;

   /**
    * Allocates a new instance of the <code>LimitedResponseBodyReader</code> class.
    *
    * @param counter
    *           Used to track the total length processed.
    * @param stats
    *           Used to post stats while reading. If this paramter is <code>null</code> then stats are not reported.
    * @param maxBytes
    *           The maximum number of bytes to capture.
    */
   public LimitedResponseBodyReader(ByteCounter counter, HttpStatsSink stats, long maxBytes)
   {
      // Call the parent.
      super(counter, stats);

      // Remember our parameters.
      this.maxBytes = maxBytes;
   }

   /**
    * Reads the response body from the stream.
    */
   @Override
   public void readStream(InputStream stream) throws IOException
   {
      byte[] buffer = newBuffer();
      if (log.isDebugEnabled())
      {
         log.debug("Reading a maximum of " + maxBytes + " bytes (including headers).");
      }
      for (int offset = 0, size = 0; (size = stream.read(buffer, 0, BUFFER_SIZE)) >= 0; offset += size)
      {
         // How much can we add to the content. If the count is already past the maximum, nothing.
         int left = (int) (counter.getByteCount() > maxBytes ? 0 : maxBytes - counter.getByteCount());
         if (size > left)
         {
            // We don't have room for the whole buffer.
            if (log.isDebugEnabled())
            {
               log.debug("Read " + size + " bytes, only have room for " + left + ".");
            }
            content.write(buffer, 0, left);
            counter.addBytes(size);

            // Let the stats know that the content was truncated.
            if (stats != null)
            {
               stats.statSetTruncation(maxBytes);
            }

            // Stop keeping content.
            break;
         }
         else
         {
            if (log.isDebugEnabled())
            {
               log.debug("Read " + size + "bytes, adding the entire thing (still have room for " + left + " more bytes).");
            }
            content.write(buffer, 0, size);
            counter.addBytes(size);

            // Potentially we read exactly up to the maximum, so we stop keeping content.
            // If this happens we still want to let the stats know though.
            if (counter.getByteCount() == maxBytes)
            {
               if (log.isDebugEnabled())
               {
                  log.debug("Read exactly to the maximum length (wow!).");
               }
               if (stats != null)
               {
                  stats.statSetTruncation(maxBytes);
               }
               break;
            }
         }
      }

      // If there is a sink to post bytes received to then read the rest of the stream before returning.
      if (stats != null)
      {
         for (int size = 0; (size = stream.read(buffer, 0, BUFFER_SIZE)) >= 0;)
         {
            if (log.isDebugEnabled())
            {
               log.debug("Read " + size + " bytes that we are counting but not keeping.");
            }
            counter.addBytes(size);
         }

         stats.statSetBytesReceived(counter.getByteCount());
      }
   }
}
