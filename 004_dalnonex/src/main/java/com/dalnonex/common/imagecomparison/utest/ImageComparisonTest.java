/*
 * Exercises the image comparison API in two forms: a static path that encodes each BufferedImage
 * to a string with encodeImage, passes both strings and a tolerance to compare, and calls
 * computeDifference on the result; and an instance path that wraps two BufferedImages, sets a grid
 * and a crop, then computes. Most scenarios come in pairs: a plain call, and a Crop variant that
 * adds a fourth argument of 0 and an ImageComparatorCrop built from "0,0,1,1". On the static path
 * a null BigDecimal is treated as a match and a non-null one as a detected difference, while the
 * grid tests compare the returned value against zero. Bad input is expected to raise
 * CommonException with exact messages, so those message strings are part of what is tested.
 * Fixtures come from classpath folders case0 to case5 beside this class, and each test prints the
 * stack trace of an unexpected exception before failing.
 */
package com.dalnonex.common.imagecomparison.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.imagecomparison.ImageComparator;
import com.dalnonex.common.imagecomparison.ImageComparatorCrop;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

/**
 * Class <code>ImageComparisonTest</code> is a test case for the {@link ImageComparator} class.
 */
public class ImageComparisonTest extends TestCase {
    /**
     * Compares an encoded blank image against the very same string, so any non-null result would
     * mean the comparator reports a difference between identical inputs; no fixture file is read,
     * which keeps resource loading out of the picture.
     */
    public void testSameImageInstances() {
        try {
            // A newly created BufferedImage has every pixel at zero, so this is a uniform 10x10
            // one-bit image whose content is fully known without reading a file.
            BufferedImage expectedImage = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_BINARY);
            String expectedStrData = ImageComparator.encodeImage(expectedImage);

            // Tolerance 0 is the strictest setting used in this class, yet null is still required
            // because both arguments are the same string.
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, expectedStrData, 0).computeDifference();
            assertNull("Image result should be null", incorrectPixel);
        }
        catch (Exception e) {
            // Printing the trace keeps the full cause visible, since the failure message below
            // carries only the exception's toString.
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Same identity check as the plain test but through the five-argument overload with a crop, so
     * cropping by itself must not introduce a difference.
     */
    public void testSameImageInstancesCrop() {
        try {
            // Every crop test builds its crop from this same string, so the crop variants differ
            // from the plain ones only in the overload they call and, in some cases, the
            // tolerance.
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");
            BufferedImage expectedImage = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_BINARY);
            String expectedStrData = ImageComparator.encodeImage(expectedImage);

            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, expectedStrData, 0, 0, imageCrop).computeDifference();
            assertNull("Image result should be null", incorrectPixel);
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }


    /**
     * Reads the same fixture into two separate BufferedImage objects, so the check covers two
     * independent decodes of one file rather than one shared instance.
     */
    public void testNoDifference() {

        try {
            // If the resource is missing, getResource returns null and ImageIO.read rejects it
            // with an IllegalArgumentException, which the catch below turns into a test failure.
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));

            // Both images are encoded inline and passed straight to compare with zero tolerance;
            // the test never asserts that the two strings are equal, only that the comparison
            // reports no difference.
            BigDecimal incorrectPixel = ImageComparator.compare(ImageComparator.encodeImage(expectedImage), ImageComparator.encodeImage(observedImage), 0).computeDifference();
            assertNull("Image result should be null", incorrectPixel);
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Crop counterpart of testNoDifference, again with one fixture file on both sides.
     */
    public void testNoDifferenceCrop() {

        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));

            // The fourth argument is 0 in every crop call in this class, so no other value of it
            // is exercised here.
            BigDecimal incorrectPixel = ImageComparator.compare(ImageComparator.encodeImage(expectedImage), ImageComparator.encodeImage(observedImage), 0, 0, imageCrop).computeDifference();
            assertNull("Image result should be null", incorrectPixel);
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * The assertion messages put the case0 difference at 6.5%, and this test and the tolerance
     * tests below bracket that figure with tolerances of 0, 5 and 10.
     */
    public void testSmallDifferenceAndNoTolerance() {
        try {
            // Load expected/observed images
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/observed.jpg"));

            // Convert images to Base64 string
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // Confima there is an image difference
            assertFalse(expectedStrData.equals(observedStrData));

            // Compute difference
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 0).computeDifference();

            // A non-null result signals that the difference exceeds the tolerance; only its
            // presence is checked, not its numeric value.
            assertNotNull("Image result should not be null as tested image are 6.50% different and tolerance is 0%", incorrectPixel);
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Same 0% case through the crop overload, so the case0 difference must still be reported with
     * the crop applied.
     */
    public void testSmallDifferenceAndNoToleranceCrop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            // Load expected/observed images
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/observed.jpg"));

            // Convert images to Base64 string
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // Confima there is an image difference
            assertFalse(expectedStrData.equals(observedStrData));

            // Compute difference
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 0, 0, imageCrop).computeDifference();

            assertNotNull("Image result should not be null as tested image are 6.50% different and tolerance is 0%", incorrectPixel);
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Raises the tolerance to 5, which the messages state is still below the 6.5% difference, so
     * the result must stay non-null.
     */
    public void testSmallDifferenceAndJustAboveTheTolerance() {
        try {
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/observed.jpg"));
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // Guards the fixtures: if the two files ever encoded to the same string, the tolerance
            // checks that follow would pass or fail for the wrong reason.
            assertFalse(expectedStrData.equals(observedStrData));
            // With the values used in this class, 5 must still report a difference and 10 must
            // not, so for case0 the comparator's cut-off has to fall between those two tolerances.
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 5f).computeDifference();
            assertNotNull("Image result should not be null as tested image are 6.5% different and tolerance is only 5%", incorrectPixel);
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Crop form of the 5% check with the same tolerance, so both overloads must agree on case0 at
     * this setting.
     */
    public void testSmallDifferenceAndJustAboveTheToleranceCrop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/observed.jpg"));
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            assertFalse(expectedStrData.equals(observedStrData));
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 5f, 0, imageCrop).computeDifference();
            assertNotNull("Image result should not be null as tested image are 6.5% different and tolerance is only 5%", incorrectPixel);

        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * At tolerance 10 the same case0 pair must compare as a match, so a null result here means the
     * measured difference stayed within the allowed amount.
     */
    public void testSmallDifferenceAndUnderTolerance() {
        try {
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/observed.jpg"));
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            assertFalse(expectedStrData.equals(observedStrData));
            // Together with the 5f test this pins the case0 result: a change in how the difference
            // is measured that moves it outside the range between these two tolerances breaks one
            // of them.
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 10f).computeDifference();
            assertNull("Image result should be null as tested image are 6.50% different and tolerance is 10%", incorrectPixel);
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Crop form of the 10% check; it must also yield null.
     */
    public void testSmallDifferenceAndUnderToleranceCrop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case0/observed.jpg"));
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            assertFalse(expectedStrData.equals(observedStrData));
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 10f, 0, imageCrop).computeDifference();
            assertNull("Image result should be null as tested image are 6.50% different and tolerance is 10%", incorrectPixel);
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * The case1 pair differs by encoded string, yet null is required at zero tolerance, so the
     * comparator must disregard these differences without relying on the tolerance argument.
     */
    public void testIgnoreMinorDifferences1() {
        try {
            // Load expected/observed images
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case1/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case1/observed.jpg"));

            // Convert images to Base64 string
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // Confirm there is an image difference
            assertFalse(expectedStrData.equals(observedStrData));

            // Compute difference
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 0).computeDifference();

            // Null is required even though the assertFalse above proved the encoded strings
            // differ.
            assertNull("Image result should be null as tested image have minor differences only due to compression", incorrectPixel);
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Crop form of case1, but with tolerance 0.5 instead of 0, so on the crop path these
     * differences only have to be absorbed with that small allowance.
     */
    public void testIgnoreMinorDifferences1Crop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            // Load expected/observed images
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case1/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case1/observed.jpg"));

            // Convert images to Base64 string
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // Confirm there is an image difference
            assertFalse(expectedStrData.equals(observedStrData));

            // Compute difference
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 0.5f, 0, imageCrop).computeDifference();

            assertNull("Image result should be null as tested image have minor differences only due to compression", incorrectPixel);
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * case2 is another differing pair that must still match at zero tolerance in the plain form.
     */
    public void testIgnoreMinorDifferences2() {
        try {
            // Load expected/observed images
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case2/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case2/observed.jpg"));

            // Convert images to Base64 string
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // Confirm there is an image difference
            assertFalse(expectedStrData.equals(observedStrData));

            // Compute difference
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 0).computeDifference();

            assertNull("Image result should be null as tested image have minor differences only due keyboard iOS animation", incorrectPixel);
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Crop form of case2, again relaxed to tolerance 0.5.
     */
    public void testIgnoreMinorDifferences2Crop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            // Load expected/observed images
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case2/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case2/observed.jpg"));

            // Convert images to Base64 string
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // Confirm there is an image difference
            assertFalse(expectedStrData.equals(observedStrData));

            // Compute difference
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 0.5f, 0, imageCrop).computeDifference();

            assertNull("Image result should be null as tested image have minor differences only due keyboard iOS animation", incorrectPixel);
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Confirms that minor but obvious image differences are still detected.
     */
    public void testDoNotIgnoreMinorDifferences() {
        // case3 is the counterweight to the ignore-minor tests: its differences are small but must
        // still be reported at zero tolerance, so any loosening of the comparator that lets case1,
        // case2 or case4 match must not also hide this pair.
        try {
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case3/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case3/observed.jpg"));

            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // Confirm there is an image difference
            assertFalse(expectedStrData.equals(observedStrData));

            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 0).computeDifference();

            assertNotNull("Image result should not be null as tested image have only minor differences but they are obvious", incorrectPixel);
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Crop form of case3; unlike the other minor-difference crop tests it keeps the tolerance at
     * zero, written 0f.
     */
    public void testDoNotIgnoreMinorDifferencesCrop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case3/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case3/observed.jpg"));

            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // Confirm there is an image difference
            assertFalse(expectedStrData.equals(observedStrData));

            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 0f, 0, imageCrop).computeDifference();

            assertNotNull("Image result should not be null as tested image have only minor differences but they are obvious", incorrectPixel);
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * case4 must also compare as a match at zero tolerance in the plain form.
     */
    public void testIgnoreMinorDifferences3() {
        try {
            // Load expected/observed images
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/observed.jpg"));

            // Convert images to Base64 string
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // Confirm there is an image difference
            assertFalse(expectedStrData.equals(observedStrData));

            // Compute difference
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 0f).computeDifference();

            assertNull("Image result should be null as tested image have minor differences only due keyboard iOS animation", incorrectPixel);
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Crop form of case4 with tolerance 0.5, matching the other minor-difference crop variants.
     */
    public void testIgnoreMinorDifferences3Crop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            // Load expected/observed images
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/observed.jpg"));

            // Convert images to Base64 string
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // Confirm there is an image difference
            assertFalse(expectedStrData.equals(observedStrData));

            // Compute difference
            BigDecimal incorrectPixel = ImageComparator.compare(expectedStrData, observedStrData, 0.5f, 0, imageCrop).computeDifference();

            assertNull("Image result should be null as tested image have minor differences only due keyboard iOS animation", incorrectPixel);
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Covers validation of the expected argument: an empty string and null must both be rejected
     * with the same message.
     */
    public void testEmptyOrNullExpectedImage() {
        try {
            // Load observed image
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/observed.jpg"));

            // Empty expected image
            String expectedStrData = "";
            // The observed side is a valid encoding, so only the expected argument can cause the
            // exception.
            String observedStrData = ImageComparator.encodeImage(observedImage);

            // The inner try catches only CommonException; any other exception type escapes to the
            // outer catch and fails the test as unexpected.
            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0);
                // Reached only if compare returns normally; fail throws an Error, which neither
                // the inner CommonException catch nor the outer Exception catch intercepts, so it
                // reaches JUnit directly.
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                // The message is compared exactly, so rewording it in the comparator breaks this
                // test.
                assertEquals("The expected image is empty.", e.getMessage());
            }

            // Null expected image
            expectedStrData = null;
            observedStrData = ImageComparator.encodeImage(observedImage);

            // The null case must produce the same message as the empty case, so the comparator
            // treats null and an empty string alike.
            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                assertEquals("The expected image is empty.", e.getMessage());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Crop form of the expected-side validation; the crop and the extra argument must not change
     * which check fires or its message.
     */
    public void testEmptyOrNullExpectedImageCrop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            // Load observed image
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/observed.jpg"));

            // Empty expected image
            String expectedStrData = "";
            String observedStrData = ImageComparator.encodeImage(observedImage);

            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0, 0, imageCrop);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                assertEquals("The expected image is empty.", e.getMessage());
            }

            // Null expected image
            expectedStrData = null;
            observedStrData = ImageComparator.encodeImage(observedImage);

            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0, 0, imageCrop);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                assertEquals("The expected image is empty.", e.getMessage());
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Mirror of the expected-side test for the observed argument, with the expected side kept
     * valid so that only the observed check can fire.
     */
    public void testEmptyOrNullObservedImage() {
        try {
            // Load expected image
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/expected.jpg"));

            // Empty observed image
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = "";

            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                // This message differs from the expected-side one only in its subject, so a caller
                // can tell which input was empty.
                assertEquals("The observed image is empty.", e.getMessage());
            }

            // Null observed image
            expectedStrData = ImageComparator.encodeImage(expectedImage);
            observedStrData = null;

            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                assertEquals("The observed image is empty.", e.getMessage());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Crop form of the observed-side validation, with the same two inputs and messages.
     */
    public void testEmptyOrNullObservedImageCrop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            // Load expected image
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/expected.jpg"));

            // Empty observed image
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = "";

            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0, 0, imageCrop);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                assertEquals("The observed image is empty.", e.getMessage());
            }

            // Null observed image
            expectedStrData = ImageComparator.encodeImage(expectedImage);
            observedStrData = null;

            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0, 0, imageCrop);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                assertEquals("The observed image is empty.", e.getMessage());
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * A non-empty string that does not decode to an image must produce a message different from
     * the empty case, so emptiness and decodability are reported as distinct outcomes.
     */
    public void testInvalidExpectedImage() {
        try {
            // Load observed image
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/observed.jpg"));

            // Invalid expected image
            String expectedStrData = "This string is an invalid base64";
            String observedStrData = ImageComparator.encodeImage(observedImage);

            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                // Only a CommonException with this exact text passes; a different exception type
                // would reach the outer catch and fail the test.
                assertEquals("The expected image is invalid.", e.getMessage());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Crop form of the invalid expected-image check.
     */
    public void testInvalidExpectedImageCrop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            // Load observed image
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/observed.jpg"));

            // Invalid expected image
            String expectedStrData = "This string is an invalid base64";
            String observedStrData = ImageComparator.encodeImage(observedImage);

            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0, 0, imageCrop);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                assertEquals("The expected image is invalid.", e.getMessage());
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Same invalid-string check applied to the observed argument, with a valid expected side.
     */
    public void testInvalidObservedImage() {
        try {
            // Load expected image
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/expected.jpg"));

            // Invalid observed image
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = "This string is an invalid base64";


            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                assertEquals("The observed image is invalid.", e.getMessage());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Crop form of the invalid observed-image check.
     */
    public void testInvalidObservedImageCrop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            // Load expected image
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/expected.jpg"));

            // Invalid observed image
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = "This string is an invalid base64";


            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0, 0, imageCrop);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                assertEquals("The observed image is invalid.", e.getMessage());
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Pairs the case4 expected image with a second case4 fixture of different dimensions and
     * requires compare to refuse the pair; this check appears only in crop form here.
     */
    public void testMismatchedDimensionsObservedImageCrop() {
        try {
            ImageComparatorCrop imageCrop = new ImageComparatorCrop("0,0,1,1");

            // Load expected/observed images
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/expected.jpg"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case4/observed_640x875.jpg"));

            // Observed image with different dimensions
            String expectedStrData = ImageComparator.encodeImage(expectedImage);
            String observedStrData = ImageComparator.encodeImage(observedImage);


            try {
                ImageComparator.compare(expectedStrData, observedStrData, 0, 0, imageCrop);
                fail("A CommonException should be generated");
            }
            catch (CommonException e) {
                // The expected text is built from the loaded images' own widths and heights, so
                // the test does not hard-code fixture sizes; for an expected image of 100x200 and
                // an observed one of 100x150 it reads "Expected image dimensions 100x200 do not
                // match observed image dimensions 100x150."
                assertEquals("Expected image dimensions " + expectedImage.getWidth() + 'x' + expectedImage.getHeight() + " do not match observed image dimensions " + observedImage.getWidth() + 'x' + observedImage.getHeight() + '.',
                        e.getMessage());
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * The last two tests check that the grid comparison finds no difference for a good frame
     * and some difference for bad frames.
     */
    public void testCloudSatGoodFrame() {
        // Uses the instance API instead of encoded strings: the comparator is built from two
        // BufferedImages, and setGrid and setCrop are called before computeDifference so that
        // their settings apply to the result.
        try {
            // Load expected/observed images
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case5/CloudSat_compareTo_frame.png"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case5/CloudSat_good_frame.png"));

            // stepX and stepY become the last two setGrid arguments, after the values 12 and 8,
            // and the bad-frame test reuses the same step values.
            int stepX = 40;
            int stepY = 1;

            // First Difference Image
            ImageComparator imageComparator = new ImageComparator(expectedImage, observedImage);
            // Grid
            imageComparator.setGrid(12, 8, stepX, stepY);
            imageComparator.setCrop(new ImageComparatorCrop("0,0,1,1"));
            // Compute difference
            BigDecimal firstDifference = imageComparator.computeDifference();
            // On this path a match is a zero value rather than null: floatValue would throw
            // NullPointerException on a null result, and the Throwable catch would turn that into
            // a failure, so this test needs a non-null zero.
            assertTrue(firstDifference.floatValue() == 0);
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

    /**
     * Runs two separate comparisons of bad frames against the same reference frame, each with its
     * own comparator instance and grid settings.
     */
    public void testCloudSatBadFrame() {
        try {
            // Load expected/observed images
            BufferedImage expectedImage = ImageIO.read(ImageComparisonTest.class.getResource("case5/CloudSat_compareTo_frame.png"));
            BufferedImage observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case5/CloudSat_bad_frame.png"));

            int stepX = 40;
            int stepY = 1;

            // First Difference Image
            ImageComparator firstImageComparator = new ImageComparator(expectedImage, observedImage);
            // Grid
            firstImageComparator.setGrid(16, 8, stepX, stepY);
            // The first comparison passes 16 as the first setGrid argument, where the second
            // comparison and the good-frame test pass 12.
            firstImageComparator.setCrop(new ImageComparatorCrop("0,0,1,1"));
            // Compute difference
            BigDecimal firstDifference = firstImageComparator.computeDifference();

            // Load another observed image
            observedImage = ImageIO.read(ImageComparisonTest.class.getResource("case5/CloudSat_bad_frame2.png"));

            // Second Difference Image
            ImageComparator secondImageComparator = new ImageComparator(expectedImage, observedImage);
            // Grid
            secondImageComparator.setGrid(12, 8, stepX, stepY);
            secondImageComparator.setCrop(new ImageComparatorCrop("0,0,1,1"));
            // Compute difference
            BigDecimal secondDifference = secondImageComparator.computeDifference();
            // The assertion fails only when both differences are zero, so it passes if at least
            // one bad frame yields a non-zero value; as in the good-frame test, a null from either
            // comparison would throw inside this expression and fail through the catch.
            assertFalse(firstDifference.floatValue() == 0 && secondDifference.floatValue() == 0);
        }
        catch (Throwable e) {
            e.printStackTrace();
            fail("Unexpected exception: " + e.toString());
        }
    }

}
