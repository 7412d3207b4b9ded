/*
 * Holds the outcome of one image comparison: an optional encoded diff image plus the percent,
 * average and maximum difference. The no-argument constructor keeps the zero defaults and a null
 * image, which is what compare returns for identical input strings. compare builds its other
 * results through the four-argument constructor.
 */
package com.dalnonex.common.imagecomparison;

import java.math.BigDecimal;

public class ImageComparisonResult {
	/**
	 * Holds Base64 JPEG data only when the percentage exceeded the similarity. It stays null when
	 * the difference was within the similarity or the inputs were identical.
	 */
	private String encodedDiffImage = null;
	private BigDecimal percentDifferent = new BigDecimal(0.0);
	private BigDecimal averageDifference = new BigDecimal(0.0);
	private BigDecimal maxDifference = new BigDecimal(0.0);
	
	public ImageComparisonResult() {
		
	}
		
	/**
	 * The arguments are stored as given, with no null checks, so any of them can replace the zero
	 * defaults with null.
	 */
	public ImageComparisonResult(String encodedDiffImage, BigDecimal percentDifferent, BigDecimal averageDifference, BigDecimal maxDifference) {
		this.encodedDiffImage = encodedDiffImage;
		this.percentDifferent = percentDifferent;
		this.averageDifference = averageDifference;
		this.maxDifference = maxDifference;
	}
	
	public String getEncodedDiffImage() {
		return encodedDiffImage;
	}
	
	public void setEncodedDiffImage(String encodedDiffImage) {
		this.encodedDiffImage = encodedDiffImage;
	}
	
	public BigDecimal getPercentDifferent() {
		return percentDifferent;
	}
	
	public void setPercentDifferent(BigDecimal percentDifferent) {
		this.percentDifferent = percentDifferent;
	}
	
	public BigDecimal getAverageDifference() {
		return averageDifference;
	}
	
	public void setAverageDifference(BigDecimal averageDifference) {
		this.averageDifference = averageDifference;
	}
	
	public BigDecimal getMaxDifference() {
		return maxDifference;
	}
	
	public void setMaxDifference(BigDecimal maxDifference) {
		this.maxDifference = maxDifference;
	}
}
