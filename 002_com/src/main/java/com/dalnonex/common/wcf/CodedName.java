/*
 * Pairs an integer code with a name, both set only in the constructor; toString returns the name
 * alone.
 */
package com.dalnonex.common.wcf;

public final class CodedName {

	private int code;
	private String name;
	
	public CodedName(int code, String name) {
		this.code = code;
		this.name = name;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public String getName() {
		return this.name;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
