package com.sina.ggt.httpprovider.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers. encrypt2Str (AES/CBC with KEY and IV) encodes values sent to the server;
 * encryptToString/decrpyt (AES/ECB with USER_SYS or TRADE_SYS) protect values stored on the device.
 * Results are Base64 without line breaks. Failures throw IllegalStateException.
 */
public class AesUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Key and IV shared with the server (16 bytes each). */
    public static final String KEY = "YOUR_AES_KEY_16B";
    public static final String IV = "YOUR_AES_IV_16BY";

    /** Keys for the user and trade data stored on the device (16 bytes each). */
    public static final String USER_SYS = "YOUR_USER_KEY_16";
    public static final String TRADE_SYS = "YOUR_TRADE_KEY16";

    public static String encrypt2Str(String content, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"),
                    new IvParameterSpec(iv.getBytes(UTF8)));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptToString(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrpyt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
