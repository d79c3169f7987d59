/*
 * Encrypts strings with the embedded RSA public key and decrypts them with the embedded private
 * key, using RSA/ECB/PKCS1Padding. One RSA operation handles a limited size, so both methods walk
 * the input in fixed-size chunks, run doFinal on each and concatenate the outputs. Encryption
 * takes the text's default-charset bytes and returns NO_WRAP Base64; decryption takes Base64 of
 * the concatenated blocks and rebuilds a String. Both methods parse the key on every call and
 * return null on any exception.
 */
package rjhy.app.base.android.fingerprint.rsa;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaHelper {
    /**
     * 公钥
     */
    private static final String PUBLICKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5oe8V2rMGbSHY4ZiZ92sRSXCwzYETfk86Lk7QHLim5rJcy/LMv3aQVCtOcn0mh8BMwmenKPyknTJPqhj+aOdDLa/E6vlR4AjDPh5PdOhPlB7yLt0hcXudiQyS3ymFHKNnTmLyX2rXZTiZwzE+gUxqTYVOweZOf+WK++Xx2xdeIwIDAQAB";

    /**
     * 私钥
     */
    private static final String PRIVATEKEY = "YOUR_RSA_PRIVATE_KEY_BASE64";

    /**
     * Base64解码私钥，取得KeyFactory对象，进行转换取得Key对象，利用秘钥的Cipher对象解码
     *
     * @param encryptedStr 传输来则需要解密的数据
     * @return 解密后的数据，若发生异常，则返回null
     */
    public static String decryptByPrivateKey(String encryptedStr) {
        PKCS8EncodedKeySpec keySpec = null;
        KeyFactory keyFactory = null;
        PrivateKey priKey = null;
        Cipher cipher = null;

        try {
            // DEFAULT decoding also accepts the single-line NO_WRAP output of encryptByPublicKey.
            byte[] inBuffer = Base64.decode(encryptedStr, Base64.DEFAULT);

            // The private key is parsed as PKCS#8 on each call, and a malformed key throws, so the
            // method returns null.
            keySpec = new PKCS8EncodedKeySpec(Base64.decode(PRIVATEKEY, Base64.DEFAULT));
            keyFactory = KeyFactory.getInstance("RSA");
            priKey = keyFactory.generatePrivate(keySpec);
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, priKey);

            // Ciphertext is read in 128-byte blocks, one RSA block of the 1024-bit key per doFinal.
            // For example, 384 bytes decrypt in three calls at offsets i * 128.
            int MAX_DECRYPT_BLOCK = 128;
            int inputLen = inBuffer.length;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Empty input skips the loop and yields an empty string.
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                    cache = cipher.doFinal(inBuffer, offSet, MAX_DECRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(inBuffer, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the block count rather than advanced, giving 0,
                // 128, 256 and so on.
                offSet = i * MAX_DECRYPT_BLOCK;
            }
            byte[] decryptedData = out.toByteArray();
            out.close();

            // Bytes become text in the platform default charset, which matches getBytes in
            // encryptByPublicKey.
            return new String(decryptedData);
        } catch (Exception e) {
            Log.e("RSA", "RsaHelper decryptByPrivateKey error", e);
            return null;
        }
    }


    /**
     * Base64解码公钥，取得KeyFactory对象，进行转换取得Key对象，利用秘钥的Cipher对象加密
     *
     * @param plainText 需要加密的数据
     * @return 加密后的数据，若发生异常，则返回null
     */
    public static String encryptByPublicKey(String plainText) {
        if (plainText == null)
            return null;
        KeyFactory keyFactory = null;
        PublicKey pubKey = null;
        Cipher cipher = null;


        try {
            byte[] inBuffer = plainText.getBytes();

            // The public key is parsed as an X.509 SubjectPublicKeyInfo on each call.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(PUBLICKEY, Base64.DEFAULT));
            keyFactory = KeyFactory.getInstance("RSA");
            pubKey = keyFactory.generatePublic(keySpec);
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);

            // 117 is 128 minus the 11 bytes PKCS#1 v1.5 padding needs, so each chunk fits one
            // 128-byte block. A 250-byte input goes out as chunks of 117, 117 and 16.
            int MAX_ENCRYPT_BLOCK = 117;
            int inputLen = inBuffer.length;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(inBuffer, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(inBuffer, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // For a 250-byte input the offsets run 0, 117 and 234, and the loop ends at 351.
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] encryptedBytes = out.toByteArray();
            out.close();

            // Each chunk encrypts to one full RSA block, so the byte length before Base64 is the
            // chunk count times the block size; NO_WRAP keeps the result on one line.
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);

        } catch (Exception e) {
            Log.e("RSA", "RsaHelper encryptByPublicKey error", e);
            return null;
        }
    }
}
