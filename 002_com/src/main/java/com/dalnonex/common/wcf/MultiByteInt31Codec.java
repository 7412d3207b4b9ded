package com.dalnonex.common.wcf;

/**
 * Class used to encode/decode MultiByteInt31 and related encodings.
 */
public final class MultiByteInt31Codec
{
	/**
	 * Method that encodes an integer into a WCF MultiByteInt31 value.
	 * The value must be between 0 and Integer.MAX_VALUE.
	 * @param value Integer to encode.
	 * @return The encoded bytes packed into a long, first byte in the lowest 8 bits.
	 * @throws IllegalArgumentException The value must be non-negative.
	 */
	@SuppressWarnings("cast")
	public static long encode(int value)
	{
		if (value < 0) throw new IllegalArgumentException();
		
		// Determine how many bytes we need to generate.
		if (value < 0x0080)
		{
			return (int) value;
		}
		else if (value < 0x4000)
		{
			// The bytes are packed with the first in the lowest 8 bits. Each carries 7 value bits,
			// and every byte but the last adds 0x80. For example, 300 gives 0x2AC, meaning 0xAC
			// then 0x02.
			return (value >> 7 << 8)
			     + (1 << 7)
			     + (value % 0x80)
			     ;
		}
		else if (value < 0x00200000)
		{
			return (value >> 14 << 16)
			     + (2 << 14)
			     + ((value >> 7) % 0x80 << 8)
			     + (1 << 7)
			     + (value % 0x80)
			     ;
		}
		else if (value < 0x10000000)
		{
			return (value >> 21 << 24)
			     + (4L << 21)
			     + ((value >> 14) % 0x80 << 16)
			     + (2 << 14)
			     + ((value >> 7) % 0x80 << 8)
			     + (1 << 7)
			     + (value % 0x80)
			     ;
		}
		else
		{
			return (((long) value >> 28) << 32)
			     + (8L << 28)
			     + ((value >> 21) % 0x80 << 24)
			     + (4L << 21)
			     + ((value >> 14) % 0x80 << 16)
			     + (2 << 14)
			     + ((value >> 7) % 0x80 << 8)
			     + (1 << 7)
			     + (value % 0x80)
			     ;
		}
	}
	
	/**
	 * Decodes an integer from a WCF MultiByteInt31 value.
	 * @param value Value to decode.
	 * @return Integer value
	 */
	public static int decode(long value)
	{
		// Takes 7 bits from each of the low four bytes, dropping the 0x80 flags, and the fifth
		// byte as the top bits. encode(300) = 0x2AC decodes back to 300.
		return (int) (value % 0x80)
			 + ((int) ((value >> 8) % 0x80) << 7)
			 + ((int) ((value >> 16) % 0x80) << 14)
			 + ((int) ((value >> 24) % 0x80) << 21)
			 + ((int) (value >> 32) << 28)
			 ;
	}
}
