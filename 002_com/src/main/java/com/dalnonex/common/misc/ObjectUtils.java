package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe comparison, string tests and marker-based extraction shared by the message, parser and
 * response-handling code.
 */
public final class ObjectUtils
{
    /**
     * The kinds of characters a random value is made of.
     */
    public enum RandomType
    {
        ALPHANUMERIC, ALPHA, DIGITS_DECIMAL, DIGITS_HEX
    }

    /**
     * Which of the matches an extraction returns: the first, all, or the n-th (counted from 1).
     */
    public enum MatchMode
    {
        MATCH_FIRST, MATCH_ALL, MATCH_NTH
    }

    private ObjectUtils()
    {
    }

    /**
     * @return True when both are null or a.equals(b).
     */
    public static boolean areEqual(Object a, Object b)
    {
        return (a == null) ? (b == null) : a.equals(b);
    }

    /**
     * @return True when the text is one or more decimal digits (zero included, no sign).
     * @throws NullPointerException for null text.
     */
    public static boolean isPositiveInteger(String text)
    {
        if (text.length() == 0)
        {
            return false;
        }
        for (int i = 0; i < text.length(); i++)
        {
            if (!Character.isDigit(text.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return True when the text is four dot-separated decimal numbers from 0 to 255.
     * @throws NullPointerException for null text.
     */
    public static boolean isIPv4Address(String text)
    {
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4)
        {
            return false;
        }
        for (String part : parts)
        {
            if (!isPositiveInteger(part) || (part.length() > 3) || (Integer.parseInt(part) > 255))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return True when the text is an IPv4 address or an IPv6 address literal (with or without
     *         brackets); a host name is never looked up.
     */
    public static boolean isIpAddress(String text)
    {
        if (isIPv4Address(text))
        {
            return true;
        }
        String address = text;
        if (address.startsWith("[") && address.endsWith("]"))
        {
            address = address.substring(1, address.length() - 1);
        }
        if (address.indexOf(':') < 0)
        {
            return false;
        }
        for (int i = 0; i < address.length(); i++)
        {
            char c = address.charAt(i);
            if ((Character.digit(c, 16) < 0) && (c != ':') && (c != '.'))
            {
                return false;
            }
        }
        try
        {
            // only literal characters are left, so this parses and does no lookup
            InetAddress.getByName(address);
            return true;
        }
        catch (UnknownHostException e)
        {
            return false;
        }
    }

    /**
     * @return parts[start] to the last part, joined by the separator.
     */
    public static String join(String[] parts, int start, String separator)
    {
        StringBuilder result = new StringBuilder();
        for (int i = start; i < parts.length; i++)
        {
            if (i > start)
            {
                result.append(separator);
            }
            result.append(parts[i]);
        }
        return result.toString();
    }

    /**
     * Describes where two texts differ, for a comparison report.
     */
    public static String describeDifference(String a, String b)
    {
        if ((a == null) || (b == null))
        {
            return "Text presence differs";
        }
        int length = Math.min(a.length(), b.length());
        int i = 0;
        while ((i < length) && (a.charAt(i) == b.charAt(i)))
        {
            i++;
        }
        if ((i == a.length()) && (i == b.length()))
        {
            return null;
        }
        return "Texts differ at character " + i + ": \"" + excerpt(a, i) + "\" vs \"" + excerpt(b, i) + "\"";
    }

    private static String excerpt(String text, int index)
    {
        return text.substring(index, Math.min(text.length(), index + 40));
    }

    /**
     * Extracts substrings found by markers; see {@link #extract}. With all, every match is
     * returned, else only the first.
     */
    public static String[] extractSubstrings(String text, String startMarker, String endMarker, Integer maxLength,
            boolean all)
    {
        return extract(text, startMarker, endMarker, maxLength, all ? MatchMode.MATCH_ALL : MatchMode.MATCH_FIRST, 0);
    }

    /**
     * Extracts the texts between a begin and an end marker.
     * 
     * @param ordinal Only the match with this number (counted from 1), or null for the first or all.
     * @param multiple With no ordinal, true for all matches, false for the first only.
     */
    public static String[] extractBetween(String text, String begin, String end, Integer ordinal, boolean multiple)
    {
        if (ordinal != null)
        {
            return extract(text, begin, end, null, MatchMode.MATCH_NTH, ordinal.intValue());
        }
        return extractSubstrings(text, begin, end, null, multiple);
    }

    /**
     * Extracts substrings of a text found by markers:
     * <ul>
     * <li>start and end marker: the text between each start marker and the next end marker after it;</li>
     * <li>start marker and length: that many characters after each start marker;</li>
     * <li>start marker only: the rest of the text after each start marker;</li>
     * <li>end marker only: the text from the beginning up to each end marker;</li>
     * <li>length only: that many characters from the beginning;</li>
     * <li>neither: the whole text.</li>
     * </ul>
     * A start marker whose match is incomplete (no end marker, too few characters) adds nothing.
     * 
     * @param occurrence For MATCH_NTH, the number of the match wanted, counted from 1.
     * @return The matches the mode selects, or null for a null text or when there is none.
     * @throws CommonException for both an end marker and a length, or a length under 1.
     */
    public static String[] extract(String text, String startMarker, String endMarker, Integer maxLength,
            MatchMode mode, int occurrence)
    {
        if ((endMarker != null) && (maxLength != null))
        {
            throw new CommonException(CommonException.c_strExtractViaMarkersEndAndLength);
        }
        if ((maxLength != null) && (maxLength.intValue() < 1))
        {
            throw new CommonException(CommonException.c_strExtractViaMarkersInvalidLength, maxLength);
        }
        if (text == null)
        {
            return null;
        }

        List<String> matches = new ArrayList<String>();
        if (startMarker != null)
        {
            int from = 0;
            int found;
            while ((startMarker.length() > 0) && ((found = text.indexOf(startMarker, from)) >= 0))
            {
                int begin = found + startMarker.length();
                from = begin;
                if (endMarker != null)
                {
                    int endIndex = text.indexOf(endMarker, begin);
                    if (endIndex < 0)
                    {
                        break;
                    }
                    matches.add(text.substring(begin, endIndex));
                }
                else if (maxLength != null)
                {
                    if (begin + maxLength.intValue() > text.length())
                    {
                        break;
                    }
                    matches.add(text.substring(begin, begin + maxLength.intValue()));
                }
                else
                {
                    matches.add(text.substring(begin));
                }
                if (from >= text.length())
                {
                    break;
                }
            }
        }
        else if (endMarker != null)
        {
            int from = 0;
            int found;
            while ((endMarker.length() > 0) && ((found = text.indexOf(endMarker, from)) >= 0))
            {
                matches.add(text.substring(0, found));
                from = found + endMarker.length();
            }
        }
        else if (maxLength != null)
        {
            if (maxLength.intValue() <= text.length())
            {
                matches.add(text.substring(0, maxLength.intValue()));
            }
        }
        else
        {
            matches.add(text);
        }

        if (matches.isEmpty())
        {
            return null;
        }
        switch (mode)
        {
            case MATCH_ALL:
                return matches.toArray(new String[matches.size()]);
            case MATCH_NTH:
                if ((occurrence < 1) || (occurrence > matches.size()))
                {
                    return null;
                }
                return new String[] { matches.get(occurrence - 1) };
            default:
                return new String[] { matches.get(0) };
        }
    }
}
