package com.dalnonex.common.imagecomparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * U13: two screenshots (base64 PNG) are compared; equal ones, or ones that differ less than the
 * tolerance, give no result, a changed one gives a difference image of the same size.
 */
public class ScreenshotComparisonTest
{
    private static String screenshot(boolean withBox) throws Exception
    {
        BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 60);
        if (withBox)
        {
            g.setColor(Color.BLACK);
            g.fillRect(10, 10, 40, 30);
        }
        g.dispose();
        return ImageComparator.encodeImage(image);
    }

    @Test
    public void changedScreenshotGivesDifferenceImage() throws Exception
    {
        String plain = screenshot(false);
        String changed = screenshot(true);

        assertNull(ImageComparator.compare(plain, screenshot(false), 0));
        assertNull("a quarter of the page differs, under a 99% tolerance", ImageComparator.compare(plain, changed, 99));

        String diff = ImageComparator.compare(plain, changed, 0);
        assertNotNull(diff);
        BufferedImage diffImage = ImageComparator.decodeImage(diff);
        assertEquals(80, diffImage.getWidth());
        assertEquals(60, diffImage.getHeight());
    }
}
