/*
 * Runs a fingerprint scan whose CryptoObject carries a keystore cipher, and on success either
 * encrypts a secret held in memory and persists it, or decrypts data persisted earlier. Callers
 * get the singleton from getInstance with an account type, store a secret with saveSecret when
 * enrolling, choose mode 1 (encrypt) or 2 (decrypt) with setMode, register an AuthCallback and
 * then call authenticate. The framework reports back through the overridden callbacks, and
 * onAuthenticationSucceeded uses the mode and account type current at that moment. Ciphertext and
 * IV are kept as Base64 in FingerprintPreferenceStore for each user and account type.
 */
package rjhy.app.base.android.fingerprint.auth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mt.trade.base.data.entity.TradeAccountType;
import com.soltetec.superstar.routerService.AppRouterService;
import com.soltetec.userprovider.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * description: 指纹认证，认证成功后使用Keystore中的密钥加密或解密保存的数据。
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    private static FingerprintAuthenticator instance;

    /**
     * 这种模式下认证成功后加密当前保存的密码并存储
     */
    private static final int MODE_TOUCH_ID_ONLY = 1;

    /**
     * 这种模式下认证成功后解密已存储的数据
     */
    private static final int MODE_VERIFY = 2;

    /**
     * Obtained from the app context through the router service; getSystemService returns null when
     * the system has no such service, which getFingerprintStatus checks.
     */
    private FingerprintManager fingerprintManager;

    /**
     * The outer key is the current user id from getPhoneOrWechatId2 and the inner key is the
     * account type's getType value; these secrets live only in memory.
     */
    private final Map<String, Map<Integer, String>> valuesByAccount = new HashMap<>();

    private FingerprintPreferenceStore preferenceStore;


    private AuthCallback callback;
    private CancellationSignal cancellationSignal;
    //认证模式
    private int mode = MODE_TOUCH_ID_ONLY;
    //交易账号类型
    private TradeAccountType accountType = null;


    /**
     * Depends on the router service at /appModule/service/appService, whose navigation result is
     * cast and dereferenced directly.
     */
    private FingerprintAuthenticator() {
        //获取系统级指纹服务
        if(fingerprintManager == null) {
            fingerprintManager = ((AppRouterService) ARouter.getInstance()
                    .build("/appModule/service/appService")
                    .navigation())
                    .getAppContext()
                    .getSystemService(FingerprintManager.class);
        }
        if (preferenceStore == null) {
            preferenceStore = new FingerprintPreferenceStore();
        }
    }

    private String decryptData(@NonNull Cipher cipher, @NonNull String data) throws BadPaddingException, IllegalBlockSizeException {
        // Expects the URL-safe Base64 written by encryptAndStore and rebuilds text with the
        // default charset that getBytes used there.
        byte[] bytes = cipher.doFinal(Base64.decode(data, Base64.URL_SAFE));
        return new String(bytes);
    }

    private String encryptAndStore(@NonNull Cipher cipher) throws BadPaddingException, IllegalBlockSizeException {
        // A missing secret comes back as the empty string, which is still encrypted and stored.
        String secret = getStoredSecret();
        byte[] encryptedData = cipher.doFinal(secret.getBytes());
        // The cipher chose this IV during encrypt-mode init. It must be stored because
        // authenticate rebuilds the decrypt cipher from it.
        byte[] iv = cipher.getIV();
        String encodedData = Base64.encodeToString(encryptedData, Base64.URL_SAFE);
        String encodedIV = Base64.encodeToString(iv, Base64.URL_SAFE);
        //确保所有数据都要关联对应的交易类型
        preferenceStore.putValue(FingerprintPreferenceStore.KEY_DATA, encodedData,accountType);
        preferenceStore.putValue(FingerprintPreferenceStore.KEY_IV, encodedIV,accountType);
        return encodedData;
    }

    public static FingerprintAuthenticator getInstance(@NonNull TradeAccountType accountType) {
        if (null == instance) {
            synchronized (FingerprintAuthenticator.class) {
                if (null == instance) {
                    instance = new FingerprintAuthenticator();
                }
            }
        }
        // This is applied on every call, so the shared instance uses whatever account type the
        // last caller passed.
        instance.setAccountType(accountType);
        return instance;
    }

    public boolean authenticate() {
        try {
            FingerprintManager.CryptoObject cryptoObject;
            if (mode == MODE_VERIFY) {
                // 取出指纹校验的IV数据
                String IV = preferenceStore.getValue(FingerprintPreferenceStore.KEY_IV,accountType);
                //解密的情景下使用保存的IV创建对应交易类型的cryptoObject
                cryptoObject = CryptoKeyHelper.getInstance(accountType).createCryptoObject(Cipher.DECRYPT_MODE, Base64.decode(IV, Base64.URL_SAFE));
                if (cryptoObject == null) {
                    return false;
                }
            } else {
                //加密的情景下创建对应交易类型的cryptoObject
                cryptoObject = CryptoKeyHelper.getInstance(accountType).createCryptoObject(Cipher.ENCRYPT_MODE, null);
            }
            // 只有当有cryptoObject的时候才能去执行指纹操作
            if (cryptoObject == null) {
                // In encrypt mode the result is null when no key exists for the account type, so
                // generateKey must have run first.
                return false;
            }

            // 指纹开始进行认证前，声明cancel signal可以取消指纹读取
            cancellationSignal = new CancellationSignal();
            // Call the authenticate method of fingerprintManager
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
            // True only means the scan started; the outcome arrives later through this instance's
            // callback methods.
            return true;
        } catch (SecurityException e) {
            // FingerprintManager throws SecurityException when the app lacks the fingerprint
            // permission.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Get the fingerprint status.
     * @return -1 不支持，0 未录入，1 已录入
     */
    public int getFingerprintStatus() {
        // Returns -1 both when the service is missing and when there is no hardware.
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
            if (!fingerprintManager.hasEnrolledFingerprints())
                return 0;
            else
                return 1;
        }
        return -1;
    }

    public void generateKey(Context context) {
        CryptoKeyHelper.getInstance(accountType).generateKey();
    }

    /**
     * @return 当前账号和交易类型对应的加密数据
     */
    public String getStoredData() {
        //在SP中，不同的账号和不同的交易类型都有对应的指纹数据
        return preferenceStore.getValue(FingerprintPreferenceStore.KEY_DATA,accountType);
    }

    public String getStoredSecret() {
        // Looks up the current user id first, then the account type's getType value; a miss at
        // either level gives the empty string.
        String primaryKey = UserInfoHelper.getInstance(null).getPhoneOrWechatId2();
        Map<Integer, String> values = valuesByAccount.get(primaryKey);
        if (values == null) {
            return "";
        }
        String value = values.get(accountType.getType());
        if (value == null) {
            return "";
        }
        return value;
    }

    public boolean isKeyInvalidated(Context context) {
        // Returns true for any of the keystore or key errors caught in CryptoKeyHelper, not only
        // after a new fingerprint is enrolled.
        return CryptoKeyHelper.getInstance(accountType).isKeyInvalidated();
    }

    /**
     * 设置指纹验证的回调
     *
     * @param callback 指纹验证的回调
     */
    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }


    /**
     * 设置认证模式
     *
     * @param model 认证模式
     */
    public void setMode(int model) {
        // Any value other than 2 (MODE_VERIFY) behaves as encrypt mode, because authenticate and
        // onAuthenticationSucceeded test only for MODE_VERIFY.
        this.mode = model;
    }

    /**
     * 设置交易账户类型
     *
     * @param type 交易账户类型
     */
    public void setAccountType(@NonNull TradeAccountType type) {
        if (type != this.accountType) {
            this.accountType = type;
        }
    }

    public void saveSecret(String secret) {
        String primaryKey = UserInfoHelper.getInstance(null).getPhoneOrWechatId2();
        Map<Integer, String> values = valuesByAccount.get(primaryKey);
        if (values == null) {
            values = new HashMap<>();
            valuesByAccount.put(primaryKey, values);
        }
        // Replaces any earlier secret for the same user and account type; the secret is persisted
        // only after a later encrypt-mode scan succeeds.
        values.put(accountType.getType(), secret);
    }

    public void cancelAuthentication() {
        // Clearing the signal makes a repeated call do nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (callback != null) {
            callback.onError(errorCode, errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if (callback != null) {
            callback.onHelp(helpMsgId, helpString);
        }
    }


    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Without a callback the result is dropped, so nothing is encrypted or decrypted.
        if (callback == null) {
            return;
        }
        // Without a CryptoObject there is no authorised cipher, so the result is reported as a
        // failure.
        if (result.getCryptoObject() == null) {
            callback.onFailed();
            return;
        }
        Cipher cipher = result.getCryptoObject().getCipher();
        if (mode == MODE_VERIFY) {
            // 获取对应账号的加密数据
            String data = getStoredData();
            if (TextUtils.isEmpty(data)) {
                callback.onFailed();
                return;
            }
            try {
                callback.onSuccess(decryptData(cipher, data));
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                e.printStackTrace();
                callback.onFailed();
            }
        } else {
            //加密并保存数据
            try {
                callback.onSuccess(encryptAndStore(cipher));
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                e.printStackTrace();
                callback.onFailed();
            }
        }
    }

    /**
     * onSuccess receives the decrypted secret in verify mode and the Base64 ciphertext in encrypt
     * mode; onError and onHelp pass on the framework's codes and text unchanged.
     */
    public interface AuthCallback {
        void onError(int errorCode, CharSequence errString);

        void onHelp(int help, CharSequence helpString);

        void onSuccess(String data);

        void onFailed();

    }
}
