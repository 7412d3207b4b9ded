/*
 * Compares two Base64 images by splitting them into a grid of blocks and comparing the sample sums
 * of each block. It reports the share of area in changed blocks plus the average and largest block
 * difference. The static compare methods decode both images, set the block size, the optional crop
 * and the thresholds, and then call computeDifference before reading the getters. getDiffImage
 * refuses to run until computeDifference has set percentDifference. The diff image comes back as
 * Base64 JPEG only when the percentage exceeds the similarity argument.
 */
package com.dalnonex.common.imagecomparison;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.localization.Localizer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageComparator {
	private static final Log log = LogFactory.getLog(ImageComparator.class);
	/**
	 * Cutoff for the mean difference of the marked blocks. An uncropped result whose mean falls
	 * below it is reported as a whole, rounded-down percentage.
	 */
	private static float threshold = 20.0f;
	
	/**
	 * Returns an all-zero result, without decoding, when both strings are equal. Any failure that
	 * is not a CommonException is wrapped as UnspecifiedError, using its message or, if it has
	 * none, its class name.
	 */
	public static ImageComparisonResult compare(String expectedImageString, String observedImageString, float similarity) 
		throws Exception 
	{
		ImageComparator ic;
		BigDecimal percentDiff = null;
		BigDecimal averageDiff = null;
		BigDecimal maxDiff = null;
		try {
			if (expectedImageString == observedImageString
				|| (expectedImageString != null && expectedImageString.equals(observedImageString)))
			{
				// both strings identical (or both null)
				return new ImageComparisonResult();
			}
			ic = new ImageComparator(
				decodeImage(expectedImageString, Localizer.getLocalizedString("ImageComparator.Empty.TypeExpected")),
				decodeImage(observedImageString, Localizer.getLocalizedString("ImageComparator.Empty.TypeObserved")));
			ic.setBlockSize(similarity);
			percentDiff = ic.computeDifference();
			averageDiff = ic.getAverageDifference();
			maxDiff = ic.getMaxDifference();
			// With similarity 5, a percentDiff of 7.50 attaches the encoded diff image. A
			// percentDiff of 3.00 returns the numbers with a null image.
			return percentDiff.floatValue() > similarity ? new ImageComparisonResult(encodeImage(ic.getDiffImage()), percentDiff, averageDiff, maxDiff)
				: new ImageComparisonResult(null, percentDiff, averageDiff, maxDiff);
		} catch (CommonException ex) {
			throw ex;
		} catch (Throwable tex) {
			throw new CommonException("ImageComparator.UnspecifiedError", tex, tex.getMessage() == null ? tex.getClass().getName() : tex.getMessage());
		}
	}
	
	/**
	 * Follows the same flow as the three-argument form, but also crops both images and sets
	 * colorThreshold. Note that setThresholds sets blockSize to 1.0, which replaces the value
	 * setBlockSize derived from similarity.
	 */
	public static ImageComparisonResult compare(String expectedImageString, String observedImageString, float similarity, float colorThreshold, ImageComparatorCrop crop) 
		throws Exception 
	{
		ImageComparator ic;
		BigDecimal percentDiff = null;
		BigDecimal averageDiff = null;
		BigDecimal maxDiff = null;
		try {
			if (expectedImageString == observedImageString
				|| (expectedImageString != null && expectedImageString.equals(observedImageString)))
			{
				// both strings identical (or both null)
				return new ImageComparisonResult();
			}
			ic = new ImageComparator(
				decodeImage(expectedImageString, Localizer.getLocalizedString("ImageComparator.Empty.TypeExpected")),
				decodeImage(observedImageString, Localizer.getLocalizedString("ImageComparator.Empty.TypeObserved")));
			ic.setBlockSize(similarity);
			// The crop must come before computeDifference, because it replaces both images and the
			// default grid.
			ic.setCrop(crop);
			ic.setThresholds(colorThreshold, 1.0f);
			percentDiff = ic.computeDifference();
			averageDiff = ic.getAverageDifference();
			maxDiff = ic.getMaxDifference();
			return percentDiff.floatValue() > similarity ? new ImageComparisonResult(encodeImage(ic.getDiffImage()), percentDiff, averageDiff, maxDiff)
				: new ImageComparisonResult(null, percentDiff, averageDiff, maxDiff);
		} catch (CommonException ex) {
			throw ex;
		} catch (Throwable tex) {
			throw new CommonException("ImageComparator.UnspecifiedError", tex, tex.getMessage() == null ? tex.getClass().getName() : tex.getMessage());
		}
	}
	
	/**
	 * Null or empty input raises Empty, with the type string telling which image it was. Bytes
	 * that ImageIO cannot turn into an image raise Invalid.
	 */
	private static BufferedImage decodeImage(String encodedString, String type) throws CommonException {
		if (encodedString == null || encodedString.length() == 0) {
			throw new CommonException("ImageComparator.Empty", type);
		}
		BufferedImage image;
		ByteArrayInputStream bais = null;
		try {
			bais = new ByteArrayInputStream(Base64.decodeBase64(encodedString.getBytes()));
			image = ImageIO.read(bais);
			if (image == null) {
				throw new CommonException("ImageComparator.Invalid", type);
			}
			return image;
		} catch (IOException ex) {
			throw new CommonException("CommonException.IOException", ex);			
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException ex) {
					throw new CommonException("CommonException.IOException", ex);
				}
			}
		}
	}
	
	/**
	 * Does no empty check and passes ImageIO.read's result straight through, so unreadable data
	 * yields null rather than an exception.
	 */
	public static BufferedImage decodeImage(String encodedString) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(encodedString.getBytes())));
	}
	
	public static String encodeImage(BufferedImage image) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Encodes as JPEG, so the returned diff image is lossy.
		ImageIO.write(image, "jpg", os);
		return Base64.encodeBase64String(os.toByteArray());		
	}
	
	// -----------------------------------------------------------------------------------------------

	private BufferedImage	expectedImage = null;
	private BufferedImage	observedImage = null;
	private BufferedImage	diffImage = null;
	/**
	 * Number of blocks across and down the image. By default this is half the width and half the
	 * height, which gives 2x2-pixel blocks.
	 */
	private int gridColumns = 0;
	private int gridRows = 0;
	/**
	 * A block whose difference exceeds this value is marked as changed.
	 */
	private float colorThreshold = 0;
	/**
	 * Scale divisor used by blockDifference to normalize a block's sum.
	 */
	private float blockSize = 10;
	/**
	 * Total pixel area of the blocks marked as changed.
	 */
	private long changedPixels = 0;
	/**
	 * Stays null until computeDifference runs, so getDiffImage uses it to tell whether the
	 * comparison has happened.
	 */
	private BigDecimal percentDifference = null;
	private BigDecimal averageDifference = new BigDecimal(0.0);
	private BigDecimal maxDifference = new BigDecimal(0.0);
	private ImageComparatorCrop crop = null;
			
	/**
	 * The grid is derived from the first image only. A 640x480 image, for example, gives 320 by
	 * 240 blocks of 2x2 pixels.
	 */
	public ImageComparator(BufferedImage image1, BufferedImage image2) {
		expectedImage = image1;
		observedImage = image2;
		gridColumns = image1.getWidth()/2;
		gridRows = image1.getHeight()/2;
		colorThreshold = 1.0f;
	}

	private void setBlockSize(float similarity) {
		// A lower similarity gives a larger divisor: similarity 90 gives 300, and similarity 100
		// gives 250.
		this.blockSize = 250.0f + 5.0f * (100 - similarity);
	}

	/**
	 * A null crop changes nothing. Otherwise both images must already have equal dimensions,
	 * because the same rectangle is cut from each.
	 */
	public void setCrop(ImageComparatorCrop crop) throws CommonException {
		if (crop == null) return;
		
		// sanity check basic input
		if (this.expectedImage.getWidth() != this.observedImage.getWidth() || this.expectedImage.getHeight() != this.observedImage.getHeight()) {
			throw new CommonException("ImageComparator.MismatchDimensions", String.valueOf(this.expectedImage.getWidth()) + 'x' + String.valueOf(this.expectedImage.getHeight()), 
											                       String.valueOf(this.observedImage.getWidth()) + 'x' + String.valueOf(this.observedImage.getHeight()));
		}
		
		// crop the image
		try {
			// crop both images to the same region
			final int expectedImageWidth  = this.expectedImage.getWidth();
			final int expectedImageHeight = this.expectedImage.getHeight();
			// Turns the crop fractions into pixel bounds. For a 200-pixel width with left 0.1 and
			// right 0.6, x is 20 and width is floor(120 - 20) = 100.
			final int x      = (int)Math.floor(expectedImageWidth  * crop.getLeft());
			final int y      = (int)Math.floor(expectedImageHeight * crop.getTop());
			final int width  = (int)Math.floor(expectedImageWidth  * crop.getRight()  - x);
			final int height = (int)Math.floor(expectedImageHeight * crop.getBottom() - y);
			this.expectedImage = this.expectedImage.getSubimage(x, y, width, height);
			this.observedImage = this.observedImage.getSubimage(x, y, width, height);
			
			// update the computational grid if it still has the default size
			if (this.gridColumns == expectedImageWidth  / 2 &&
			    this.gridRows    == expectedImageHeight / 2) {
				// The grid is recomputed only if it still equals the constructor default, so a
				// grid set earlier through setGrid is kept. The height can be read from
				// observedImage because both images now have the same size.
				this.gridColumns = this.expectedImage.getWidth() /2;
				this.gridRows    = this.observedImage.getHeight()/2;
			}
			
			// finally, persist the crop region
			this.crop = crop;
		} catch (RasterFormatException ex) {
			// When getSubimage rejects the rectangle, the error is reported as Invalid together
			// with the crop.
			throw new CommonException("ImageComparator.Invalid", crop);
		}
	}
	
	public void setGrid(int gridColumns, int gridRows, float colorThreshold, float blockSize) {
		this.gridColumns = gridColumns;
		this.gridRows = gridRows;
		this.colorThreshold = colorThreshold;
		this.blockSize = blockSize;
	}

	public void setThresholds(float colorThreshold, float blockSize) {
		this.colorThreshold = colorThreshold;
		this.blockSize = blockSize;
	}

	/**
	 * Blends both images at 75% opacity over a white background, then paints each changed block
	 * orange at 50%. The result is the percentage of diffImage's area covered by changed blocks.
	 */
	public BigDecimal computeDifference() {
		Rectangle rectangle;
		float blockDiff;
		float maxblockDiff = 0;
		float avgAboveThreshold = 0;
		long avgAboveThresholdCount = 0;
		float average = 0;
		long averageCount = 0;
		boolean markDiff;

		// Create an image to store the differences.
		int width = Math.max(expectedImage.getWidth(), observedImage.getWidth());
		int height = Math.max(expectedImage.getHeight(), observedImage.getHeight());
		diffImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Create a graphics context for the diffImage in which to draw.
		Graphics2D g2d = diffImage.createGraphics();
		// Fill the diffImage with white.
		g2d.setColor(new Color(255, 255, 255, 255));
		g2d.fillRect(0, 0, diffImage.getWidth(), diffImage.getHeight());
		// Draw the expected image at 75% opacity.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
		g2d.drawImage(expectedImage, 0, 0, null);
		// Draw the observed image on top at 75% opacity.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
		g2d.drawImage(observedImage, 0, 0, null);
		// Set color to orange and 50% transparency to mark the differences
		// between the images.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2d.setColor(new Color(255, 150, 0, 255));
		// When the sizes differ, the whole diff image is painted orange and the method returns
		// 100. Average and max keep their earlier values, which are zero on a new instance.
		if (expectedImage.getWidth() != observedImage.getWidth() 
			|| expectedImage.getHeight() != observedImage.getHeight())
		{
			g2d.fillRect(0, 0, diffImage.getWidth(), diffImage.getHeight());
			g2d.dispose();
			return (this.percentDifference = new BigDecimal(100));
		}
		this.changedPixels = 0;
		// Uses integer division. With a width of 101 and 50 columns, blocks are 2 pixels wide and
		// the last pixel column is never examined.
		int blockW =  expectedImage.getWidth() / this.gridColumns; 
		int blockH =  expectedImage.getHeight() / this.gridRows;
		for (int y = 0; y < this.gridRows; ++y) {
			for (int x = 0; x < this.gridColumns; ++x) {
				rectangle = new Rectangle(x * blockW, y * blockH, blockW, blockH);
				// Compares the sample sum of the same rectangle in each image. A change that
				// leaves a block's sum equal therefore counts as no difference.
				blockDiff = Math.abs(blockDifference(expectedImage, rectangle) - blockDifference(observedImage, rectangle));
				maxblockDiff = Math.max(maxblockDiff, blockDiff);
				markDiff = (blockDiff > this.colorThreshold);
				if (markDiff) {
					g2d.fillRect(x * blockW, y * blockH, blockW, blockH);
					this.changedPixels += blockW * blockH;
					// Keeps a running mean, and ++ raises the count before the division. A mean of
					// 2 over 1 block plus a new value of 4 gives (2*1+4)/2 = 3.
					avgAboveThreshold = (avgAboveThreshold * avgAboveThresholdCount + blockDiff) / ++avgAboveThresholdCount;
				}
				average = (average * averageCount + blockDiff) / ++averageCount;
			}
		}
		g2d.dispose();
		this.averageDifference = new BigDecimal(average).setScale(2, RoundingMode.DOWN);
		this.maxDifference = new BigDecimal(maxblockDiff).setScale(2, RoundingMode.DOWN);
		// Without a crop, a mean above-threshold difference under 20 floors the result to a whole
		// number, so 0.4 becomes 0. Otherwise the result keeps two decimals rounded up, so 0.401
		// becomes 0.41.
		int scale = (crop == null) ? (avgAboveThreshold < threshold ? 0 : 2) : 2;
		float totalpixels = ((float)(this.diffImage.getWidth() * this.diffImage.getHeight()));
		// For example, 40 changed pixels out of 10000 gives 100/10000*40 = 0.4.
		return this.percentDifference = new BigDecimal(100.0f  / totalpixels * this.changedPixels)
			.setScale(scale, scale == 0 ? RoundingMode.DOWN: RoundingMode.UP);
	}
	
	public BufferedImage getDiffImage() {
		if (this.percentDifference == null) {
			// Calling this before computeDifference throws NotExecuted.
			throw new CommonException("ImageComparator.NotExecuted", "getImageDiff()");
		}
	    return this.diffImage;
	}
		
	// -------------------------------------------------------------------------------------------------
	// Sums the samples of a block; blocks within 15px of the bottom-left and bottom-right corners
	// are skipped.
	// -------------------------------------------------------------------------------------------------
	protected float blockDifference(BufferedImage image, Rectangle rectangle) {
		// skip blocks in the bottom corners (15px)
		if (rectangle.getX() < 15 && rectangle.getY() > image.getHeight()-15) {
			// The test uses the block's top-left corner. In a 480-pixel-tall image, a block is
			// skipped when it starts at y 466 or lower, and at x below 15 here or past width-15
			// below.
			return 0;
		}
		if (rectangle.getX() > image.getWidth()-15 && rectangle.getY() > image.getHeight()-15) {
			return 0;
		}

		float diff = 0.0f;
		// getData returns only this rectangle, but it keeps image coordinates, so its origin is
		// read with getMinX and getMinY.
		Raster raster = image.getData(rectangle);
		int n = 0;
		for (int y = 0; y < raster.getHeight(); y++)
			for (int x = 0; x < raster.getWidth(); x++)
				for (int b = 0; b < raster.getNumBands(); b++)
					n += Math.abs(raster.getSample(raster.getMinX() + x, raster.getMinY() + y, b));
		diff += n;
		if (diff == 0) return (0.0f);
		// With blockSize 1, a white 2x2 RGB block sums to 3060. That gives 3060/4 = 765, then
		// 765/3/255*100 = 100.
		if (this.crop == null) {
			// Without a crop, the divisor comes from the whole image, not the block. A 640x480
			// image with blockSize 300 gives 640/300 * 480/300 ≈ 3.41.
			return (diff / (image.getWidth() / this.blockSize * (image.getHeight() / this.blockSize)));
		}
		// With a crop region the block sum is normalized by the block size, divided by three
		// and by 255, and returned as a percentage.
		return (100.0f * ((diff / (raster.getWidth() / this.blockSize * (raster.getHeight() / this.blockSize))) / 3.0f / 255.0f));
	}

	// returns the average block difference
	public BigDecimal getAverageDifference() {
		return this.averageDifference;
	}

	// returns the max block difference
	public BigDecimal getMaxDifference() {
		return this.maxDifference;
	}

}
