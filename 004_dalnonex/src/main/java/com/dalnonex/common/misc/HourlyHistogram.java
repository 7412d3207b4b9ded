package com.dalnonex.common.misc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * A histogram that accumulates a group of counts into one second buckets up to an hour.
 */
public class HourlyHistogram implements Serializable
{
	/**
	 * counters has one row per type and one column per second. width is the highest second written
	 * and height the lowest; width 0 with height Integer.MAX_VALUE means nothing has been recorded
	 * yet.
	 */
	private SessionState data;

	/** Creates a new instance. */
	public HourlyHistogram(long start, long now, char[] types)
	{
		data = new SessionState();
		data.counters = new long[types.length][MAX_TIME];
		data.width = 0;
		data.height = Integer.MAX_VALUE;
		data.buffer = types;
		// Example: 1234567 becomes 1234000.
		data.startTime = start / 1000 * 1000; // Truncate milliseconds.
		// currentTime adds endTime to the wall clock, so it works as a clock offset rather than an
		// end time.
		data.endTime = now;
	}

	/** Creates an instance from an existing snapshot. */
	public HourlyHistogram(SessionState data)
	{
		this.data = new SessionState(data);
	}

	/** Creates an empty instance. */
	protected HourlyHistogram()
	{
		// Nothing.
	}

	/** Returns the current session state. */
	public SessionState getData()
	{
		return data;
	}

	/** Resets the session state to this value. */
	public void setData(SessionState data)
	{
		this.data = data;
	}

	/** Increments the specified event stream. */
	public void increment(int stream)
	{
		// Write data at the current elapsed time.
		int elapsedTime = Math.max(0, (int) ((currentTime() - data.startTime) / 1000));
		// Times before the start are clamped to second 0; events at 3600 seconds or later are
		// dropped.
		if (elapsedTime >= MAX_TIME)
			return;

		// Increment the value of the stream at the current time.
		synchronized (this)
		{
			// stream must be a row index below types.length.
			data.counters[stream][elapsedTime]++;

			if (elapsedTime > data.width)
				{
					data.width = elapsedTime;
				}
			if (elapsedTime < data.height)
				{
					data.height = elapsedTime;
				}
		}
	}

	/** Adds count to current stream at the current time offset. */
	public void add(int stream, long count)
	{
		// Write data at the current elapsed time.
		int elapsedTime = Math.max(0, (int) ((currentTime() - data.startTime) / 1000));
		if (elapsedTime >= MAX_TIME)
			return;

		// Increment the value of the stream at the current time.
		synchronized (this)
		{
			data.counters[stream][elapsedTime] += count;

			if (elapsedTime > data.width)
				{
					data.width = elapsedTime;
				}

			if (elapsedTime < data.height)
				{
					data.height = elapsedTime;
				}
		}
	}

	/** Returns the formatted data accumulated in this instance. */
	public String format(int maxCount, int positiveStream, int negativeStream, char diffToken)
	{
		// Compute the maximum value.
		StringBuilder buffer = new StringBuilder();
		long max = 0;
		for (int i = 0; i < data.buffer.length; i++)
			{
				for (int j = data.height; j <= data.width; j++)
					{
						if (data.counters[i][j] > max)
							{
								max = data.counters[i][j];
							}
					}
			}

		// Add the max of the difference too.
		if (positiveStream >= 0)
			{
				long maxDelta = 0;
				// When positiveStream is set, the running difference of positive minus negative is
				// included too, so the cumulative line fits the same scale.
				for (int j = data.height; j <= data.width; j++)
					{
						maxDelta += data.counters[positiveStream][j] - data.counters[negativeStream][j];
						if (maxDelta > max)
							{
								max = maxDelta;
							}
					}
			}

		// Compute the scale factor.
		double scaleFactor = ((double) maxCount) / ((double) max);
		// Capped at 1 so small counts are never stretched. Example: maxCount 50 and max 200 give
		// 0.25, so a count of 200 draws 50 characters.
		if (scaleFactor > 1.0)
			{
				scaleFactor = 1.0;
			}

		// Display all the counters for the current time index.
		long running = 0;
		for (int j = data.height; j <= data.width; j++)
			{
				// Display the time.
				appendTime(buffer, j);

				// Display the datapoints, line per stream.
				for (int i = 0; i < data.buffer.length; i++)
					{
						if (i == 0)
							{
								buffer.append(" ");
								buffer.append(data.buffer[i]);
								buffer.append(" ]");
							}
						else
							{
								buffer.append("      ");
								buffer.append(data.buffer[i]);
								buffer.append(" ]");
							}

						appendBar(buffer, data.counters[i][j], scaleFactor, data.buffer[i]);

						buffer.append("  ");
						buffer.append(countFormat.format(data.counters[i][j]));
						buffer.append("\n");
					}

				// Add the difference graph too for interesting streams.
				if (positiveStream >= 0)
					{
						running += data.counters[positiveStream][j] - data.counters[negativeStream][j];
						buffer.append("      ");
						buffer.append(diffToken);
						buffer.append(" ]");
						appendBar(buffer, running, scaleFactor, diffToken);
						buffer.append("  ");
						buffer.append(countFormat.format(running));
						buffer.append("\n");
					}
			}
		return buffer.toString();
	}

