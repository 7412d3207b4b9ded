/*
 * Declares a writer that either queues a message under a topic or writes one to an output stream.
 */
package com.dalnonex.common.messaging;

import java.io.IOException;
import java.io.OutputStream;

public interface MessageWriter2
{
    public boolean offer(String topic, Object message);
    public void writeTo(Object message, OutputStream outputStream) throws IOException;
}
