/*
 * Builds a random key of 25 characters drawn through SecureRandom from a 32-symbol alphabet. The
 * characters come in five groups of five, joined by hyphens.
 */
package com.dalnonex.common.productkey;

import java.security.SecureRandom;
import java.util.Random;

public class ProductKeyGenerator {
    final public static String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /**
     * The pattern also accepts lowercase and any letter a-z, a wider set than the alphabet above.
     */
    final public static String keyPattern = "^[a-zA-Z2-9]{5}-[a-zA-Z2-9]{5}-[a-zA-Z2-9]{5}-[a-zA-Z2-9]{5}-[a-zA-Z2-9]{5}$";

    public static String generateKey()  {
        String key = "";
        Random random = new SecureRandom();
        for (int section = 0; section < 5; section++)  {
            for (int i = 0; i < 5; i++)  {
                int charPosition = random.nextInt(alphabet.length());
                key += alphabet.charAt(charPosition);
            }
            // Hyphens follow only sections 0 to 3, giving 29 characters in all.
            if (section < 4)  {
                key += "-";
            }
        }
        return key;
    }
}
