package com.dalnonex.common.imagecomparison;

import com.dalnonex.common.exceptions.CommonException;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The class allows comparing two images to find visually evident differences.
 * The general idea behind this class is that it focuses on ignoring area comparisons using
 * heuristics. This, if a human wouldn't notice a difference, just skip/ignore the comparison of a block.
 * <p/>
 * Both images are split into blocks; for each block a normalized sum of the sample values is computed
 * in each image and, when the two sums differ by more than a threshold, the block is marked as different
 * in a diff image. Images of different sizes are reported as 100% different.
 */
public class ImageComparator {

    private static final Log log = LogFactory.getLog(ImageComparator.class);

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Main entry to compare the two images.
     *
     * @param encodedOriginalImage original base64 image encoded bytes
     * @param encodedNewImage      new base64 image encoded bytes
     * @param tolerance            percent of page difference tolerated for 0 to 99%
     * @return if image differences are detected; then (image as base64) else null
     * @throws Exception
     */
    public static String compare(String encodedOriginalImage, String encodedNewImage, int tolerance) throws Exception {
        // CommonExceptions pass through unchanged so their specific message survives. Anything
        // else, including Errors, is wrapped as UnspecifiedError; the class name is used when the
        // message is null.
        try {
            // Fast path
            if (((encodedOriginalImage == null) && (encodedNewImage == null)) || ((encodedOriginalImage != null) && (encodedOriginalImage.equals(encodedNewImage))))
                return null;

            // The expected image is loaded first, so when both inputs are bad the error names
            // "expected".
            ImageComparator ceeDeeDee = new ImageComparator(loadImage(encodedOriginalImage, "expected"),
                    loadImage(encodedNewImage, "observed"));
            // Tolerance also sets the normalization scale. A higher tolerance therefore both
            // lowers the measured difference and raises the bar it must clear.
            ceeDeeDee.setSensitivity(tolerance);

            BigDecimal differenceInPercent = ceeDeeDee.computeDiffPercent();
            // A difference equal to the tolerance passes: 5 with tolerance 5 returns null.
            if (!(differenceInPercent.floatValue() > tolerance))
                return null;

            // return the encoded colored difference image
            return encodeImage(ceeDeeDee.getDiffImage());
        } catch (CommonException x) {
            // Re-throw
            throw x;
        } catch (Throwable x) {
            x.printStackTrace();
            throw new CommonException("ImageComparator.UnspecifiedError", x, new Object[]{x.getMessage() == null ? x.getClass().getName() : x.getMessage()});
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * @param encodedImage an encoded image
     * @param prefix       string to be added to each thrown exception to properly identify the error
     * @throws CommonException
     */
    private static BufferedImage loadImage(String encodedImage, String prefix) throws CommonException {

        // Validate
        if ((encodedImage == null) || (encodedImage.length() == 0))
            throw new CommonException("ImageComparator.Empty", prefix);

        // decode the input
        ByteArrayInputStream bais = null;
        try {
            // Base64 text that is not a picture still decodes to some bytes. ImageIO.read then
            // returns null, which is reported as Invalid rather than as an IOException.
            bais = new ByteArrayInputStream(Base64.decodeBase64(encodedImage.getBytes()));
            BufferedImage image = ImageIO.read(bais);
            if (image == null)
                throw new CommonException("ImageComparator.Invalid", prefix);
            else
                return image;
        } catch (IOException e) {
            throw new CommonException("CommonException.IOException", e, new Object[0]);
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    log.error("unable to close ByteArrayInputStream", e);
                }
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Decodes the base64 string to bytes, then decodes the given bytes as an image.
     *
     * @param base64EncodedImage the encoded image
     * @return is a bufferedImage
     * @throws IOException
     */
    public static BufferedImage decodeImage(String base64EncodedImage) throws IOException {
        // Unlike loadImage, this has no null or empty check. Data that ImageIO cannot read comes
        // back as null.
        return ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(base64EncodedImage.getBytes())));
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Encodes the image using jpg with Base64 and returns the encoded bytes as a string.
     *
     * @param image the image to be encoded
     * @return the encoded bytes in a string
     * @throws IOException
     */
    public static String encodeImage(BufferedImage image) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG is lossy, so decoding the result does not give back the same pixels.
        ImageIO.write(image, "jpg", baos);
        return Base64.encodeBase64String(baos.toByteArray());
    }

    // -----------------------------------------------------------------------------------------------------------------

    // average block difference under which the difference percentage is truncated to an integer
    private static float noiseThreshold = 20f;

    // ---------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param expectedImage BufferedImage of the original image
     * @param observedImage BufferedImage of the new image
     */
    private ImageComparator(BufferedImage expectedImage, BufferedImage observedImage) {
        this.expectedImage = expectedImage;
        this.observedImage = observedImage;
        // Example: a 100x80 image gives 50 by 40 blocks of 2x2 pixels.
        blocksX = expectedImage.getWidth() / 2; // start with 2 pixels per blocks
        blocksY = expectedImage.getHeight() / 2; // start with 2 pixels per blocks
        blockThreshold = 1; // treat any difference in a block as a possible change
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Sets the internal scalar for the given sensitivity.
     *
     * @param sensitivity the %; 0 to 99
     */
    private void setSensitivity(int sensitivity) {
        // Example: tolerance 5 gives 250 + 95 * 5 = 725, and tolerance 10 gives 700.
        scale = 250 + ((100 - sensitivity) * 5); // 750 for a tolerance of 0 down to 250 for a tolerance of 100
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Configure some of the parameters.
     *
     * @param blocksX        number of horizontal blocks
     * @param blocksY        number of vertical blocks
     * @param blockThreshold difference threshold for a block
     * @param scale          scale to normalize the difference within a block
     */
    public void configure(int blocksX, int blocksY, int blockThreshold, int scale) {
        this.blocksX = blocksX;
        this.blocksY = blocksY;
        this.blockThreshold = blockThreshold;
        this.scale = scale;
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Computes and return the difference in % between the expected and observed image
     * The non-matching blocks are marked in a diff image
     *
     * @return a BigDecimal containing the % of difference in the image
     */
    private BigDecimal computeDiffPercent() {

        // The canvas covers the larger of both sizes, so either image fits when their sizes
        // differ.
        diffImage = new BufferedImage(Math.max(expectedImage.getWidth(), observedImage.getWidth()), Math
                .max(expectedImage.getHeight(), observedImage.getHeight()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = diffImage.createGraphics();
        g2d.setColor(new Color(255, 255, 255, 255));
        g2d.fillRect(0, 0, diffImage.getWidth(), diffImage.getHeight());

        // Prime the diff image so any implied background matches source
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.750f));
        // Both images are blended at 75% over white, so the marks overlay a faded view of both.
        g2d.drawImage(expectedImage, 0, 0, null);
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.750f));
        g2d.drawImage(observedImage, 0, 0, null);
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.50f));
        // Differing blocks are painted in this orange at 50% opacity.
        g2d.setColor(new Color(255, 150, 0, 255));

        if ((expectedImage.getWidth() == observedImage.getWidth()) && (expectedImage.getHeight() == observedImage
                .getHeight())) {

            // Scan the image pair
            final int xRatio = expectedImage.getWidth() / blocksX;
            final int yRatio = expectedImage.getHeight() / blocksY;

            float largestDifference = 0f;
            float averageDifference = 0f;
            long numBoxesWithDifferences = 0;

            for (int y = 0; y < blocksY; ++y) {
                for (int x = 0; x < blocksX; ++x) {
                    // Each rectangle covers its whole block, so every pixel of the block is
                    // summed.
                    float expectedDiff = getRegionDifference(expectedImage,
                            new Rectangle(x * xRatio, y * yRatio, xRatio, yRatio));
                    float observedDiff = getRegionDifference(observedImage,
                            new Rectangle(x * xRatio, y * yRatio, xRatio, yRatio));
                    float deltaDiff = Math.abs(expectedDiff - observedDiff);

                    // If the difference is over the block threshold, mark it in the
                    // stats and in the diff image
                    if (deltaDiff > blockThreshold) {
                        // Marks and the pixel count use the full block size, not the sampled
                        // rectangle.
                        g2d.fillRect(x * xRatio, y * yRatio, xRatio, yRatio);
                        differentPixels += xRatio * yRatio;
                        largestDifference = Math.max(largestDifference, deltaDiff);
                        // Running mean: an average of 10 over 2 blocks plus a new delta of 16
                        // gives (20 + 16) / 3 = 12. The pre-increment makes the divisor the new
                        // count.
                        averageDifference = ((averageDifference * numBoxesWithDifferences) + deltaDiff)
                                / ++numBoxesWithDifferences;
                    }
                }
            }
            g2d.dispose();

            // Math our percent to the magnitude and quality
            final int compressionQuality = averageDifference < noiseThreshold ? 0 : 2;
            final float areaPixels = diffImage.getWidth() * diffImage.getHeight();
            // Example: a 100x100 image with 25 marked 2x2 blocks gives 100 / 10000 * 100 = 1%.
            diffPercent = new BigDecimal(100f / areaPixels * differentPixels).setScale(compressionQuality, RoundingMode.DOWN);

            return diffPercent;
        } else {
            // So, the images don't match in size -- fill it all!
            g2d.fillRect(0, 0, diffImage.getWidth(), diffImage.getHeight());
            g2d.dispose();
            // Images of different sizes are never compared block by block; they always report 100.
            diffPercent = new BigDecimal(100);

            return diffPercent;
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * @return a BufferedImage for the image diff; to save it use ImageIO.write(compare.getDiffImage(), "jpg", outputFile);
     */
    public BufferedImage getDiffImage() {
        // diffPercent is set only by computeDiffPercent, so null means no comparison has run yet.
        if (diffPercent == null)
            throw new CommonException("ImageComparator.NotExecuted", "getImageDiff()");
        else
            return diffImage;
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Sums the magnitude of the sample values within the rectangle and
     * normalize the return value to the entire image's surface. The final
     * unit is neither a pixel count nor a percentage, it is an average absolute gray mass.
     *
     * @param image input BufferedImage
     * @param rect  rectangle in PIXELS to use for computing the gray mass
     * @return the average absolute gray mass of the rectangle
     */
    protected float getRegionDifference(BufferedImage image, Rectangle rect) {

        // ignore the lower left corner of the image
        if ((rect.getX() < 15) && (rect.getY() > image.getHeight() - 15))
            return 0; // ignore that noise

        // ignore the lower right corner of the image
        if ((rect.getX() > (image.getWidth() - 15)) && (rect.getY() > image.getHeight() - 15))
            return 0;

        // getData returns a copy of the rectangle that keeps image coordinates, hence the getMinX
        // and getMinY offsets below.
        final Raster sourceRaster = image.getData(rect);
        final int sourceHeight = sourceRaster.getHeight();
        final int sourceWidth = sourceRaster.getWidth();
        final int sourceBands = sourceRaster.getNumBands();

        int blockTotal = 0;

        // Scan the source area and accumulate the values
        for (int j = 0; j < sourceHeight; ++j) {
            for (int i = 0; i < sourceWidth; ++i) {
                for (int band = 0; band < sourceBands; ++band) {
                    blockTotal += Math.abs(sourceRaster.getSample(sourceRaster.getMinX() + i, sourceRaster.getMinY() +
                            j, band));
                }
            }
        }

        if (blockTotal == 0)
            return 0; // completely black
        else {
            // we normalize to the entire image, not just the block, so that the measure is global
            float globalScale = (((float) image.getWidth()) / scale) * (((float) image.getHeight()) / scale);
            return blockTotal / globalScale;
        }
    }

    // ---------------------------------------------------------------------------------------------

    // Members
    private BufferedImage expectedImage = null; ///< buffered original image
    private BufferedImage observedImage = null; ///< buffered image to compare
    private BufferedImage diffImage = null; ///< diff image
    private BigDecimal diffPercent = null; ///< percent difference
    private int blocksX = 0; ///< number of horizontal blocks
    private int blocksY = 0; ///< number of vertical blocks
    private int blockThreshold = 0; ///< difference in a block above which the block is reported
    private int scale = 10; ///< scale the grey mass measurement for a block
    private long differentPixels = 0; ///< number of pixels in the blocks marked as different
}
