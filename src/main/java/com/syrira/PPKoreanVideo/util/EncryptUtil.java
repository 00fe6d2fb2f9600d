/*
 * Encrypts text with DES under a string key and returns the ciphertext as single-line Base64.
 */
package com.syrira.PPKoreanVideo.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptUtil {

    /**
     * DES/ECB/PKCS5Padding 加密，结果为 Base64（无换行）；key 取前8个字节
     */
    public static String desEncrypt(String text, String key) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // A UTF-8 key shorter than 8 bytes makes DESKeySpec fail, and the failure is rethrown
            // as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            // Padding rounds up to whole 8-byte blocks: 3 bytes of text give 8 bytes (12 Base64
            // characters), and 8 bytes give 16.
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
