package com.dalnonex.common.misc;

import java.util.Arrays;

/**
 * Provides for various parsing and comparing of three component version numbers.
 */
public final class Version implements Comparable<Version>
{
	private int major;
	private int minor;
	private int patch;

	/**
	 * Parses a version string and returns a Version object.
	 *
	 * @param version string of the format <code><em>v1</em>.<em>v2</em>.<em>v3</em></code>
	 * where any of the versions can be missing.
	 * @return {@link com.dalnonex.common.misc.Version}
	 * @throws VersionFormatException if the string is not one to three integers separated by dots
	 */
	public static Version parse(String version) throws VersionFormatException
	{
		// split drops trailing empty strings, so "1." parses like "1". An empty string or more
		// than three parts throws.
		String[] nums = version.split("\\.");

		if (nums.length == 1)
			{
				try
					{
					// parseInt accepts a sign, so negative components parse.
					int v1 = Integer.parseInt(nums[0]);
					return new Version(v1);
					}
				catch (NumberFormatException e) { /* Fall through */ }
			}
		else
			if (nums.length == 2)
				{
				try
					{
					int v1 = Integer.parseInt(nums[0]);
					int v2 = Integer.parseInt(nums[1]);
					return new Version(v1, v2);
					}
				catch (NumberFormatException e) { /* Fall through */ }
				}
			else
				if (nums.length == 3)
					{
					try
						{
						int v1 = Integer.parseInt(nums[0]);
						int v2 = Integer.parseInt(nums[1]);
						int v3 = Integer.parseInt(nums[2]);
						return new Version(v1, v2, v3);
						}
					catch (NumberFormatException e) { /* Fall through */ }
					}

		throw new VersionFormatException();
	}

	/**
	 * Initializes Version object with a single major version number.
	 *
	 * @param major
	 */
	public Version(int major)
	{
		// Missing components default to zero.
		this(major, 0);
	}

	/**
	 * Initializes Version object with major and minor version numbers.
	 *
	 * @param major
	 * @param minor
	 */
	public Version(int major, int minor)
	{
		this(major, minor, 0);
	}

	/**
	 * Initializes Version object with major, minor and patch version numbers.
	 *
	 * @param major
	 * @param minor
	 * @param patch
	 */
	public Version(int major, int minor, int patch)
	{
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	/** Returns the major version number of this object. */
	public int getMajor()
	{
		return major;
	}

	/** Returns the minor version number of this object. */
	public int getMinor()
	{
		return minor;
	}

	/** Returns the patch version number of this object. */
	public int getPatch()
	{
		return patch;
	}

	/** Compares two version numbers component-wise. */
	@Override
	public int compareTo(Version other)
	{
		// Orders by major, then minor, then patch; for example, 1.10 sorts after 1.9.
		if (major == other.major && minor == other.minor && patch == other.patch)
			return 0;

		if ((major < other.major) ||
						(major == other.major && minor < other.minor) ||
						(major == other.major && minor == other.minor && patch < other.patch))
			return -1;

		return 1;
	}

	/** Returns true if this Version instance has same component values. */
	@Override
	public boolean equals(Object other)
	{
		if (other instanceof Version)
			{
				Version rhs = (Version) other;
				return this.major == rhs.major && this.minor == rhs.minor && this.patch == rhs.patch;
			}
		return false;
	}

	@Override
	public int hashCode()
	{
		// Uses the same three fields as equals, so equal versions hash alike.
		return Arrays.hashCode(new int[] { this.major, this.minor, this.patch });
	}

	/** Returns a string representation of the version. Patch level is omitted if it is zero. */
	@Override
	public String toString()
	{
		// Example: 2.1.0 prints as "2.1", and new Version(3) prints as "3.0"; major and minor
		// always appear.
		if (patch == 0)
			return major + "." + minor;

		return major + "." + minor + "." + patch;
	}
}
