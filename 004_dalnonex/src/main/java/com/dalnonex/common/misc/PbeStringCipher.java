package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.commons.codec.binary.Base64;

/**
 * This class provides a low-level password-based string cipher
 * for simple password encryption.
 */
class PbeStringCipher extends StringCipher {
    
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    /** Salt */
    private byte[] salt = {
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
    };

    /** Iteration count */
    private int iterationCount = 2000;
    
    /**
     * Constructor
     * @throws Exception on any error creating the cipher
     */
    protected PbeStringCipher() throws Exception {
        try {
            char[] kUtf16 = new String(Base64.decodeBase64("WGprbGFkZkVsa2pFODNEa0VMO0QyMzQtMDk=".getBytes())).toCharArray();        
            PBEKeySpec pbeSpec = new PBEKeySpec(kUtf16, salt, iterationCount);
            
            SecretKeyFactory keyFac = SecretKeyFactory.getInstance(new String(Base64.decodeBase64("UEUVG9u0eE7JHYEyHQZFGc==".getBytes())));
            SecretKey pbeKey = keyFac.generateSecret(pbeSpec);
            
            encryptCipher = Cipher.getInstance(pbeKey.getAlgorithm());
            decryptCipher = Cipher.getInstance(pbeKey.getAlgorithm());
            
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, iterationCount);
            encryptCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
            decryptCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
        } catch (Throwable t) {
            throw new CommonException("CommonException.Internal.1", t);
        }
    }

    /**
     * Encrypt a string
     * 
     * @param s String to encrypt
     * @return resulting cipher string
     * 
     * @throws Exception on any error
     */
    @Override
    public String encrypt(String s) throws Exception {
        try {
            byte[] utf8Data = s.getBytes("UTF8");
            byte[] encoded = encryptCipher.doFinal(utf8Data);
            return new String(Base64.encodeBase64(encoded));
        } catch (Throwable t) {
            throw new CommonException("CommonException.Internal.2", t);
        }
    }
    
    /**
     * Decrypt a string
     * 
     * @param s string to decrypt
     * @return resulting decypted string on success otherwise returns the input string
     */
    @Override
    public String decrypt(String s) {
        try {
            byte[] encoded = Base64.decodeBase64(s.getBytes());
            byte[] unencrypted = decryptCipher.doFinal(encoded);
            return new String(unencrypted, "UTF8");
        } catch (Throwable t) {
            // Not decryptable: fall through and return the input unchanged
        }
        
        return s;
    }
}
