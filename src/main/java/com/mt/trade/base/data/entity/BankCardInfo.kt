/*
 * Holds one customer bank card record, moves it between Android components through a Parcel, and
 * checks it for submission. checkAllFields chains the base, bank-type and transfer checks.
 * bankType (HK, CHN or NRB) decides which fields are required and how the account type is named.
 * bankAccountType (HK, US or MC) decides which currencies the card supports. writeToParcel and
 * Creator must keep the same field order, because the parcel carries no field names.
 */
package com.mt.trade.base.data.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field is nullable and defaults to null except transCheck, which defaults to 0, so an empty
 * BankCardInfo() fails checkAllFields on its missing bankAccount.
 */
class BankCardInfo(
    var bankAccount: String? = null,
    var bankAccountType: String? = null,
    var bankAddress: String? = null,
    var bankCode: String? = null,
    var bankName: String? = null,
    var bankType: String? = null,
    var branchCode: String? = null,
    var cusId: String? = null,
    var id: Long? = null,
    var swiftCode: String? = null,
    var transBankAddress: String? = null,
    var transBankCode: String? = null,
    var transBankName: String? = null,
    var transBankAccount: String? = null,
    var transCheck: Int = 0,
    var transSwiftCode: String? = null,
    /**转账银行所处国家*/
    var transBankNation: String? = null,
    /**银行所处国家*/
    var bankNation: String? = null,
    var depositMark: Number? = null,
    var openAccBank: Number? = null,
    var enName: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankAccount)
        parcel.writeString(bankAccountType)
        parcel.writeString(bankAddress)
        parcel.writeString(bankCode)
        parcel.writeString(bankName)
        parcel.writeString(bankType)
        parcel.writeString(branchCode)
        parcel.writeString(cusId)
        // Parcel has no nullable long, so id is prefixed with a 1/0 presence flag;
        // createFromParcel reads the flag before deciding whether to read the long.
        val id = this.id
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(swiftCode)
        parcel.writeString(transBankAddress)
        parcel.writeString(transBankCode)
        parcel.writeString(transBankName)
        parcel.writeString(transBankAccount)
        parcel.writeInt(transCheck)
        parcel.writeString(transSwiftCode)
        parcel.writeString(transBankNation)
        parcel.writeString(bankNation)
        // The Number fields go through writeSerializable so that null and any Number subclass
        // survive the round trip; the reader casts them back to Number?.
        parcel.writeSerializable(depositMark)
        parcel.writeSerializable(openAccBank)
        parcel.writeString(enName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The checks short-circuit left to right, so the first failing group stops the later ones.
     */
    fun checkAllFields(): Boolean {
        return checkBaseFields() && checkBankTypeFields() && checkTransFields()
    }

    fun checkBankTypeFields(): Boolean {
        // HK and CHN cards pass here with no extra fields. NRB cards need a SWIFT code, bank
        // address and bank nation. Any other bankType, including null, fails.
        val useHK = bankType == HK_BANK_TYPE
        val useCN = bankType == CN_BANK_TYPE
        if (!useHK && !useCN) {
            // 境外银行需要完整的跨国汇款信息
            if (bankType == NRB_BANK_TYPE) {
                if (swiftCode.isNullOrEmpty()) {
                    return false
                }
                if (bankAddress.isNullOrEmpty()) {
                    return false
                }
                if (bankNation.isNullOrEmpty()) {
                    return false
                }
            } else {
                return false
            }
        }
        return true
    }

    fun checkBaseFields(): Boolean {
        // CHN cards skip bankAccountType and bankCode, while all other types need them; for
        // example, an HK card with an empty bankCode returns false.
        val useCN = bankType == CN_BANK_TYPE
        if (bankAccount.isNullOrEmpty()) {
            return false
        }
        if (!useCN && bankAccountType.isNullOrEmpty()) {
            return false
        }
        if (bankName.isNullOrEmpty()) {
            return false
        }
        if (bankType.isNullOrEmpty()) {
            return false
        }
        if (enName.isNullOrEmpty()) {
            return false
        }
        if (!useCN && bankCode.isNullOrEmpty()) {
            return false
        }
        return true
    }

    fun checkTransFields(): Boolean {
        // A transCheck of 0 passes without looking at the transfer fields, 1 requires all six
        // trans fields to be non-empty, and any other value fails.
        if (UNCHECK_TRANS == transCheck) {
            return true
        } else if (CHECK_TRANS == transCheck) {
            if (transBankAddress.isNullOrEmpty()) {
                return false
            }
            if (transBankName.isNullOrEmpty()) {
                return false
            }
            if (transBankAccount.isNullOrEmpty()) {
                return false
            }
            if (transSwiftCode.isNullOrEmpty()) {
                return false
            }
            if (transBankNation.isNullOrEmpty()) {
                return false
            }
            if (transBankCode.isNullOrEmpty()) {
                return false
            }
        } else {
            return false
        }
        return true
    }

    /**
     * 复制银行卡信息（openAccBank 不复制）
     */
    fun copy(): BankCardInfo {
        val info = BankCardInfo()
        info.bankAccount = bankAccount
        info.bankAccountType = bankAccountType
        info.bankAddress = bankAddress
        info.bankCode = bankCode
        info.bankName = bankName
        info.bankType = bankType
        info.branchCode = branchCode
        info.cusId = cusId
        info.id = id
        info.swiftCode = swiftCode
        info.transBankAddress = transBankAddress
        info.transBankCode = transBankCode
        info.transBankName = transBankName
        info.transBankAccount = transBankAccount
        info.transCheck = transCheck
        info.transSwiftCode = transSwiftCode
        info.transBankNation = transBankNation
        info.bankNation = bankNation
        info.enName = enName
        info.depositMark = depositMark
        return info
    }

    /**
     * 账户类型不在可用列表中时纠正为第一个可用类型
     * @return 没有问题返回false 有问题了返回true
     */
    fun fixBankAccountType(): Boolean {
        // For example, a null or unlisted bankAccountType is replaced by HK, the first entry, and
        // true is returned; a listed type is left untouched.
        val accountTypes = getAccountTypes()
        if (bankAccountType in accountTypes) return false
        bankAccountType = accountTypes[0]
        return true
    }

    /**
     * 返回账户类型的中文名
     */
    fun getAccTypeName(): String {
        val accountType = bankAccountType
        // CHN cards and missing types get an empty name. HK maps to HK_NAME, and US maps to
        // USNRB_NAME on NRB cards or US_NAME otherwise. Any other string falls through to MC_NAME.
        if (accountType.isNullOrEmpty()) {
            return ""
        }
        if (bankType == CN_BANK_TYPE) {
            return ""
        }
        return when (accountType) {
            US -> {
                if (NRB_BANK_TYPE == bankType) {
                   USNRB_NAME
                } else US_NAME
            }
            HK -> HK_NAME
            else -> MC_NAME
        }
    }

    /**
     * 根据银行类型返回可以使用的账户类型
     */
    fun getAccountTypes(): List<String> {
        return if (bankType == NRB_BANK_TYPE) listOf(HK, US, MC) else listOf(HK, US, MC)
    }

    fun getTailNo(): String {
        // Returns at most the last four characters: "6222020012345678" gives "5678", "123" stays
        // "123", and null or empty gives "".
        bankAccount.let {
            if (it.isNullOrEmpty()) {
                return ""
            } else {
                if (it.length <= 4) {
                    return it
                } else {
                    return it.takeLast(4)
                }
            }
        }
    }

    fun support(ccy: String): Boolean {
        // MC accepts any currency, HK matches only TradeCurrency.HKD.type, and US matches only
        // TradeCurrency.USD.type, so support("USD") on an HK-type account is false.
        if (MC == bankAccountType) {
            return true
        }
        if (HK == bankAccountType && TradeCurrency.HKD.type == ccy) {
            return true
        }
        if (US == bankAccountType && TradeCurrency.USD.type == ccy) {
            return true
        }
        return false
    }

    /**更新银行账号*/
    fun updateBankAcc(accountNumber: String?) {
        // Strips spaces, so "6222 0200 1234" becomes "622202001234"; a null argument stores an
        // empty string rather than null.
        bankAccount = accountNumber?.replace(" ", "") ?: ""
    }

    fun hasTransCheck(): Boolean {
        // The literal 1 here is the same value as CHECK_TRANS.
        return transCheck == 1
    }

    class Creator : Parcelable.Creator<BankCardInfo> {
        override fun createFromParcel(parcel: Parcel): BankCardInfo {
            // Arguments are read by position in exactly the order writeToParcel wrote them;
            // reordering either side misaligns every later field.
            return BankCardInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Number?,
                parcel.readSerializable() as Number?,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<BankCardInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * These are the transCheck values that checkTransFields recognises.
         */
        val UNCHECK_TRANS = 0
        val CHECK_TRANS = 1

        /**银行账户类型*/
        val HK = "HK"
        val US = "US"
        val MC = "MC"

        /**多币种账户*/
        val MC_NAME = "多币种账户"

        val USNRB_NAME = "美元往来账户"
        val US_NAME = "美元往来账户"
        val HK_NAME = "港元往来账户"

        /**银行类型 香港*/
        val HK_BANK_TYPE = "HK"
        /**银行类型 跨国汇款*/
        val NRB_BANK_TYPE = "NRB"
        /**中国大陆银行*/
        val CN_BANK_TYPE = "CHN"

        @JvmField
        val CREATOR: Parcelable.Creator<BankCardInfo> = Creator()
    }
}