	/** Merges the data from the new session state to update its values in this instance. */
	public synchronized void merge(HourlyHistogram newData)
	{
		// An empty histogram has nothing to add.
		if ((newData.data.width == 0) &&
						(newData.data.height == Integer.MAX_VALUE))
			{
				// No data to merge.
				return;
			}

		// This is the offset, in whole seconds, of newData's start relative to ours; its second k
		// lands at k plus the offset here. Example: if it started 5 s later, its second 10 adds
		// into our second 15.
		long timeDifference = (newData.data.startTime - data.startTime) / 1000;
		if ((timeDifference >= MAX_TIME) || (timeDifference <= -MAX_TIME))
			{
				// Serious clock skew.
				return;
			}

		int iStartTime = (int) timeDifference;
		int fromBase = newData.data.height;
		fromBase += iStartTime;
		if (fromBase < 0)
			{
				fromBase = 0;
			}
		if (fromBase >= MAX_TIME)
			{
				fromBase = MAX_TIME - 1;
			}

		int scaledTo = newData.data.width;
		scaledTo += iStartTime;
		if (scaledTo < 0)
			{
				scaledTo = 0;
			}
		if (scaledTo >= MAX_TIME)
			{
				scaledTo = MAX_TIME - 1;
			}

		if (fromBase < data.height)
			{
				data.height = fromBase;
			}

		if (scaledTo > data.width)
			{
				data.width = scaledTo;
			}

		// Both histograms must have the same number of rows.
		for (int i = 0; i < data.counters.length; i++)
			{
				for (int j = fromBase, k = fromBase - iStartTime; j <= scaledTo; j++, k++)
					{
						data.counters[i][j] += newData.data.counters[i][k];
					}
			}
	}

	// Internal methods.

	/** Appends the time in seconds as minutes and seconds to the supplied buffer. */
	private void appendTime(StringBuilder buffer, int value)
	{
		// Example: 125 seconds prints as "02:05".
		int minutes = value / 60;
		value -= minutes * 60;
		buffer.append(timeFormat.format(minutes));
		buffer.append(":");
		buffer.append(timeFormat.format(value));
	}

	/** Appends a horizontal bar scaled to the specified full count. */
	private void appendBar(StringBuilder buffer, long value, double scaleFactor, char c)
	{
		// Rounds half up: value 7 at scale 0.5 gives 4 characters. Zero or negative values draw
		// nothing.
		int units = (int) ((value * scaleFactor) + 0.5);
		while (units-- > 0)
			{
				buffer.append(c);
			}
	}

	/** Returns the current time plus the configured offset. */
	private long currentTime()
	{
		return System.currentTimeMillis() + data.endTime;
	}

	// Internal data.

	/** Formatter to display times. */
	private transient DecimalFormat timeFormat = new DecimalFormat("00");

	/** Formatter to display counts. */
	private transient DecimalFormat countFormat = new DecimalFormat("###,###,###");

	/** Restores the transient formatters after deserialization. */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		timeFormat = new DecimalFormat("00");
		countFormat = new DecimalFormat("###,###,###");
	}

	/** The number of seconds per hour. */
	private static final int MAX_TIME = 60 * 60;

	/** Version of the serializable state of this class. */
	private static final long serialVersionUID = 1L;
}
