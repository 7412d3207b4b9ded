package com.dalnonex.common.binaryconvert.box;

/**
 * These constants provide conventions to sizes used by fragmented mp4 streams.
 */
public class SizeConstants {

	public static int intSize = 4;
	public static int floatSize = 4;
	public static int doubleSize = 8;

	public static int uuidSize = 16;

	public static int byteSize = 1;
}
