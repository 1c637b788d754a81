package com.zenvolio.core.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with Base64 text; the key string is cut or zero-padded to 16 bytes.
 */
public class CommonAesUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Same cipher, key handling and Base64 flags as AesUtils.encrypt, so both give the same text
     * for the same input. ECB gives equal output for equal blocks.
     */
    public static String encrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF8)), Base64.NO_WRAP);
    }

    private static SecretKeySpec keySpec(String key) {
        // e.g. a 20-byte key keeps its first 16 bytes; a 10-byte key gets six zero bytes.
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF8), 16), "AES");
    }
}
