/*
 * Every call builds a fresh cipher from the seed's 16-byte MD5 digest, so the seed alone fixes the
 * key. encrypt turns the cipher output into hex text, and decrypt reverses that before
 * deciphering.
 */
package com.jalvora.histor.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored passwords: AES with the MD5 of the seed as key, as upper-case hex text.
 * decrypt(seed, encrypt(seed, text)) gives text back; another seed fails.
 */
public class AESEncryptor {
    private static final String HEX = "0123456789ABCDEF";

    public static String encrypt(String seed, String cleartext) throws Exception {
        byte[] result = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(cleartext.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(result.length * 2);
        for (byte b : result) {
            // Masking with 0x0f drops the sign extension, so byte -1 becomes FF; each byte gives
            // two characters, high nibble first.
            sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
        }
        return sb.toString();
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        // Each two hex characters make one byte; with PKCS5 padding a 5-byte text gives 16 bytes,
        // which is 32 characters.
        byte[] enc = new byte[encrypted.length() / 2];
        for (int i = 0; i < enc.length; i++) {
            enc[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(enc), "UTF-8");
    }

    private static Cipher cipher(int mode, String seed) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
