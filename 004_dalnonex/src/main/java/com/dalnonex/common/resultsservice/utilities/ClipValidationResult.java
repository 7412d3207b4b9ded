/*
 * Holds one clip's check outcome: its position index, name, clip name, path, pass flag, and either
 * a validation or a transport event code. Instances sort by index alone and print as a one-line
 * summary. Static helpers classify codes, with isPassingValidationCode taking enum values and
 * isPassingEventCode, isFailingValidationCode and isFailingTransportCode taking code text.
 */
package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.maestro.constants.EventCodes;

/**
 * Class containing the validation result for a given clip.
 *
 */
public class ClipValidationResult implements Comparable<ClipValidationResult>
{

	private String clipName;
	private String clipPath;
	private String name;
	private boolean passed;
	private EventCodes.ValidationEventCode validationCode;
	private EventCodes.TransportEventCode transportCode;
	private int index;
	
	/**
	 * Leaves index at 0, passed false and transportCode null; passed is not derived from the code
	 * here, unlike in setValidationCode.
	 */
	public ClipValidationResult(EventCodes.ValidationEventCode validationCode,
								String name,
								String clipName,
								String clipPath)
	{
		this.validationCode = validationCode;
		this.name = name;
		this.clipName = clipName;
		this.clipPath = clipPath;
	}
	
	/**
	 * Transport form: validationCode stays null, and passed is stored as given.
	 */
	public ClipValidationResult(final int index,
								final EventCodes.TransportEventCode transportCode,
								final boolean passed,
								final String name,
			 					final String clipName,
			 					final String clipPath)
	{
		this.index = index;
		this.transportCode = transportCode;
		this.passed = passed;
		this.name = name;
		this.clipName = clipName;
		this.clipPath = clipPath;
	}
	
	/**
	 * Validation form: transportCode stays null, and passed is taken as given rather than derived
	 * from the code.
	 */
	public ClipValidationResult(final int index,
								final EventCodes.ValidationEventCode validationCode,
								final boolean passed,
								final String name,
			 					final String clipName,
			 					final String clipPath)
	{
		this.index = index;
		this.validationCode = validationCode;
		this.passed = passed;
		this.name = name;
		this.clipName = clipName;
		this.clipPath = clipPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getClipName() {
		return clipName;
	}
	
	public void setClipName(String name) {
		this.clipName = name;
	}

	public String getClipPath() {
		return clipPath;
	}

	public void setClipPath(String clipPath) {
		this.clipPath = clipPath;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	public boolean isPassed() {
		return passed;
	}
	
	/**
	 * Only ever raises passed: a passing code sets it to true, while a failing code leaves the
	 * previous value, so true followed by VFAIL stays true.
	 */
	public void setValidationCode(EventCodes.ValidationEventCode code) {
		this.validationCode = code;
		if (ClipValidationResult.isPassingValidationCode(code))
			this.passed = true;
	}
	
	/**
	 * Passing codes are exactly VCPASS, VPASS and VPASSI; any other value, including null, returns
	 * false.
	 */
	public static boolean isPassingValidationCode(EventCodes.ValidationEventCode code) {
		if (code == EventCodes.ValidationEventCode.VCPASS ||
			code == EventCodes.ValidationEventCode.VPASS ||
			code == EventCodes.ValidationEventCode.VPASSI)
			return true;
		else
			return false;
		}
	
	public static boolean isPassingEventCode(String code) {
		// Converts the text to a ValidationEventCode through getEventCode and compares it with the
		// same three pass codes as isPassingValidationCode.
		EventCodes.ValidationEventCode errcode = (EventCodes.ValidationEventCode)EventCodes.ValidationEventCode.getEventCode(code);
		if (errcode == EventCodes.ValidationEventCode.VCPASS ||
			errcode == EventCodes.ValidationEventCode.VPASS || errcode == EventCodes.ValidationEventCode.VPASSI)
			return true;
		else
			return false;
		}
	
	/**
	 * code must not be null, since code.equals is called on it; text matching none of the listed
	 * codes returns false.
	 */
	public static boolean isFailingValidationCode(String code) {
		// matches the failure codes BVFAIL, VCFAIL, VFAIL, VFAILI;
		// the pass codes VCPASS, VPASS, VPASSI are not failing
		if (code.equals(EventCodes.ValidationEventCode.BVFAIL.getText())) 
			return true;
		else if (code.equals(EventCodes.ValidationEventCode.VCFAIL.getText()))
			return true;
		else if (code.equals(EventCodes.ValidationEventCode.VFAIL.getText()))
			return true;
		else if (code.equals(EventCodes.ValidationEventCode.VFAILI.getText()))
			return true;
		else if (code.equals(EventCodes.ValidationEventCode.VCPASS.getText())) 
			return false;
		else if (code.equals(EventCodes.ValidationEventCode.VPASS.getText())) 
			return false;
		else if (code.equals(EventCodes.ValidationEventCode.VPASSI.getText())) 
			return false;
		else 
		    return false;
	}
	
	public static boolean isFailingTransportCode(String code) {
		// Failing transport codes are FATAL, RDETAIL and B_SENT; code must not be null, and any
		// other text returns false.
		if (code.equals(EventCodes.TransportEventCode.FATAL.getText())) 
			return true;
		else if (code.equals(EventCodes.TransportEventCode.RDETAIL.getText()))
			return true;
		// Plain if rather than else if gives the same result, because both earlier branches
		// return.
		if (code.equals(EventCodes.TransportEventCode.B_SENT.getText())) 
			return true;
		else
			return false;
	}
	
	public EventCodes.ValidationEventCode getValidationCode() {
		return this.validationCode;
	}
	
	public void setTransportCode(EventCodes.TransportEventCode code) {
		this.transportCode = code;
	}
	
	public EventCodes.TransportEventCode getTransportCode() {
		return this.transportCode;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Orders by index only, so two results with the same index compare as 0 whatever their other
	 * fields hold.
	 */
	@Override
	public int compareTo( ClipValidationResult other )
	{
		int result;

		if(this.index < other.index)
		{
			result = -1;
		}
		else if(this.index > other.index)
		{
			result = 1;
		}
		else
		{
			result = 0;
		}

		return result;
	}
	
	@Override
	public String toString() 
	{
		// Builds text such as "2. Clip Name: introClip Path: /media, Validation Code: VPASS,
		// Passed: true", leaving out each null part.
		StringBuilder sb = new StringBuilder();
		
		sb.append(index + ". ");
		
		if (this.clipName != null)
		{
			sb.append("Clip Name: ");
			sb.append(this.clipName);
		}
		if (this.clipPath != null)
		{
			sb.append("Clip Path: ");
			sb.append(this.clipPath);
		}
		
		if(this.validationCode != null)
		{
			sb.append(", Validation Code: ");
			sb.append(this.validationCode.getText());
		}
		
		if(this.transportCode != null)
		{
			sb.append(", Transport Code: ");
			sb.append(this.transportCode.getText());
		}
		
		// Passed is always appended, even when neither code is set.
		sb.append(", Passed: ");
		sb.append(this.passed);
		
		return sb.toString();
	}
	
}
