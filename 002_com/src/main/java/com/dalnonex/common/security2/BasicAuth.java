/*
 * Reads an HTTP Basic authorization header value and splits its Base64-decoded credentials into a
 * username and a password.
 */
package com.dalnonex.common.security2;

import org.apache.commons.codec.binary.Base64;

public final class BasicAuth
{
    private String header;
    private String decoded;

    public BasicAuth(String header)
    {
        this.header = header;
    }

    public boolean isBasic()
    {
        if ((header != null) && (header.length() > 0)
                && (header.startsWith("Basic ")))
            return true;
        else
            return false;
    }

    public String getUsername()
    {
        // Both parts split at the first colon, so for decoded text user:pa:ss the username is user
        // and the password is pa:ss; with no colon both return null.
        int position = decode().indexOf(':');
        if (position < 0)
            return null;

        return decode().substring(0, position);
    }

    public String getPassword()
    {
        int position = decode().indexOf(':');
        if (position < 0)
            return null;

        return decode().substring(position + 1);
    }

    private String decode()
    {
        // Skips the six characters of the Basic prefix and caches the decoded text for later
        // calls.
        if (decoded == null)
        {
            decoded = new String(
                    Base64.decodeBase64(header.substring(6).getBytes()));
        }
        return decoded;
    }
}
