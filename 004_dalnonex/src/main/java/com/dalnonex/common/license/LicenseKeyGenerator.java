package com.dalnonex.common.license;

import java.security.SecureRandom;

/**
 * Generates allowed license keys that can be used to enable various facets of the product.
 */
public class LicenseKeyGenerator {
	public static final String _keyAlphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"; // letters and numbers less ambiguous-looking ones
	
	
	/**
	 * Five groups of five symbols joined by dashes, 29 characters in all; each symbol carries 5
	 * bits, 125 bits per key.
	 */
	public static String generateKey() {
		String result = "";
		SecureRandom generator = new SecureRandom();
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				result = result + _keyAlphabet.charAt(generator.nextInt(_keyAlphabet.length()));
			}
			if (i < 4) {
				result = result + "-";
			}
		}
		return result;
	}
	
	public final static String KEY_PATTERN = "^[a-zA-Z2-9]{5}-[a-zA-Z2-9]{5}-[a-zA-Z2-9]{5}-[a-zA-Z2-9]{5}-[a-zA-Z2-9]{5}$";
}
