/*
 * Holds the state of a bank card form as LiveData and sends it to BankCardManager to recognize,
 * add or update a card. setCardInfo must run first, because it stores the account type and the
 * card that the other methods edit in place. Edits made through setBankAccountType and modifyCard
 * re-run checkFields, which refreshes accountTypeList and accTypeName and publishes fieldsValid.
 * Results of network calls come back through saveSuccess, message and verifyStatus. Customer info
 * is only observed once the view becomes visible, and isChinaAccount reads that info.
 */
package com.velretro.trade.module.cashout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.AutoLoadLiveData
import com.nortevio.nbframework.extensions.execute
import com.mt.trade.base.component.currentModule
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.FaceBankCard
import com.mt.trade.base.data.entity.IBWithDrawResult
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.net.rx.subscribeWith
import com.velretro.trade.actions.runIfCanTrade
import com.sina.ggt.httpprovider.data.Result

class AddCardViewModel : LifecycleViewModel() {

    val cusInfo = MutableLiveData<CusInfo>()
    val cardInfo = MutableLiveData<BankCardInfo>()
    val accTypeName = MutableLiveData<String>()
    val accountTypeList = MutableLiveData<List<String>>()

    val saveSuccess = MutableLiveData<Boolean>()
    val message = MutableLiveData<String>()
    private var accountType: Int? = null

    val fieldsValid = MutableLiveData<Boolean>()

    private fun checkFields(info: BankCardInfo): Boolean {
        // The list is only reassigned when it differs, because setting a LiveData value notifies
        // observers even when the value is equal.
        if (accountTypeList.value != queryAccountTypes(info)) {
            accountTypeList.value = queryAccountTypes(info)
        }

        // Also false while cusInfo has not loaded, so in that case the account type is always
        // passed through fixBankAccountType before its name is read.
        if(isChinaAccount() == false){
            info.fixBankAccountType()
        }

        accTypeName.value = info.getAccTypeName()
        return info.checkAllFields()
    }

    private fun refreshFieldsValid(info: BankCardInfo) {
        fieldsValid.value = checkFields(info)
    }

    //银行账户类
    fun queryAccountTypes(info: BankCardInfo = cardInfo.value!!): List<String> {
        return currentModule.getTradeConfig().getMissingFields(info)
    }

    private fun observeCusInfo() {
        // Requires owner to be set, and the observer is bound to its lifecycle. Only DataHolder
        // emissions are copied into cusInfo.
        BankCardManager.getCusInfoLiveData().observe(owner!!, Observer {
            if (it is AutoLoadLiveData.DataHolder<*>) {
                cusInfo.value = it.value2
            }
        })
    }

    /**
     * The default card is built before this.accountType is assigned, so its bank type is worked
     * out from the accountType argument.
     */
    fun setCardInfo(accountType: Int?, card: BankCardInfo = BankCardInfo(
            bankType = if (isChinaAccount(accountType)) BankCardInfo.CN_BANK_TYPE else BankCardInfo.HK_BANK_TYPE,
            transCheck = BankCardInfo.UNCHECK_TRANS)) {
        // Must be assigned before refreshFieldsValid, since checkFields calls isChinaAccount()
        // with this.accountType.
        this.accountType = accountType
        cardInfo.value = card
        refreshFieldsValid(card)
    }

