package com.dalnonex.common.misc;

/**
 * This class provides a low-level string cipher
 * for simple password encryption.
 */
public abstract class StringCipher {
    public abstract String encrypt(String s) throws Exception;
    public abstract String decrypt(String s);
    
    /**
     * This factory method returns an implementation of
     * the StringCipher.
     * 
     * @return StringCipher instance to use
     * @throws Exception on any error 
     */
    public static StringCipher create() throws Exception {
        return new PbeStringCipher();
    }
}
