package com.dalnonex.common.http;

import com.dalnonex.common.exceptions.CommonException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Captures response body bytes from the stream given to the <code>readStream</code> method.
 */
public class ResponseBodyReader
{
   /** Size of the buffer that is filled in one read attempt. */
   protected static final int BUFFER_SIZE = 4 * 1024;

   /**
    * Used to track the total length (all bytes received) processed. Needs to be distinct from the array length of
    * the content buffer since the content might be truncated.
    */
   protected ByteCounter counter;

   /**
    * Used to report statistics while reading.
    */
   protected HttpStatsSink stats;

   /**
    * The content of the response.
    */
   protected ByteArrayOutputStream content;

   /**
    * The logger.
    */
   protected Log log = LogFactory.getLog(getClass());

   /**
    * Allocates a new instance of the <code>ResponseBodyReader</code> class.
    *
    * @param counter
    *           Used to track the total length processed.
    * @param stats
    *           Used to post stats while reading. If this paramter is <code>null</code> then stats are not reported.
    */
   public ResponseBodyReader(ByteCounter counter, HttpStatsSink stats)
   {
      // Remember our parameters.
      this.counter = counter;
      this.stats = stats;

      // Initialize the content buffer.
      this.content = new ByteArrayOutputStream();
   }

   /**
    * Reads the response body from the stream.
    */
   public void readStream(InputStream stream) throws IOException
   {
      // Read the whole response into the content buffer, counting every byte.
      byte[] buffer = newBuffer();
      for (int offset = 0, size = 0; (size = stream.read(buffer, 0, BUFFER_SIZE)) >= 0; offset += size)
      {
         content.write(buffer, 0, size);
         counter.addBytes(size);
         if (log.isDebugEnabled())
         {
            log.debug("Read " + size + " bytes.");
         }
      }
      if (stats != null)
      {
         stats.statSetBytesReceived(counter.getByteCount());
      }
      if (log.isDebugEnabled())
      {
         log.debug("Read " + counter.getByteCount() + " total bytes (including headers).");
      }
   }

   /**
    * Returns the content of the response.
    */
   public byte[] getContent()
   {
      return content.toByteArray();
   }

   /**
    * Appends the text to the string builder.
    *
    * @param builder
    *           the string builder to append value
    * @param charset
    *           the charset to use
    * @param gzipped
    *           true if the content is gzipped
    */
   public void appendText(StringBuilder builder, String charset, boolean gzipped) throws Exception
   {
      // Let's store the response in a byte array.
      InputStream is = new ByteArrayInputStream(getContent());

      // If the response is gzipped, wrap the stream
      if (gzipped)
      {
         is = new GZIPInputStream(is);
      }

      // Read the content decoded by the character set.
      BufferedReader reader = null;
      try
      {
         reader = new BufferedReader(new InputStreamReader(is, charset));
      }
      catch (Exception ex)
      {
         throw new CommonException("Common.ClientAdapter.UnableToEncode", ex, new Object[] { charset });
      }
      try
      {
         String line;
         while ((line = reader.readLine()) != null)
         {
            builder.append(line);
            builder.append(HttpSender.lineSeparator);
         }
      }
      finally
      {
         reader.close();
      }
   }

   /**
    * Returns a new buffer for reading into.
    */
   protected byte[] newBuffer()
   {
      return new byte[BUFFER_SIZE];
   }
}
