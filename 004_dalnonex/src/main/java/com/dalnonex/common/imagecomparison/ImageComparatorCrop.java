/*
 * Holds a crop region as top, left, bottom and right fractions of the image size, parsed from a
 * comma-separated string. Each setter first clamps its value to the range 0 to 1. It then rejects
 * any value that would put top below bottom or left past right.
 */
package com.dalnonex.common.imagecomparison;

import com.dalnonex.common.exceptions.CommonException;

import java.util.ArrayList;
import java.util.Arrays;

public class ImageComparatorCrop {
	private double top, left, bottom, right;
	
	/**
	 * Requires exactly four values, in the order top, left, bottom and right. Top is checked
	 * against the default bottom of 1, and bottom is checked against the newly parsed top. So
	 * "0.5,0,0.2,1" fails with InvalidBottom.
	 */
	public ImageComparatorCrop(final String input) throws Throwable {
		this.setTop(0.00);
		this.setLeft(0.00);
		// bottom is still 0 when setTop(0.00) runs, and the check passes only because 0 <= 0.
		this.setBottom(1.00);
		this.setRight(1.00);
		final ArrayList<String> dimensions = new ArrayList<String>(Arrays.asList(input.split(",")));
		if (dimensions.size() == 4) {
			this.setTop(Double.parseDouble(dimensions.get(0)));
			this.setLeft(Double.parseDouble(dimensions.get(1)));
			this.setBottom(Double.parseDouble(dimensions.get(2)));
			this.setRight(Double.parseDouble(dimensions.get(3)));
		} else {
			throw new CommonException("ImageComparatorCrop.InvalidInput", input);
		}
	}
	
	public double getTop() {
		return this.top;
	}
	
	public void setTop(double top) throws Throwable {
		// Clamps before the check, so 1.5 becomes 1.0 and -0.2 becomes 0.
		top = Math.max(0.00, Math.min(1.00, top));
		if (top <= this.bottom) {
			this.top = top;
		} else {
			throw new CommonException("ImageComparatorCrop.InvalidTop", top);
		}
	}
	
	public double getLeft() {
		return this.left;
	}
	
	public void setLeft(double left) throws Throwable {
		left = Math.max(0.00, Math.min(1.00, left));
		if (left <= this.right) {
			this.left = left;
		} else {
			throw new CommonException("ImageComparatorCrop.InvalidLeft", left);
		}
	}
	
	public double getBottom() {
		return this.bottom;
	}
	
	public void setBottom(double bottom) throws Throwable {
		bottom = Math.max(0.00, Math.min(1.00, bottom));
		if (bottom >= this.top) {
			this.bottom = bottom;
		} else {
			throw new CommonException("ImageComparatorCrop.InvalidBottom", bottom);
		}
	}
	
	public double getRight() {
		return this.right;
	}
	
	public void setRight(double right) throws Throwable {
		right = Math.max(0.00, Math.min(1.00, right));
		if (right >= this.left) {
			this.right = right;
		} else {
			throw new CommonException("ImageComparatorCrop.InvalidRight", right); 
		}
	}
}
