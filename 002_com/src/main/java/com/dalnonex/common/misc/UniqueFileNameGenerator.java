/*
 * Derives a file name from a URL or path and makes it unique within a caller-supplied set. The
 * chosen name is added to that set in lower case, so uniqueness ignores case and the set records
 * every name handed out.
 */
package com.dalnonex.common.misc;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;
import java.util.regex.Pattern;

public class UniqueFileNameGenerator {
    private static final Pattern SLASH_PATTERN = Pattern.compile("/");
    private static final int MAX_NAME_LENGTH = 245;

    public static String generateUniqueName(Set<String> names, String urlPathText) {
        String urlPath = "";
        String host = "";
        int semiColonIndex = urlPathText.indexOf(";");

        if( semiColonIndex > -1 ) {
            urlPathText = urlPathText.substring(0, semiColonIndex);
        }

        try {
            URL url = new URL(urlPathText);
            urlPath = url.getPath();
            host = url.getHost();
        } catch (MalformedURLException e) {
            // Text that isn't a URL is treated as a plain path, and the host stays empty.
            urlPath = urlPathText;
        }

        String[] pathNames = SLASH_PATTERN.split(urlPath);
        String elementName = null;

        // A path of "/" splits to no elements and an empty path has no name, so both fall back to
        // the host.
        if (pathNames.length == 0 || urlPath.isEmpty()) {
            elementName = host;
        } else {
            elementName = pathNames[pathNames.length - 1];
        }

        // Over-long names keep their last 245 characters, so any trailing extension survives.
        if (elementName.length() > MAX_NAME_LENGTH) {
            elementName = elementName.substring(elementName.length() - MAX_NAME_LENGTH);
        }

        elementName = elementName.replace('[', ' ').replace(']', ' ').replace('/', ' ');

        // add returns false for a duplicate. If "b.xsd" is taken, the name becomes "b.xsd (1)",
        // then "b.xsd (2)".
        if (!names.add(elementName.toLowerCase())) {
            do {
                // Keep trying to add a copy counter to the URL name until it's unique.
                elementName = appendCopyCounter(elementName);
            } while (!names.add(elementName.toLowerCase()));
        }

        return elementName;
    }

    private static String appendCopyCounter(String name) {
        int n = 0;
        String interimString = null;
        String newString = null;

        // Only a trailing integer in parentheses is incremented. Other bracketed text gets " (1)"
        // appended, e.g. "x (a)" becomes "x (a) (1)".
        if( name.endsWith(")")  && name.contains("(") ) {
            interimString = name.substring( name.lastIndexOf("(")+1, name.lastIndexOf(")") );
            newString = name.substring( 0, name.lastIndexOf("("));
            newString = newString.trim();

            boolean bnumber = true;

            try {
                n = Integer.parseInt(interimString);
            } catch( Exception e ) {
                bnumber = false;
            }

            if( bnumber ) {
                n++;
                interimString = (newString + " (" + n + ")");
            }
            else {
                interimString = name + " (1)";
            }

        } else {
            interimString = name + " (1)";
        }
        return interimString;
    }
}
