package com.dalnonex.common.resultsservice.rum;

import java.io.UnsupportedEncodingException;

/**
 * Class to serialize bucket counts for persistence as a string or byte array.
 */
public class RumBucketSerializer
{

    /**
     * The text form holds only digits, minus signs, commas and braces, so ASCII covers it.
     */
    private static final String CHARSET = "ASCII";

    /**
     * One count per bucket, all zero until filled.
     */
    private int[] buckets = new int[RumBucketUtilityBelt.NUM_BUCKETS];

    /**
     * Persistence storage of a non-empty bucket. Returns null
     * if no bucket holds a positive value.
     * @param b Buckets
     * @return The given buckets, or null
     */
    public static int[] toPersistenceArray(int[] b)
    {
        // Any positive count keeps the array, returned as the same instance. All zero or negative
        // counts, or an empty array, give null.
        boolean allZeroes = true;
        for (int i = 0; i < b.length; ++i)
        {
            if (b[i] > 0)
            {
                allZeroes = false;
                break;
            }
        }
        if (allZeroes)
        {
            return null;
        }
        return b;
    }

    public static int[] toBuckets(byte[] bytes)
    {
        return new RumBucketSerializer(bytes).getBuckets();
    }

    public static String toString(int[] b)
    {
        // Uses b directly; it needs at least one element because toString reads b[0]
        // unconditionally.
        RumBucketSerializer w = new RumBucketSerializer();
        w.buckets = b;
        return w.toString();
    }

    public RumBucketSerializer()
    {
    }

    public RumBucketSerializer(byte[] json)
    {
        this(loadBytes(json));
    }

    /**
     * Creates a rum bucket serializer from its "{a,b,...}" string form
     * @param json String Representation of Buckets
     */
    public RumBucketSerializer(String json)
    {
        // Null, empty or "{}" leaves every bucket at zero.
        if (json == null || json.isEmpty() || json.equals("{}"))
        {
            return;
        }
        // Strips the outer braces, so "{3,0,7}" becomes "3,0,7". Exactly NUM_BUCKETS values are
        // read: fewer throw ArrayIndexOutOfBoundsException, extra ones are ignored, and spaces
        // make parseInt throw.
        json = json.replaceAll("^\\{(.*)\\}$", "$1");
        String[] buckets = json.split(",");
        for (int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; ++i)
        {
            this.buckets[i] = Integer.parseInt(buckets[i]);
        }
    }

    /**
     * Creates a rum bucket serializer from an indexed array
     * @param bucket Indexed Array of Buckets
     */
    public RumBucketSerializer(int[] bucket)
    {
        // Copies the values. An array longer than NUM_BUCKETS throws, and a shorter one leaves the
        // trailing buckets at zero.
        for (int i = 0; i < bucket.length; ++i)
        {
            int value = bucket[i];
            buckets[i] = value;
        }
    }

    /**
     * Gets buckets as an int array.
     * @return Array of bucket values, indexed by bucket
     */
    public int[] getBuckets()
    {
        return buckets;
    }

    public RumBucketSerializer setBuckets(int[] ints)
    {
        // Stores the reference without a length check; toIndexedArray still reads NUM_BUCKETS
        // entries.
        this.buckets = ints;
        return this;
    }

    public Integer[] toIndexedArray()
    {
        Integer[] v = new Integer[RumBucketUtilityBelt.NUM_BUCKETS];
        for (int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; ++i)
        {
            v[i] = buckets[i];
        }
        return v;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        builder.append(buckets[0]);
        for (int i = 1; i < buckets.length; ++i)
        {
            builder.append(',');
            builder.append(buckets[i]);
        }
        builder.append('}');
        return builder.toString();
    }

    public byte[] toByteArray()
    {
        try
        {
            String s = toString();
            if (s == null || s.isEmpty())
            {
                return null;
            }
            return s.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }

    private static String loadBytes(byte[] bytes)
    {
        try
        {
            // Null bytes give a null string, which the string constructor treats as all zeros.
            return bytes == null ? null : new String(bytes, CHARSET);
        } catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }

}
