package com.dalnonex.common.misc;

/**
 * Encrypts and decrypts string values. This is an abstract, factory
 * class that returns the live implementation.
 */
public abstract class StringCodec {
    /**
     * Encrypts the text using this encoder's cipher.
     *
     * @param plainText The clear text to encode.
     * @return The encrypted version of the text.
     * @throws Exception
     */
    public abstract String encode(String plainText) throws Exception;

    /**
     * Decrypts the text using this encoder's cipher.
     *
     * @param cipherText The encrypted text to decode.
     * @return The clear version of the text.
     */
    public abstract String decode(String cipherText);

    /**
     * Returns the live instance of the string codec.
     *
     * @return The instance to use.
     * @throws Exception
     */
    public static StringCodec getInstance() throws Exception {
        // Each call builds a new PbeStringCipher; no instance is cached or shared. Note that
        // decode declares no checked exception while encode declares Exception.
        return new PbeStringCipher();
    }
}
