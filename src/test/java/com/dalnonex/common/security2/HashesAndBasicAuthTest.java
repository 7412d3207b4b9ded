/*
 * Checks the hex digests from Hashes against fixed expected strings, and how BasicAuth splits a
 * Base64 basic-auth header into user and password.
 */
package com.dalnonex.common.security2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

/**
 * U16: hashes as hex, and the user and password of a basic-auth header.
 */
public class HashesAndBasicAuthTest
{
    @Test
    public void hashesAsHex()
    {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Hashes.md5Hex("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Hashes.sha1Hex("abc"));
        // Hex uses two characters per byte, so a 64-byte SHA-512 digest is 128 characters long.
        assertEquals(128, Hashes.sha512Hex("abc").length());
        assertTrue(Hashes.sha512Hex("abc").startsWith("ddaf35a193617aba"));
    }

    @Test
    public void basicAuthHeader()
    {
        BasicAuth auth = new BasicAuth("Basic " + new String(Base64.encodeBase64("ann:pa:ss".getBytes())));

        assertTrue(auth.isBasic());
        assertEquals("ann", auth.getUsername());
        // Only the first colon separates user from password, so the password keeps its own colon
        // as "pa:ss".
        assertEquals("pa:ss", auth.getPassword());

        assertFalse(new BasicAuth("Digest x").isBasic());
        // A decoded value without any colon yields no username.
        assertNull(new BasicAuth("Basic " + new String(Base64.encodeBase64("nocolon".getBytes()))).getUsername());
    }
}
