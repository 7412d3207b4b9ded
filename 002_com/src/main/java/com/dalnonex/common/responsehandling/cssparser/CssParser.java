/*
 * Finds url(...) values first, then quoted @import targets, with two regular expressions, and
 * hands each captured text in match order to the collector, which resolves it against base.
 */
package com.dalnonex.common.responsehandling.cssparser;

import com.dalnonex.common.responsehandling.jm.LinkCollector;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the resource URLs in CSS text: url(...) values and @import rules.
 */
public final class CssParser
{
    /**
     * Group 1 is an optional quote that the back-reference makes the closing quote repeat, and
     * group 2 is the lazy text between them, so url( 'a.png' ) yields a.png.
     */
    private static final Pattern URL_VALUE = Pattern.compile("url\\(\\s*(['\"]?)(.*?)\\1\\s*\\)", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMPORT = Pattern.compile("@import\\s+(['\"])(.*?)\\1", Pattern.CASE_INSENSITIVE);

    private CssParser()
    {
    }

    public static void parse(URL base, LinkCollector collector, String css)
    {
        if (css == null)
        {
            return;
        }
        Matcher m = URL_VALUE.matcher(css);
        while (m.find())
        {
            collector.addLink(m.group(2), base);
        }
        m = IMPORT.matcher(css);
        while (m.find())
        {
            collector.addLink(m.group(2), base);
        }
    }
}
