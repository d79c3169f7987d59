/*
 * Persists fingerprint ciphertext and IV strings in the private "fingerprint" preferences. Each
 * entry's key joins the store key, the current user id from getPhoneOrWechatId2 and the account
 * type's toString, in that order, so every user and account type keeps separate entries.
 */
package rjhy.app.base.android.fingerprint.auth;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import common.data.cache.CacheStore;

import com.mt.trade.base.data.entity.TradeAccountType;
import com.soltetec.userprovider.UserInfoHelper;

public class FingerprintPreferenceStore {
    static final String KEY_DATA = "data";
    static final String KEY_IV = "IV";

    private SharedPreferences preferences = CacheStore.getSharedPreferences("fingerprint", Context.MODE_PRIVATE);

    FingerprintPreferenceStore() {
    }

    String getValue(@NonNull String storeKey, @NonNull TradeAccountType accountType) {
        String primaryKey = UserInfoHelper.getInstance(null).getPhoneOrWechatId2();
        // Returns the empty string when nothing is stored under the combined key.
        return preferences.getString(storeKey + primaryKey + accountType.toString(), "");
    }
    boolean putValue(@NonNull String storeKey,@NonNull String value,@NonNull TradeAccountType accountType) {
        String primaryKey = UserInfoHelper.getInstance(null).getPhoneOrWechatId2();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(storeKey + primaryKey + accountType.toString(), value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
}
