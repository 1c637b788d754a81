package com.zenvolio.core.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for shop parameters and the goods ids carried in share links.
 */
public class AesUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String GOODS_ID_KEY = "PLACEHOLDER_KEY_";
    /**
     * URL-safe alphabet, no line breaks and no '=' padding, so the text fits in a link unescaped;
     * decoding must use the same flags.
     */
    private static final int URL_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encrypt(String content, String key) throws Exception {
        return Base64.encodeToString(doAes(Cipher.ENCRYPT_MODE, content.getBytes(UTF8), key), Base64.NO_WRAP);
    }

    /**
     * Encodes the goods id together with the sharing role id as URL-safe text.
     */
    public static String encryptGoodsId(long goodsId, long rid) {
        try {
            // The plain text is goodsId@rid, e.g. 42@7; deGoodId keeps only the part before '@'.
            byte[] bytes = doAes(Cipher.ENCRYPT_MODE, (goodsId + "@" + rid).getBytes(UTF8), GOODS_ID_KEY);
            return Base64.encodeToString(bytes, URL_FLAGS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives back the goods id of a text made by {@link #encryptGoodsId}.
     */
    public static long deGoodId(String encoded) {
        try {
            String plain = new String(doAes(Cipher.DECRYPT_MODE, Base64.decode(encoded, URL_FLAGS), GOODS_ID_KEY), UTF8);
            // Text without '@' makes indexOf -1 and substring throw; like bad Base64 or a bad key,
            // it ends as IllegalArgumentException.
            return Long.parseLong(plain.substring(0, plain.indexOf('@')));
        } catch (Exception e) {
            throw new IllegalArgumentException("not an encoded goods id: " + encoded, e);
        }
    }

    private static byte[] doAes(int mode, byte[] input, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are cut or zero-padded to 16, giving AES-128.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF8), 16), "AES"));
        return cipher.doFinal(input);
    }
}
