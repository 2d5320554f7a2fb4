/*
 * Pins EncryptDecryptMd5's rule: encrypt returns the Base64 of the lowercase hex MD5 text, and
 * decrypt removes only the Base64, giving back the hex digest rather than the input.
 */
package com.gallenia;

import static org.junit.Assert.assertEquals;

import com.gallenia.core.common.EncryptDecryptMd5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptDecryptMd5Test {

    @Test
    public void encryptIsBase64OfTheHexMd5AndDecryptUndoesTheBase64() {
        String md5 = "900150983cd24fb0d6963f7d28e17f72"; // MD5 of "abc"
        String encrypted = EncryptDecryptMd5.encrypt("abc");

        assertEquals(java.util.Base64.getEncoder().encodeToString(md5.getBytes()), encrypted);
        assertEquals(md5, EncryptDecryptMd5.decrypt(encrypted));
        // encodeBase64 is plain Base64 of the string's bytes.
        assertEquals("YWJj", EncryptDecryptMd5.encodeBase64("abc"));
    }
}
