package com.dalnonex.common.diagnostics.machine;

import java.math.BigDecimal;

/**
 * This class represents a processor of a machine.
 *
 */
public final class CPUDiagnostics
{
	/**
	 * The no-argument constructor leaves model and speed null, and toString then prints "null
	 * (null MHz)".
	 */
	private String model;
	private BigDecimal speed;

	/**
	 * Constructs a {@link CPUDiagnostics} object.
	 *
	 * @param model the processor make and model name
	 * @param speed the CPU speed in MHz
	 */
	public CPUDiagnostics(String model, BigDecimal speed)
	{
		this.model = model;
		this.speed = speed;
	}

	/**
	 * Constructs a {@link CPUDiagnostics} object.
	 */
	public CPUDiagnostics()
	{
	}

	/**
	 * Gets the processor make and model name.
	 *
	 * @return the processor make and model name.
	 */
	public String getModel()
	{
		return this.model;
	}

	/**
	 * Sets the processor make and model name.
	 *
	 * @param model the processor make and model name
	 */
	public void setModel(String model)
	{
		this.model = model;
	}

	/**
	 * Gets the CPU speed in MHz.
	 *
	 * @return the speed
	 */
	public BigDecimal getMHz()
	{
		return this.speed;
	}

	/**
	 * Sets the CPU speed in MHz.
	 *
	 * @param speed the speed to set
	 */
	public void setMHz(BigDecimal speed)
	{
		this.speed = speed;
	}

	@Override
	public String toString()
	{
		// BigDecimal keeps its scale: model "M" at 2400.00 prints "M (2400.00 MHz)".
		return model + " (" + this.speed + " MHz)";
	}
}
