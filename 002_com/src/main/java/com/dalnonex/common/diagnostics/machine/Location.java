package com.dalnonex.common.diagnostics.machine;

/**
 * This class represents the geographic coordinates of a remote or local machine.
 */
public final class Location
{
	/**
	 * Neither coordinate is range-checked. The no-argument constructor leaves both at 0.0, which
	 * cannot be told apart from a real point at 0, 0.
	 */
	private double latitude;
	private double longitude;

	/**
	 * Constructs a {@link Location} object.
	 *
	 * @param latitude latitude in decimal degrees
	 * @param longitude longitude in decimal degrees
	 */
	public Location(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Constructs an empty {@link Location} object.
	 */
	public Location()
	{
	}

	/**
	 * Gets the latitude.
	 *
	 * @return the latitude, in decimal degrees.
	 */
	public double getLatitude()
	{
		return this.latitude;
	}

	/**
	 * Sets the latitude.
	 *
	 * @param latitude the latitude, in decimal degrees
	 */
	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	/**
	 * Gets the longitude.
	 *
	 * @return the longitude, in decimal degrees.
	 */
	public double getLongitude()
	{
		return this.longitude;
	}

	/**
	 * Sets the longitude.
	 *
	 * @param longitude the longitude;
	 */
	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	@Override
	public String toString()
	{
		// For example 37.5 and -122.25 print as "37.5, -122.25".
		return this.latitude + ", " + this.longitude;
	}
}
