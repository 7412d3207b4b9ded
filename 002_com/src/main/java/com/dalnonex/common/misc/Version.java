package com.dalnonex.common.misc;

import java.util.Arrays;

/**
 * This class is meant to provide an easy way to parse, read and compare
 * version numbers which might be in the format of <major>, <major>.<minor>,
 * or <major>.<minor>.<patch>.
 * 
 * The parse method is designed to convert a String which might contain a
 * version number in one of our supported formats and return a Version object.
 * 
 * The major, minor, and patch accessor methods are available to read the
 * parts of the version number.
 * 
 * The compareTo method can be used to compare versions of different objects.
 */
public final class Version implements Comparable<Version> {

	/**
	 * Parses a string which contains a version number and creates a
	 * new Version object from the details.
	 * 
	 * This method will support version numbers which are specified
	 * in 3 different ways - single, double and triple number format.
	 * 
	 * 1. Single number format will just specify the major version
	 * 2. Double number format will specify the major and minor versions
	 * 3. Triple number format will specify the major, minor and patch versions
	 * 
	 * Examples of the different formats:
	 * 1. 3       -> major=3, minor=0, patch=0
	 * 2. 3.3     -> major=3, minor=3, patch=0
	 * 3. 3.3.123 -> major=3, minor=3, patch=123
	 * 
	 * @param version the version text, parts separated by periods
	 * @return the parsed version
	 * @throws VersionNumberFormatException if the text has no 1 to 3 numeric parts
	 */
	public static Version parse(String version) throws VersionNumberFormatException {
		String[] parts = version.split("\\.");
		
		if (parts.length == 1) {
			try {
				int major = Integer.parseInt(parts[0]);
				return new Version(major);
			} catch(NumberFormatException exception) {
				throw new VersionNumberFormatException();
			}
		} else if (parts.length == 2) {
			try {
				int major = Integer.parseInt(parts[0]);
				int minor = Integer.parseInt(parts[1]);
				return new Version(major, minor);
			} catch(NumberFormatException exception) {
				throw new VersionNumberFormatException();
			}
		} else if (parts.length == 3) {
			try {
				int major = Integer.parseInt(parts[0]);
				int minor = Integer.parseInt(parts[1]);
				int patch = Integer.parseInt(parts[2]);
				return new Version(major, minor, patch);
			} catch(NumberFormatException exception) {
				throw new VersionNumberFormatException();
			}
		} else {
			throw new VersionNumberFormatException();
		}
	}

	private int major;
	
	private int minor;
	
	private int patch;
	
	public Version(int major) {
		this(major, 0);
	}
	
	public Version(int major, int minor) {
		this(major, minor, 0);
	}
	
	public Version(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}
	
	public int getMajor() {
		return major;
	}
	
	public int getMinor() {
		return minor;
	}
	
	public int getPatch() {
		return patch;
	}
	
	public int compareTo(Version version) {
		if (major == version.major && minor == version.minor && patch == version.patch) {
			return 0;
		} else {
			if (major <= version.major && (major != version.major || minor <= version.minor) && (major != version.major || minor != version.minor || patch <= version.patch)) {
				return -1;
			} else {
				return 1;
			}
		}
	}
	
	public boolean equals(Object object) {
		if (object instanceof Version) {
			Version version = (Version)object;
			return (major == version.major && minor == version.minor && patch == version.patch);
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		return Arrays.hashCode(new int[] { major, minor, patch });
	}
	
	public String toString() {
		if (patch == 0) {
			return (major + "." + minor);
		} else {
			return (major + "." + minor + "." + patch);
		}
	}
}
