/*
 * Builds the key strings under which fingerprint-login settings are stored for each user and each
 * trading account type.
 */
package rjhy.app.base.android.fingerprint.keys

import com.mt.trade.base.data.entity.TradeAccountType
import com.soltetec.userprovider.UserInfoHelper

class FingerprintKeys {

    companion object KeyNames {

        /**
         * Each key is a fixed prefix, then the current user's phoneOrWechatId2 from
         * UserInfoHelper, then type.toString(). The same type therefore yields different keys for
         * different users, and the user is looked up again on every call.
         */
        fun keyName(type: TradeAccountType): String {
            return "SP_KEY_NAME" + UserInfoHelper.getInstance(null).phoneOrWechatId2 + type.toString()
        }

        fun fingerprintLoginKey(type: TradeAccountType): String {
            return "SP_ENABLE_FINGERPRINT_LOGIN" + UserInfoHelper.getInstance(null).phoneOrWechatId2 + type.toString()
        }

        fun autoEnableKey(type: TradeAccountType): String {
            return "SP_AUTO_ENABLE_FINGER_LOGIN" + UserInfoHelper.getInstance(null).phoneOrWechatId2 + type.toString()
        }

        /**
         * Set when the server reports that the enrolled fingerprints changed since login was bound.
         */
        fun fingerprintChangedKey(type: TradeAccountType): String {
            return "SP_FINGERPRINT_CHANGED" + UserInfoHelper.getInstance(null).phoneOrWechatId2 + type.toString()
        }
    }

}
