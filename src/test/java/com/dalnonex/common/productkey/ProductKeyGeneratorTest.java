package com.dalnonex.common.productkey;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dalnonex.common.license.LicenseKeyGenerator;

/**
 * Job S18: product keys come in the pattern that the key check reads, from the unambiguous alphabet;
 * the licence key generator (the 004 name of the same job) gives the same form.
 */
public class ProductKeyGeneratorTest
{
    @Test
    public void keysFollowThePattern()
    {
        String key = ProductKeyGenerator.generateKey();
        assertTrue(key, key.matches(ProductKeyGenerator.keyPattern));
        assertTrue(key, key.replace("-", "").chars().allMatch(c -> ProductKeyGenerator.alphabet.indexOf(c) >= 0));
        assertNotEquals(key, ProductKeyGenerator.generateKey());

        String licenceKey = LicenseKeyGenerator.generateKey();
        assertTrue(licenceKey, licenceKey.matches(LicenseKeyGenerator.KEY_PATTERN));
        assertTrue(licenceKey, licenceKey.replace("-", "").chars().allMatch(c -> LicenseKeyGenerator._keyAlphabet.indexOf(c) >= 0));
    }
}
