/*
 * Hashes a string with MD5, writes the digest as lowercase hex and wraps that hex text in Base64.
 * decrypt undoes only the Base64 layer, so it returns the hex digest text, not the original input.
 * Failures are printed and reported as null.
 */
package com.gallenia.core.common;

import android.util.Base64;

import java.security.MessageDigest;

public class EncryptDecryptMd5 {

    public static String encrypt(String str) {
        byte[] toEncrypt = str.getBytes();
        String encrypted = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            byte[] md5Bytes = md5.digest(toEncrypt);
            int size = md5Bytes.length;
            StringBuilder md5String = new StringBuilder(size);
            for (int i = 0; i < size; i++) {
                // Masking with 255 maps the signed byte to 0–255; values below 16 get a leading
                // zero so each byte yields two digits, e.g. 10 becomes "0a", giving 32 characters
                // for the 16-byte digest.
                int unsignedByte = md5Bytes[i] & 255;
                if (unsignedByte < 16) {
                    md5String.append("0").append(Integer.toHexString(unsignedByte));
                } else {
                    md5String.append(Integer.toHexString(unsignedByte));
                }
            }
            encrypted = encodeBase64(md5String.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    public static String decrypt(String data) {
        String decrypted = null;
        if (data != null) {
            try {
                decrypted = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decrypted;
    }

    public static String encodeBase64(String data) {
        String encrypted = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        // Base64.DEFAULT ends its output with a newline; 32 hex characters encode to 44 Base64
        // characters on one line, so dropping the final newline leaves a single-line string.
        if (encrypted.charAt(encrypted.length() - 1) == '\n') {
            encrypted = encrypted.substring(0, encrypted.length() - 1);
        }
        return encrypted;
    }
}
