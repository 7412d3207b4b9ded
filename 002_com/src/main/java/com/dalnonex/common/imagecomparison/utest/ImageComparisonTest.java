package com.dalnonex.common.imagecomparison.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.imagecomparison.ImageComparator;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

/**
 * Unit tests for ImageComparator
 */
public class ImageComparisonTest extends TestCase {

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test comparing same image instances. No difference is expected.
     */
    public void testSameImageInstances() {
        try {
            // A blank 10x10 image. Both arguments are the same string, so compare returns at its
            // fast path before any decoding.
            BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_BINARY);

            String base64Image = ImageComparator.encodeImage(image);

            // Test parameters
            String expectedOne = base64Image;
            String expectedTwo = base64Image;
            int tolerance = 0;

            // Execute
            String image_result_b64 = ImageComparator.compare(expectedOne, expectedTwo, tolerance);

            // Validate
            assertNull("Image result should be null", image_result_b64);
        } catch (Exception x) {
            // Any exception, including a CommonException, fails the test here with its text.
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test specific images - the same image is loaded twice and compared.
     * The lack of difference is expected.
     */
    public void testNoDifference() {
        try {
            // The same resource is read twice. If the two JPEG encodings match, compare returns at
            // its fast path; otherwise the block scan must report no difference above zero.
            BufferedImage imageExpected0 = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage imageObserved0 = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));

            // Images are re-encoded as JPEG first, so compare sees recompressed data rather than
            // the resource bytes.
            String expectedOne = ImageComparator.encodeImage(imageExpected0);
            String expectedTwo = ImageComparator.encodeImage(imageObserved0);
            int tolerance = 0;

            // Execute
            String image_result_b64 = ImageComparator.compare(expectedOne, expectedTwo, tolerance);

            // Validate
            assertNull("Image result should be null", image_result_b64);
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }

    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test specific images - two different images are compared. A not null result is expected;
     * the percentage difference is 6.06% and the tolerance is 0%.
     */
    public void testSmallDifferenceAndNoTolerance() {
        try {
            BufferedImage imageExpected0 = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage imageObserved0 = ImageIO.read(ImageComparisonTest.class.getResource("case0/observed.jpg"));

            String expectedOne = ImageComparator.encodeImage(imageExpected0);
            String expectedTwo = ImageComparator.encodeImage(imageObserved0);
            // Ensures the inputs differ as strings, so the block scan runs instead of the fast
            // path.
            assertFalse(expectedOne.equals(expectedTwo));
            // Tolerance 0 gives the largest scale, 750, and any percentage above zero produces a
            // diff image.
            int tolerance = 0;

            // Execute
            String image_result_b64 = ImageComparator.compare(expectedOne, expectedTwo, tolerance);

            // Validate
            assertNotNull("Image result should not be null as tested image are 6.06% different and tolerance is 0%", image_result_b64);
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test specific images - two different images are compared. A not null result is expected;
     * the percentage difference is 5.5% and the tolerance is 5%.
     */
    public void testSmallDifferenceAndJustAboveTheTolerance() {
        try {
            BufferedImage imageExpected0 = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage imageObserved0 = ImageIO.read(ImageComparisonTest.class.getResource("case0/observed.jpg"));

            String expectedOne = ImageComparator.encodeImage(imageExpected0);
            String expectedTwo = ImageComparator.encodeImage(imageObserved0);
            assertFalse(expectedOne.equals(expectedTwo));
            // Tolerance 5 lowers the scale to 725, so the percentage is measured afresh. It must
            // still be strictly above 5.
            int tolerance = 5;

            // Execute
            String image_result_b64 = ImageComparator.compare(expectedOne, expectedTwo, tolerance);

            // Validate
            assertNotNull("Image result should not be null as tested image are 5.5% different and tolerance is only 5%", image_result_b64);
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test specific images - two different images are compared. A null/success result
     * is expected as the percentage difference is 6.06% and the tolerance is 10%.
     */
    public void testSmallDifferenceAndUnderTolerance() {
        try {
            BufferedImage imageExpected0 = ImageIO.read(ImageComparisonTest.class.getResource("case0/expected.jpg"));
            BufferedImage imageObserved0 = ImageIO.read(ImageComparisonTest.class.getResource("case0/observed.jpg"));

            String expectedOne = ImageComparator.encodeImage(imageExpected0);
            String expectedTwo = ImageComparator.encodeImage(imageObserved0);
            assertFalse(expectedOne.equals(expectedTwo));
            // At tolerance 10 the scale is 700. The percentage must be at most 10 for a null
            // result.
            int tolerance = 10;

            // Execute
            String image_result_b64 = ImageComparator.compare(expectedOne, expectedTwo, tolerance);

            // Validate
            assertNull("Image result should be null as tested image are 6.06% different and tolerance is 10%", image_result_b64);
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test specific images - two different images are compared. The lack of difference (or little)
     * is expected as the two images are practically the same apart from very minor differences.
     */
    public void testIgnoreMinorDifferences1() {
        try {
            BufferedImage imageExpected0 = ImageIO.read(ImageComparisonTest.class.getResource("case1/expected.jpg"));
            BufferedImage imageObserved0 = ImageIO.read(ImageComparisonTest.class.getResource("case1/observed.jpg"));

            String expectedOne = ImageComparator.encodeImage(imageExpected0);
            String expectedTwo = ImageComparator.encodeImage(imageObserved0);
            assertFalse(expectedOne.equals(expectedTwo));
            // A null result at tolerance 0 requires a percentage of exactly 0. That means either
            // no marked block, or a percentage below 1 truncated to 0 because the average delta is
            // under 20.
            int tolerance = 0;

            // Execute
            String image_result_b64 = ImageComparator.compare(expectedOne, expectedTwo, tolerance);

            // Validate
            assertNull("Image result should be null as tested image have minor differences only due to compression", image_result_b64);
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test specific images - two different images are compared. The lack of difference (or little)
     * is expected as the two images are practically the same apart from very minor differences due to
     * an iOS animation in the keyboard.
     */
    public void testIgnoreMinorDifferences2() {
        try {
            BufferedImage imageExpected0 = ImageIO.read(ImageComparisonTest.class.getResource("case2/expected.jpg"));
            BufferedImage imageObserved0 = ImageIO.read(ImageComparisonTest.class.getResource("case2/observed.jpg"));

            String expectedOne = ImageComparator.encodeImage(imageExpected0);
            String expectedTwo = ImageComparator.encodeImage(imageObserved0);
            assertFalse(expectedOne.equals(expectedTwo));
            // The same rule applies: the animated area must leave the truncated percentage at 0.
            int tolerance = 0;

            // Execute
            String image_result_b64 = ImageComparator.compare(expectedOne, expectedTwo, tolerance);

            // Validate
            assertNull("Image result should be null as tested image have minor differences only due keyboard iOS animation", image_result_b64);
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test specific images - two different images are compared. A not null result is expected
     * as the differences, although minor, are obvious.
     */
    public void testDoNotIgnoreMinorDifferences() {
        try {
            BufferedImage imageExpected0 = ImageIO.read(ImageComparisonTest.class.getResource("case3/expected.jpg"));
            BufferedImage imageObserved0 = ImageIO.read(ImageComparisonTest.class.getResource("case3/observed.jpg"));

            String expectedOne = ImageComparator.encodeImage(imageExpected0);
            String expectedTwo = ImageComparator.encodeImage(imageObserved0);
            assertFalse(expectedOne.equals(expectedTwo));
            // A non-null result means at least one marked block and a percentage above zero after
            // truncation.
            int tolerance = 0;

            // Execute
            String image_result_b64 = ImageComparator.compare(expectedOne, expectedTwo, tolerance);

            // Validate
            assertNotNull("Image result should not be null as tested image have only minor differences but they are obvious", image_result_b64);
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test specific images - two different images are compared. The lack of difference (or little)
     * is expected as the two images are practically the same apart from very minor differences.
     */
    public void testIgnoreMinorDifferences3() {
        try {
            BufferedImage imageExpected0 = ImageIO.read(ImageComparisonTest.class.getResource("case4/expected.jpg"));
            BufferedImage imageObserved0 = ImageIO.read(ImageComparisonTest.class.getResource("case4/observed.jpg"));

            String expectedOne = ImageComparator.encodeImage(imageExpected0);
            String expectedTwo = ImageComparator.encodeImage(imageObserved0);
            assertFalse(expectedOne.equals(expectedTwo));
            int tolerance = 0;

            // Execute
            String image_result_b64 = ImageComparator.compare(expectedOne, expectedTwo, tolerance);

            // Validate
            assertNull("Image result should be null as tested image have minor differences only due keyboard iOS animation", image_result_b64);
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test exception for empty or null expected image
     */
    public void testEmptyOrNullExpectedImage() {
        try {
            BufferedImage image = ImageIO.read(ImageComparisonTest.class.getResource("case4/observed.jpg"));

            // An empty expected string passes the fast path. loadImage rejects it before the
            // observed image is touched.
            String expectedOne = "";
            String expectedTwo = ImageComparator.encodeImage(image);
            int tolerance = 0;

            // Execute and validate; there would be a compare exception
            try {
                ImageComparator.compare(expectedOne, expectedTwo, tolerance);
                // fail throws AssertionFailedError, an Error. Neither the CommonException catch
                // nor the outer Exception catch swallows it.
                fail("A CommonException should be generated");
            } catch (CommonException x) {
                // The "expected" prefix that compare passes for the first image appears in this
                // exact text.
                assertEquals("The expected image is empty.", x.getMessage());
            }

            // A null expected image with a non-null observed one misses the fast path, which needs
            // both null or an equal non-null expected string.
            expectedOne = null;
            expectedTwo = ImageComparator.encodeImage(image);
            tolerance = 0;

            // Execute and validate; there would be a compare exception
            try {
                ImageComparator.compare(expectedOne, expectedTwo, tolerance);
                fail("A CommonException should be generated");
            } catch (CommonException x) {
                assertEquals("The expected image is empty.", x.getMessage());
            }
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test exception for empty or null observed image
     */
    public void testEmptyOrNullObservedImage() {
        try {
            BufferedImage image = ImageIO.read(ImageComparisonTest.class.getResource("case4/expected.jpg"));

            String expectedOne = ImageComparator.encodeImage(image);
            // The expected image decodes successfully first; only then is the empty observed one
            // rejected.
            String expectedTwo = "";

            int tolerance = 0;

            // Execute and validate; there would be a compare exception
            try {
                ImageComparator.compare(expectedOne, expectedTwo, tolerance);
                fail("A CommonException should be generated");
            } catch (CommonException x) {
                assertEquals("The observed image is empty.", x.getMessage());
            }

            expectedOne = ImageComparator.encodeImage(image);
            // equals(null) is false, so this case also reaches loadImage for the observed side.
            expectedTwo = null;
            tolerance = 0;

            // Execute and validate; there would be a compare exception
            try {
                ImageComparator.compare(expectedOne, expectedTwo, tolerance);
                fail("A CommonException should be generated");
            } catch (CommonException x) {
                assertEquals("The observed image is empty.", x.getMessage());
            }
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test exception for invalid expected image
     */
    public void testInvalidExpectedImage() {
        try {
            String base64EncodedImage = ImageComparator.encodeImage(ImageIO.read(ImageComparisonTest.class.getResource("case4/observed.jpg")));

            // This string never yields an image. The assertion expects Invalid, not a decoding or
            // I/O error.
            String expectedOne = "This string is an invalid base64";
            String expectedTwo = base64EncodedImage;
            int tolerance = 0;

            // Execute and validate; there would be a compare exception
            try {
                ImageComparator.compare(expectedOne, expectedTwo, tolerance);
                fail("A CommonException should be generated");
            } catch (CommonException x) {
                assertEquals("The expected image is invalid.", x.getMessage());
            }
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Test exception for invalid observed image
     */
    public void testInvalidObservedImage() {
        try {
            String base64EncodedImage = ImageComparator.encodeImage(ImageIO.read(ImageComparisonTest.class.getResource("case4/expected.jpg")));

            String expectedOne = base64EncodedImage;
            // Roles are swapped: the valid expected image loads first, then the observed one is
            // rejected as invalid.
            String expectedTwo = "This string is an invalid base64";
            int tolerance = 0;

            // Execute and validate; there would be a compare exception
            try {
                ImageComparator.compare(expectedOne, expectedTwo, tolerance);
                fail("A CommonException should be generated");
            } catch (CommonException x) {
                assertEquals("The observed image is invalid.", x.getMessage());
            }
        } catch (Exception x) {
            x.printStackTrace();
            fail("Unexpected exception: " + x.toString());
        }
    }
}

// -----------------------------------------------------------------------------------------------------------------------------------
