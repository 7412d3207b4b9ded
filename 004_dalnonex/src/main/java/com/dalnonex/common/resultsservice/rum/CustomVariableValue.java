/*
 * Holds one named, indexed custom variable whose type decides where its value is kept: a text,
 * long or boolean field, plus a string form in value. setValue parses a string according to the
 * type and passes it to the matching setter, and each setter does nothing when the type does not
 * match, so the type must be set before the value, as both constructors do. equals and hashCode
 * use only name, type and the string form.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Objects;

public class CustomVariableValue implements Serializable {

	/**
	 * For Serializable compatibility
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * With the default None, setValue sends text to setTextValue, which stores only for Text, so
	 * nothing is kept.
	 */
	private CustomVariableDataType type = CustomVariableDataType.None;
	private String name;
	private int index;
	private String textValue;
	private Long longValue;
	private Boolean boolValue;
	private String value;
	
	// alias of the custom variable, if any
	private String alias;
	
	public CustomVariableValue() {}
	
	public CustomVariableValue(int index, String name, CustomVariableDataType type, String value) {
		setIndex(index);
		setName(name);
		setType(type);
		setValue(value);
	}
	

	public CustomVariableValue(int index, String name, CustomVariableDataType type, long value) {
		setIndex(index);
		setName(name);
		setType(type);
		setLongValue(value);
	}
	
	public CustomVariableDataType getType() {
		return type;
	}
	
	public void setType(CustomVariableDataType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setValue(String str) {
		
		// A null string clears only textValue; longValue, boolValue and value keep what they held.
		if (str == null) textValue = null;
		else {

			switch (type) {						 
				case Boolean:
					setBooleanValue(parseBooleanFromString(str));
					break;
				case Currency:
					// Currency with a decimal point is stored in hundredths: "12.34" gives
					// round(1234.0) = 1234, while "12" without a point gives 12, unscaled.
					if (str.contains(".")) {
						setLongValue(Math.round(Double.parseDouble(str) * 100));
					}
					else setLongValue(longValue = Math.round(Double.parseDouble(str)));
					break;
				case General:
				case Milliseconds:
				case Nanoseconds:
				case Number:
				case Numeric:
				case Percentage:
				case Seconds:
					// Other numeric types are rounded with Math.round: "2.5" gives 3; non-numeric
					// text throws NumberFormatException.
					setLongValue(Math.round(Double.parseDouble(str)));
					break;
				case None:
				// None shares this branch, but setTextValue ignores it.
				case Text:
					setTextValue(str);
					break;				
			}
		}
	}
	
	/**
	 * Only null, empty, "false" and "0" give false; the match is exact, so "FALSE" or "no" give
	 * true.
	 */
	public static boolean parseBooleanFromString(String booleanStr) {
		if (booleanStr == null || booleanStr.length() == 0) return false;
		
		if (booleanStr.equals("false") || booleanStr.equals("0")) return false;
		
		return true;
	}
	
	public String getTextValue() {
		return textValue;
	}
	
	public void setTextValue(String value) {
		if (type == CustomVariableDataType.Text) {
			this.textValue = value;
			this.value = value;
		} 
	}
	
	public long getLongValue() {
		// Before a long value is stored, the Long field is null and unboxing it throws
		// NullPointerException.
		return longValue;
	}
	
	public void setLongValue(long value) {

		// Boolean, Text and None types ignore the call, so value stays unchanged.
		if (type != CustomVariableDataType.Boolean && type != CustomVariableDataType.Text
				&& type != CustomVariableDataType.None) {
			this.longValue = value;
			this.value = ""+value;
		}
	}

	public boolean getBooleanValue() {

		// Before a boolean is stored, unboxing the null Boolean throws NullPointerException.
		return boolValue;
	}
	
	public void setBooleanValue(boolean value) {
		
		if (type == CustomVariableDataType.Boolean) {
			this.boolValue = value;
			this.value = ""+value;
		}
	}

	public String getValueString() {
		return value;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public String getAlias() {
		return this.alias;
	}
	
	
	@Override
	public String toString() {
		
		return "[CustomVariableValue: " + name + " @ " + index + " (" + type + ") " + value 
				+ (this.alias != null ? " /aka " + this.alias : "")
				+ "]";
	}
	
	@Override
	public boolean equals(Object obj) {
		
		// Index and alias take no part in equality, so two variables at different indexes with the
		// same name, type and value are equal.
		if (obj == null) return false;
		
		if (!(obj instanceof CustomVariableValue)) return false;
		CustomVariableValue cv = (CustomVariableValue)obj;
		
		if (!Objects.equals(this.name, cv.name)) return false;
		if (this.type != cv.type) return false;
		if (!Objects.equals(this.value, cv.value)) return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(name, type, value);
	}
}
