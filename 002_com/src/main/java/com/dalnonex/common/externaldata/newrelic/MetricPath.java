package com.dalnonex.common.externaldata.newrelic;

/**
 * A plug-in path of the form application name, metric path components, field name.
 **/
public final class MetricPath
{
    private String[] segments;

    /**
     * The caller's array is kept as given, not copied.
     */
    public MetricPath(String[] asSegments)
    {
        if (asSegments == null)
            throw new NullPointerException();

        this.segments = asSegments;
    }

    public boolean isEmpty()
    {
        return this.segments.length == 0;
    }

    public int size()
    {
        return this.segments.length;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException on an empty path, so check isEmpty first.
     */
    public String getApplicationName()
    {
        return this.segments[0];
    }

    /**
     * Returns all segments after the application name.
     **/
    public String[] getMetricPath()
    {
        // Needs at least one segment, since an empty path gives a negative array size. For [app,
        // "a", "b"] this returns ["a", "b"].
        String[] asPath = new String[this.segments.length - 1];
        System.arraycopy(this.segments, 1, asPath, 0, this.segments.length - 1);
        return asPath;
    }

    /**
     * Returns the segments between the application name and the field name, joined by "/".
     **/
    public String getMetricName()
    {
        StringBuilder sbMetricName = new StringBuilder();
        // Skips the first and last segments. For [app, "Controller", "users", "average_time"] this
        // gives "Controller/users"; with two or fewer segments it gives "".
        for (int x = 1; x < this.segments.length - 1; x++)
        {
            if (x > 1)
                sbMetricName.append("/");
            sbMetricName.append(this.segments[x]);
        }
        return sbMetricName.toString();
    }

    public String getFieldName()
    {
        // With a single segment, this is the application name itself.
        return this.segments[this.segments.length - 1];
    }
}
