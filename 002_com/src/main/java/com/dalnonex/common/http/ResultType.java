/*
 * Lists two result kinds, STRING and BYTEARRAY.
 */
package com.dalnonex.common.http;

public enum ResultType
{
		STRING,
		BYTEARRAY
}
