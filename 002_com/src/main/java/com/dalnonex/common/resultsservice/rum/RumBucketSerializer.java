package com.dalnonex.common.resultsservice.rum;

import java.io.UnsupportedEncodingException;

/**
 * Utility class that can serialize/deserialize bucket distribution arrays to and from a comma separated form suited for persistence.
 */
public class RumBucketSerializer
{
	/**
	 * Character set for serialization.
	 */
	private static final String CHARSET = "ASCII";

	/**
	 * Starts as NUM_BUCKETS zeros. Constructors that find no data leave it all zero.
	 */
	private int[] buckets = new int[RumBucketUtilityBelt.NUM_BUCKETS];

	/**
	 * Translates a bucket distribution array into an array suitable for persistence.
	 * 
	 * @param buckets
	 *            the bucket distributions to translate.
	 * @return null if no bucket holds a positive count, otherwise the passed in array.
	 */
	public static int[] toPersistenceArray(int[] buckets)
	{
		// All-zero or negative counts yield null. A null array throws NullPointerException. A
		// non-empty result is the same array, not a copy.
		boolean bEmpty = true;
		for(int i = 0; i < buckets.length; i++)
		{
			if (buckets[i] > 0)
			{
				bEmpty = false;
				break;
			}
		}
		
		if (bEmpty)
		{
			return null;
		}
		else
		{
			return buckets;
		}
	}
	
	/**
	 * Translates a serial persistence form of a byte array into a bucket distribution array.
	 *
	 *	@param bytes
	 *         the persisted serial form to translate: an array of integers delimited by commas and enclosed by curly braces.
	 *  @return
	 * 	       the bucket distribution array.
	 */
	public static int[] toBuckets(byte[] bytes)
	{
		return new RumBucketSerializer(bytes).getBuckets();
	}
	
	/**
	 * Converts a bucket distribution array to its serial string form.
	 * @param buckets
	 *         the bucket distribution array to convert.
	 * @return
	 *         The serial string form for the buckets.
	 */
	public static String toString(int[] buckets)
	{
		RumBucketSerializer rumBucketSerializer = new RumBucketSerializer();
		// This replaces the default array, so the output length follows the given array and not
		// NUM_BUCKETS.
		rumBucketSerializer.buckets = buckets;
		return rumBucketSerializer.toString();
	}
	
	/**
	 * Constructor.
	 */
	public RumBucketSerializer()
	{
	}
	
	/**
	 * Constructor.
	 * 
	 * @param bytes
	 *            the persisted serial form to initialize the bucket distribution array: an array of integers delimited by commas and enclosed by curly braces.
	 */
	public RumBucketSerializer(byte[] bytes)
	{
		this(loadBytes(bytes));
	}
	
	/**
	 * Constructor.
	 * 
	 * @param persistedString
	 *              the persisted string form, delimited by commas and braces.
	 */
	public RumBucketSerializer(String persistedString)
	{
		// Null, empty or "{}" input keeps the all-zero default.
		if (persistedString == null || persistedString.isEmpty() || persistedString.equals("{}"))
		{
			return;
		}
		
		// Only one brace pair is removed, and only when it wraps the whole string.
		persistedString = persistedString.replaceAll("^\\{(.*)\\}$", "$1"); //remove { and } at begin and end
		String[] numbers = persistedString.split(",");
		// Exactly NUM_BUCKETS numbers are read and extra ones are ignored. Fewer numbers throw
		// ArrayIndexOutOfBoundsException. Spaces or non-digits throw NumberFormatException.
		for(int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; i++)
		{
			buckets[i] = Integer.parseInt(numbers[i]);
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param bucketIndices
	 *            the bucket counts to copy; buckets beyond its length stay zero.
	 */
	public RumBucketSerializer(int[] bucketIndices)
	{
		// Input longer than NUM_BUCKETS throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < bucketIndices.length; i++)
		{
			int d = bucketIndices[i];
			buckets[i] = d;
		}
	}
	
	/**
	 * Accessor.
	 * 
	 * @return the bucket distribution array represented by this object.
	 */
	public int[] getBuckets()
	{
		return buckets;
	}
	
	/**
	 * Setter.
	 * 
	 * @param b
	 *            the bucket distribution array to assign to this persistable instance, the size of the array must match exactly the number of buckets in RumBucketUtilityBelt.buckets.
	 */
	public RumBucketSerializer setBuckets(int[] b)
	{
		// Stores the reference, not a copy.
		this.buckets = b;
		return this;
	}
	
	/**
	 * Accessor. Returns the bucket distributions as an array of boxed integers.
	 * @return 
	 *         the bucket distributions indexed by integer.
	 */
	public Integer[] toIndexedArray()
	{
		// Reads NUM_BUCKETS entries. A shorter array stored by setBuckets throws here.
		Integer[] buckets = new Integer[RumBucketUtilityBelt.NUM_BUCKETS];
		for(int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; i++)
		{
			buckets[i] = this.buckets[i];
		}
		
		return buckets;
	}
        
    /**
     * Accessor. Returns a serialized String based on {1,2,3,4,5} JSON format
     * @return the buckets as a serialized String
     */

    public String toString() 
    {
            StringBuilder sb = new StringBuilder();
            sb.append('{');
            // The first element is read unconditionally, so an empty array throws. Example:
            // {3,0,5} becomes "{3,0,5}".
            sb.append(buckets[0]);
            for (int b = 1; b < buckets.length; b++) 
            {
                    sb.append(',');
                    sb.append(buckets[b]);
            }
            sb.append('}');
            return sb.toString();
    }
    
    /**
     * Accessor. Returns a String in ASCII format based on {1,2,3,4,5} JSON format
     * @return the buckets as a byte array, the byte encoding is ASCII
     */
    public byte[] toByteArray()
    {
    	try
    	{
    		String strBucketNumbers = toString();
    		if (strBucketNumbers == null || strBucketNumbers.isEmpty())
    		{
    			return null;
    		}
    		
			return strBucketNumbers.getBytes(CHARSET);
		}
    	catch (UnsupportedEncodingException e)
    	{
    		throw new RuntimeException(e);
		}
    }

    /**
     * Decodes persisted bytes into the serialized bucket string.
     * @param bytes the ASCII encoded bytes, may be null
     * @return the decoded string, or null if bytes is null
     */
    private static String loadBytes(byte[] bytes)
    {
    	try
    	{
    		return bytes == null ? null : new String(bytes, CHARSET);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
    }
}
