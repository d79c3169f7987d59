/*
 * Uses one process-wide AndroidKeyStore handle, AES key generator and AES/CBC/PKCS7 cipher to
 * create and open an AES key that needs user authentication, with the key alias taken from
 * FingerprintKeys.KeyNames.keyName for the current account type. getInstance writes the account
 * type onto the shared instance, so generateKey, createCryptoObject and isKeyInvalidated act on
 * whichever type the latest getInstance call set. generateKey must succeed before the other two
 * find a key. createCryptoObject then wraps the initialised cipher for the fingerprint scan, and
 * isKeyInvalidated tests the same key without handing it out.
 */
package rjhy.app.base.android.fingerprint.auth;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.mt.trade.base.data.entity.TradeAccountType;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import rjhy.app.base.android.fingerprint.keys.FingerprintKeys;

/**
 * description: 帮助类
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class CryptoKeyHelper {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private static CryptoKeyHelper instance;


    private KeyGenerator keyGenerator;
    /**
     * One cipher serves every createCryptoObject and isKeyInvalidated call, and each call
     * re-initialises it, so a CryptoObject handed out earlier carries the mode, key and IV of the
     * latest init.
     */
    private Cipher cipher;
    private KeyStore keyStore;
    private TradeAccountType accountType = null;

    /**
     * Each factory is requested in its own try block, so a failing one leaves only its own field
     * null while the others are still set.
     */
    private CryptoKeyHelper() {
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        }catch (Exception e){
            e.printStackTrace();
        }
        // This is the key generator to be used with the keystore to manage keys for
        // the crypto object.
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        }catch (Exception e){
            e.printStackTrace();
        }

        // This is the cipher to be used with the crypto object
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static CryptoKeyHelper getInstance(TradeAccountType type) {
        if (null == instance) {
            synchronized (CryptoKeyHelper.class) {
                if (null == instance) {
                    instance = new CryptoKeyHelper();
                }
            }
        }
        // This runs on every call, not only the first, so an existing instance also takes the new
        // account type.
        instance.accountType = type;
        return instance;
    }


    /**
     * Keys are bound to user authentication, so a cipher built from them works only after the
     * fingerprint scan that receives its CryptoObject succeeds; any failure here is printed and
     * swallowed.
     */
    void generateKey() {

        try {
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    FingerprintKeys.KeyNames.keyName(accountType),
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Android N 及以上支持设置生物识别变化后keystore使对应的key失效
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Enrolling a new fingerprint then permanently invalidates the key, which shows up
                // as KeyPermanentlyInvalidatedException when the cipher is initialised.
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    FingerprintManager.CryptoObject createCryptoObject(int mode, byte[] IV) {
        try {
            // The keystore must be loaded before getKey; the AndroidKeyStore takes a null load
            // parameter.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(FingerprintKeys.KeyNames.keyName(accountType), null);
            if (key != null) {
                if (mode == Cipher.ENCRYPT_MODE) {
                    // while initialising the cipher for encryption, it doesn't require an IV
                    cipher.init(mode, key);
                } else {
                    // Decryption needs the IV produced when the data was encrypted; in encrypt
                    // mode the cipher picks its own IV, which callers read back with getIV.
                    cipher.init(mode, key, new IvParameterSpec(IV));
                }
                return new FingerprintManager.CryptoObject(cipher);
            } else {
                // No key is stored under this account type's alias.
                return null;
            }
        } catch (KeyPermanentlyInvalidatedException | UnrecoverableKeyException e) {
            Log.e("wei.yz", "KeyPermanentlyInvalidatedException ->> 指纹变更");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Initialises the cipher for encryption with the stored key. Success returns false, while an
     * invalidated or unrecoverable key, or any of the listed keystore and key errors, returns
     * true.
     */
    boolean isKeyInvalidated() {
        try {
            keyStore.load(null);
            SecretKey keySpec = (SecretKey) keyStore.getKey(FingerprintKeys.KeyNames.keyName(accountType), null);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return false;
        } catch (KeyPermanentlyInvalidatedException | UnrecoverableKeyException ignored) {
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return true;
    }


}
