/*
 * Holds one message with the time it was stamped, plus an optional topic and optional Uploader
 * details, and renders them as a single line of text. The two-argument constructor passes null for
 * topic and details, and toString leaves out whichever of those is null.
 */
package com.dalnonex.common.messaging;

import com.dalnonex.common.log.Uploader;

public class TimestampedMessage<T>
{
    private long      timestamp;
    private String    topic;
    private T         message;
    private Uploader details;

    /**
     * The topic and details stay null here, so toString prints only the time stamp and the
     * message, as in "Time Stamp: 1000, Message: hi".
     */
    public TimestampedMessage(long timestamp, T message)
    {
        this(timestamp, null, message, null);
    }

    public TimestampedMessage(long timestamp, String topic, T message, Uploader details)
    {
        this.timestamp = timestamp;
        this.topic = topic;
        this.message = message;
        this.details = details;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public T getMessage()
    {
        return message;
    }

    public String getTopic()
    {
        return topic;
    }

    public Uploader getDetails()
    {
        return details;
    }

    @Override
    public String toString()
    {
        // The message must be non-null, because message.toString() is called without a check. Any
        // details text follows the message directly, with no separator added.
        StringBuilder builder = new StringBuilder();
        builder.append("Time Stamp: ");
        builder.append(Long.toString(timestamp));

        if (topic != null)
        {
            builder.append(", Topic: ");
            builder.append(topic);
        }

        builder.append(", Message: ");
        builder.append(message.toString());

        if (details != null)
        {
            builder.append(details.toString());
        }

        return builder.toString();
    }
}
