/*
 * Holds an investor's name and certificate data, and isChina decides from certificate type and
 * country whether the holder counts as mainland.
 */
package com.mt.trade.base.data.entity

import android.text.TextUtils
import com.mt.trade.base.data.CertType

/**
 * 投资者信息
 */
data class CusInfo(var firstName: String,
                   var lastName: String,
                   var name: String,
                   var certType: String? = null,
                   var certCountry: String? = null) {

    companion object {
        val IDCARD = "idCard"
        val PASSPORT = "passport"

        val CERT_HK = "HKG"
    }

    fun isChina(): Boolean {
        // A null type or empty country counts as a match, so a record with neither set returns
        // true.
        return (certType == null || certType == CertType.ID_CARD.type) && (TextUtils.isEmpty(certCountry) || certCountry == "CHN")
    }

}