    //银行卡识别
    fun recognizeCard(path: String) {
        val observable = BankCardManager.verifyBankCardImage(path)

        observable.execute(owner) {
            success = {
                if (it.isNewSuccess) {
                    cardInfo.value?.apply {
                        if (bankType == BankCardInfo.CN_BANK_TYPE) {
                            // Only China-type cards take the recognized bank name. A null bank, or
                            // the literal "NULL" in any case, becomes an empty string.
                            bankName = if (it.data.bank?.toUpperCase() == "NULL") "" else it.data.bank ?: ""
                        }
                        bankAccount = it.data.number
                        // Assumes recognition returned a number. For example, "6222 0200 1234" is
                        // joined into "622202001234" before updateBankAcc.
                        if (bankAccount!!.contains(" ")) {
                            val builder = StringBuilder()
                            bankAccount!!.split(" ").forEach { part ->
                                builder.append(part.trim())
                            }
                            updateBankAcc(builder.toString())
                        }
                        cardInfo.value?.updateBankAcc(bankAccount)
                        // Re-posting the same object notifies observers of the in-place edits;
                        // fieldsValid is not refreshed here.
                        cardInfo.value = this
                    }
                } else {
                    // Falls back to a fixed text when the response carries no message.
                    message.value = it.message ?: "该银行卡无法识别"
                }
            }

            error = {
                message.value = "网络错误"
            }
        }
    }

    //添加卡
    fun addCard() {
        // Throws if no card is set; accountType may be null here.
        val observable = BankCardManager.addCard2(cardInfo.value!!, accountType)

        observable.execute(owner) {
            success = {
                if (it.isSuccess()) {
                    saveSuccess.value = true
                } else {
                    // This code sets verifyStatus to 1 instead of showing the response message.
                    if (it.code == -3014) {
                        verifyStatus.value = 1
                    } else {
                        message.value = it.message
                    }
                }
            }
        }

    }

    override fun onDestory() {
        super.onDestory()
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            observeCusInfo()
        }
    }

    /**
     * True only when the effective account type is AYERS and the loaded customer info says
     * isChina. The effective type is the argument, or else the current account type when that is
     * null. While cusInfo is unset the result is false, so setCardInfo's default card then gets
     * HK_BANK_TYPE.
     */
    fun isChinaAccount(accountType: Int? = this.accountType) =
            TradeAccountType.AYERS.type == (accountType ?: TradeAccountManager.getCurrentAccountType().type) &&
                    cusInfo.value?.isChina() == true


    //刷新卡信息
    fun refreshCardInfo() {
        // Re-sets the same value so that observers redraw.
        cardInfo.value = cardInfo.value
    }

    //跨行转账开关
    fun setTransChecked(checked: Boolean) {
        cardInfo.value?.apply {
            // Does nothing when the state is unchanged. Unchecking clears every cross-bank field
            // so none are kept, and validation is not re-run.
            if(hasTransCheck() != checked){
                if (!checked) {
                    transCheck = 0
                    transBankAddress = null
                    transBankNation = null
                    transBankCode = null
                    transBankName = null
                    transBankAccount = null
                    transSwiftCode = null
                } else {
                    transCheck = 1
                }
                cardInfo.value = this
            }
        }
    }

    //银行账户类型
    fun setBankAccountType(type: String) {
        cardInfo.value?.apply {
            bankAccountType = type
            // refreshFieldsValid sets accTypeName again right after.
            this@AddCardViewModel.accTypeName.value = this.getAccTypeName()
            refreshFieldsValid(this)
        }
    }

    /**
     * Only set through setBankNation and not copied into the card.
     */
    val bankNation = MutableLiveData<String>()

    fun setBankNation(bankNation: String) {
        this.bankNation.value = bankNation
    }

    //提交更新卡信息
    fun updateCard() {
        // The update request is only made inside runIfCanTrade's block.
        runIfCanTrade(context) {
            val observable = BankCardManager.updateCard2(cardInfo.value!!)

            observable.execute(owner) {
                success = {
                    when {
                        it.isSuccess() -> {
                            message.value = "保存成功"
                            saveSuccess.value = true
                        }
                        else -> {
                            message.value = it.message
                        }
                    }

                }
            }
        }
    }

    /**
     * Mutates the current card and revalidates it, with no effect when no card is set; cardInfo
     * itself is not re-posted.
     */
    fun modifyCard(update: BankCardInfo.() -> Unit) {
        cardInfo.value?.apply {
            update(this)
            refreshFieldsValid(this)
        }
    }

    /**
     * Set to 1 by addCard when the server answers with code -3014.
     */
    val verifyStatus = MutableLiveData<Int>()

}
