/*
 * Computes MD5, SHA-1 and SHA-512 digests of strings, byte arrays and files through the standard
 * MessageDigest API, returning raw bytes or lowercase hex text. String inputs are turned into
 * bytes, digested, then passed to toHex. Files are read in 1024-byte blocks and hex-encoded
 * inline.
 */
package com.dalnonex.common.security2;

import com.dalnonex.common.exceptions.CommonException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hashes
{
    public static String md5Hex(String value)
    {
        return digestHex(value, "MD5");
    }

    public static byte[] md5(byte[] bytes)
    {
        return digest(bytes, "MD5");
    }

    public static String sha1Hex(String value)
    {
        return digestHex(value, "SHA-1");
    }

    public static String sha512Hex(String value)
    {
        return digestHex(value, "SHA-512");
    }

    public static byte[] sha512(byte[] bytes)
    {
        return digest(bytes, "SHA-512");
    }

    private static String digestHex(String value, String algorithm)
    {
        byte[] bytes = digest(value.getBytes(), algorithm);
        return toHex(bytes);
    }

    private static byte[] digest(byte[] bytes, String algorithm)
    {
        try
        {
            MessageDigest digester = MessageDigest.getInstance(algorithm);

            return digester.digest(bytes);
        }
        catch (NoSuchAlgorithmException nsae)
        {
            // A missing algorithm is reported as an unchecked CommonException that carries the
            // algorithm name.
            throw new CommonException(
                    "CommonException.HashingAlgorithmNotFound", nsae,
                    new Object[] { algorithm });
        }
    }

    public static String toHex(byte[] bytes)
    {
        StringBuilder digest = new StringBuilder(bytes.length * 2);

        final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };

        for (int i = 0; i < bytes.length; i++)
        {
            byte b = bytes[i];
            // The byte widens to int, the mask keeps one nibble and the shift brings the high
            // nibble down to 0-15. Example: byte 0xA5 gives index 10 and then 5, so the text a5.
            digest.append(HEX[(b & 0xf0) >> 4]);
            digest.append(HEX[b & 0x0f]);
        }

        return digest.toString();
    }

    public static String sha1File(File targetFile) throws IOException
    {
        return fileDigest(targetFile, "SHA1");
    }

    public static String md5File(File targetFile) throws Exception
    {
        return fileDigest(targetFile, "MD5");
    }

    private static String fileDigest(File targetFile, String algorithm)
            throws IOException
    {
        InputStream fIn = new FileInputStream(targetFile);

        byte[] dataBytes = new byte[1024];

        MessageDigest md = null;
        try
        {
            md = MessageDigest.getInstance(algorithm);
        }
        catch (NoSuchAlgorithmException e1)
        {
            e1.printStackTrace();
        }

        int nread = 0;

        try
        {
            // read returns -1 at the end of the stream; only positive counts are fed to the
            // digest, and the stream is closed in finally even if reading fails.
            do
            {
                nread = fIn.read(dataBytes);
                if (nread > 0)
                    md.update(dataBytes, 0, nread);
            }
            while (nread != -1);
        }
        finally
        {
            fIn.close();
        }

        byte[] mdbytes = md.digest();

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < mdbytes.length; i++)
        {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
            // keeps a leading zero. Example: byte 0x0f becomes 271, text 10f, output 0f.
            result.append(Integer
                    .toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        return result.toString();
    }

}
