package com.dalnonex.common.http.asyncio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.nio.ContentDecoder;
import org.apache.http.nio.IOControl;
import org.apache.http.nio.entity.ConsumingNHttpEntity;

/**
 * Records the body of a response as the reactor reads it. With a time budget (timeoutNanos above
 * 0), bytes that arrive after it ran out are read and dropped, and getTruncatedBytes tells how
 * many bytes were kept; otherwise it is -1.
 */
public class RecordingEntity extends HttpEntityWrapper implements ConsumingNHttpEntity {

  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  private final ByteBuffer chunk = ByteBuffer.allocate(8192);
  private final long timeoutNanos;
  private final long startNanos = System.nanoTime();
  private long truncatedBytes = -1;

  public RecordingEntity(HttpEntity entity, long timeoutNanos) {
    super(entity);
    this.timeoutNanos = timeoutNanos;
  }

  @Override
  public void consumeContent(ContentDecoder decoder, IOControl ioctrl) throws IOException {
    int n;
    while ((n = decoder.read(chunk)) > 0) {
      if (truncatedBytes < 0 && timeoutNanos > 0 && System.nanoTime() - startNanos > timeoutNanos) {
        truncatedBytes = buffer.size();
      }
      if (truncatedBytes < 0) {
        buffer.write(chunk.array(), 0, n);
      }
      chunk.clear();
    }
  }

  @Override
  public void finish() {
    // the recorded bytes stay available
  }

  public ByteArrayOutputStream getBuffer() {
    return buffer;
  }

  public ByteArrayOutputStream getRecordedStream() {
    return buffer;
  }

  public long getTruncatedBytes() {
    return truncatedBytes;
  }

  @Override
  public InputStream getContent() {
    return new ByteArrayInputStream(buffer.toByteArray());
  }

  @Override
  public long getContentLength() {
    return buffer.size();
  }

  @Override
  public boolean isRepeatable() {
    return true;
  }

  @Override
  public boolean isStreaming() {
    return false;
  }

  @Override
  public void writeTo(OutputStream out) throws IOException {
    buffer.writeTo(out);
  }
}
