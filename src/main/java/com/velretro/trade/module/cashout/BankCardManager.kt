/*
 * Keeps the app-wide bank-card and withdrawal state for the cash-out flow in one singleton: the
 * saved cards, customer info, total cash per currency, a loading flag and two one-shot events. The
 * card and customer-info live data start their own network load in their onActivated hook and
 * cancel it in deactivate. Each load method cancels its previous subscription before it
 * subscribes, and it stores the result through handler functions on the main thread. The add,
 * update, delete, cancel and withdraw calls return Observables that the caller must subscribe to,
 * and they refresh or patch the cached state in doOnNext. A logout listener registered at start-up
 * resets every cached value.
 */
package com.velretro.trade.module.cashout

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import app.event.trade.bank.BankCardAddedEvent
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.lifecycle.AutoLoadLiveData
import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.nbframework.extensions.cache
import com.mt.trade.base.component.currentModule
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.check.CheckResult2
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.api.TradeApiFactory
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CashOutParams
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.FaceBankCard
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.IBWithDrawResult
import com.mt.trade.base.data.entity.TotalCcyCash
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.WithdrawalRule
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.mt.trade.base.module.account.AccountSession
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.PriceFormatter
import com.velretro.trade.R
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.CommonDialogBuilder
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

object BankCardManager {
    /**
     * Set to true when loadTotalCcyCash starts, and set back to false by both the success handler
     * and the error handler of that request.
     */
    private var loadingLiveData = MutableLiveData<Boolean>()
    /**
     * These three subscriptions are kept so that the next load, or a deactivate, can unsubscribe
     * from the request still running, which leaves at most one request of each kind in flight.
     */
    private var loadCardsSubscription: Subscription? = null
    private var cusInfoSubscription: Subscription? = null
    private var totalCcySubscription: Subscription? = null

    /**
     * Posted with 1 after a withdrawal request or a withdrawal cancel succeeds, not when a card is
     * added.
     */
    private val addCardEvent = LiveEvent<Int>()
    /**
     * Carries the first card of a freshly loaded list when that list is longer than the one held
     * before. It is reset to an empty BankCardInfo on logout.
     */
    private val bankCardEvent = LiveEvent<BankCardInfo>()
    /**
     * Holder states used here: EmptyHolder after logout, NullHolder after a failed load, and
     * DataHolder wrapping the list after a successful load.
     */
    private val bankCardsLiveData = object : AutoLoadLiveData<AutoLoadLiveData.ValueHolder<MutableList<BankCardInfo>>>() {
        override fun onActivated() {
            super.onActivated()
            loadBankCards()
        }

        override fun deactivate() {
            super.deactivate()
            // Cancels a card load that is still running, so a late result cannot refill the list
            // after deactivation.
            loadCardsSubscription?.unsubscribe()
        }

    }

    /**
     * Follows the same pattern as the card list, but fetchCusInfo writes the result into it
     * directly.
     */
    private val cusInfoLiveData = object : AutoLoadLiveData<AutoLoadLiveData.ValueHolder<CusInfo>>() {
        override fun onActivated() {
            super.onActivated()
            loadCusInfo()
        }

        override fun deactivate() {
            super.deactivate()
            cusInfoSubscription?.unsubscribe()
        }

    }
    /**
     * Not loaded on activation; a value appears only after loadTotalCcyCash runs. The status field
     * takes the values "initial" while loading and "failed" after an error.
     */
    private val totalCcyCashLiveData = MutableLiveData<TotalCcyCash>()

    /**
     * A Kotlin object is initialised on first access, so the logout listener is registered once,
     * the first time any member here is used.
     */
    init {
        TradeAccountManager.addLogoutListener(object : AccountSession {
            override fun logout() {
                onLogout()
            }
        })
    }

    /**
     * Refuses with a toast when the five-card limit is reached. Otherwise it opens AddCardFragment
     * when a FragmentManager is given, or AddCardActivity when it is not. A NEED_DEPOSIT customer
     * check puts a confirmation dialog in front of either path.
     */
    fun showAddCardPage(source: String = "other", activity: Activity, manager: FragmentManager? = null, type: TradeAccountType? = null) {
        val limitValidateResult = validateCardLimit()
        if (limitValidateResult.isSuccess()) {
            val checkService = currentModule.getTradeConfig()
            // Reads the customer info already cached, which is null when it has not been loaded.
            // The check service then receives null.
            if (checkService.checkCustomer(cusInfoLiveData.value?.value2) == CheckResult2.NEED_DEPOSIT) {
                CommonDialogBuilder().setTitle("温馨提示").setShowClose(false).setContentGravity(Gravity.CENTER_HORIZONTAL)
                        .setContentText(activity.getString(R.string.tips_new_bank_card))
                        .setLeftAction("暂不添加", {
                            SensorsDataHelper.SensorsDataBuilder().withEventName("click_extract2_dialog_cancle").track()
                        })
                        .setRightAction("继续添加", {
                            if (manager != null) {
                                FragmentNavigator.replaceWithOptions(manager, android.R.id.content, AddCardFragment.newInstance(type?.type, source), AddCardFragment::class.java.simpleName, true, true)
                            } else {
                                val intent = Intent(activity, AddCardActivity::class.java)
                                // The source extra is added only together with a type, so it is
                                // dropped when type is null.
                                if (type != null) {
                                    intent.putExtra("TradeAccountType", type.type)
                                    intent.putExtra("source", source)
                                }
                                activity.startActivity(intent)
                            }
                            SensorsDataHelper.SensorsDataBuilder().withEventName("click_extract2_dialog_continue").track()
                        })
                        .create(activity).show()
            } else {
                if (manager != null) {
                    FragmentNavigator.replaceWithOptions(manager, android.R.id.content, AddCardFragment.newInstance(type?.type, source), AddCardFragment::class.java.simpleName, true, true)
                } else {
                    val intent = Intent(activity, AddCardActivity::class.java)
                    if (type != null) {
                        intent.putExtra("TradeAccountType", type.type)
                        intent.putExtra("source", source)
                    }
                    activity.startActivity(intent)
                }
            }
        } else {
            // Safe to force-unwrap here because the failing branch of validateCardLimit always
            // sets a message.
            PriceFormatter.showToast(limitValidateResult.message!!)
        }
    }


    fun getTotalCcyCashLiveData(): MutableLiveData<TotalCcyCash> = totalCcyCashLiveData

    fun getLoadingLiveData(): MutableLiveData<Boolean> = loadingLiveData

    fun getBankCardsLiveData() = bankCardsLiveData

    fun getCusInfoLiveData() = cusInfoLiveData


    /**
     * Clears all cached state and deactivates both auto-load live data, which cancels any card or
     * customer-info load still running. Because it uses setValue, it must run on the main thread.
     */
    fun onLogout() {
        bankCardsLiveData.setValue(AutoLoadLiveData.EmptyHolder())
        bankCardsLiveData.deactivate()
        cusInfoLiveData.setValue(AutoLoadLiveData.EmptyHolder())
        cusInfoLiveData.deactivate()
        bankCardEvent.setValue(BankCardInfo())
        totalCcyCashLiveData.setValue(TotalCcyCash())
    }

    fun getAddCardEvent(): LiveEvent<Int> {
        return addCardEvent
    }

    fun getBankCardEvent(): LiveEvent<BankCardInfo> = bankCardEvent

    /**
     * Reloads when the last load failed. The reload first replaces the value with the zero
     * "initial" placeholder, so the amount returned in that same call comes from the placeholder
     * and not from fresh data. A null status compares unequal to "failed" and does not trigger a
     * reload.
     */
    fun getTotalCcyAmount(ccy: String): String? {
        val totalCcyCash = totalCcyCashLiveData.value
        if (totalCcyCash?.status.equals("failed")) {
            loadTotalCcyCash()
        }
        return totalCcyCashLiveData.value?.getTotalCcy(ccy)
    }


    /**
     * The result is cached under the key "WithdrawalRule" by the framework cache extension and is
     * then unwrapped through its data field.
     */
    fun fetchWithdrawalRules(): Observable<IBWithDrawResult<List<WithdrawalRule>>> {
        return TradeAccountManager.getRepositoryOrInit().getRepository().withdrawalRule()
                .cache<IBWithDrawResult<List<WithdrawalRule>>>("WithdrawalRule")
                .map { it.data }
    }

    /**
     * With five or more cards loaded, it returns a code -1 result at once and makes no network
     * call. Otherwise, once the response arrives on the main thread, it reloads the list and posts
     * a sticky BankCardAddedEvent for every emission, whether or not the add succeeded.
     */
    fun addCard2(cardInfo: BankCardInfo, integer: Int?): Observable<IBWithDrawResult<Any>> {
        if (getBankCardCount() >= 5) {
            val result = IBWithDrawResult<Any>()
            result.code = -1
            result.message = "最多添加5张银行卡"
            return Observable.just(result)
        } else {
            return TradeAccountManager.getRepositoryOrInit().getRepository().addCard(cardInfo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        integer?.let {
                            // The force-unwrap throws when the integer matches no
                            // TradeAccountType. When a type is given, the list reloads only if
                            // that account is logged in.
                            val type = TradeAccountType.get(it)!!
                            if (getTradeAccount(type).isLogin()) {
                                loadBankCards()
                            }
                        } ?: run {
                            loadBankCards()
                        }
                        EventBus.getDefault().postSticky(BankCardAddedEvent())
                    }

        }
    }

    fun showEditCardPage(activity: Activity, fragmentManager: FragmentManager, cardInfo: BankCardInfo) {
        val fragment = AddCardFragment().apply {
            // The card goes to the fragment under the "card" argument key, which opens
            // AddCardFragment in edit mode rather than add mode.
            this.arguments = bundleOf("card" to cardInfo)
        }
        FragmentNavigator.replaceWithOptions(fragmentManager, android.R.id.content,
                fragment, AddCardFragment::class.java.simpleName, true, true)
    }

    /**
     * On success, it swaps the updated card into the cached list at the position of the card with
     * the same id, so the order is kept. If ids repeat, the last match is replaced. With no match
     * the list stays as it was but is still set again, which notifies observers.
     */
    fun updateCard2(cardInfo: BankCardInfo): Observable<IBWithDrawResult<Any>> {
        return TradeAccountManager.getRepositoryOrInit().getRepository().updateCard(cardInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (it.isSuccess()) {
                        val data = bankCardsLiveData.value
                        data?.let {
                            var index = -1
                            data.value2!!.forEachIndexed { i, bankCardInfo ->
                                if (bankCardInfo.id == cardInfo.id) {
                                    index = i
                                }
                            }
                            if (index >= 0) {
                                data.value2!!.removeAt(index)
                                data.value2!!.add(index, cardInfo)
                            }
                            bankCardsLiveData.setValue(data)
                        }
                    }
                }
    }

    /**
     * Returns true only when the cache holds a DataHolder with a card whose id matches; before a
     * load or after an error it returns false.
     */
    fun containsCard(cardInfo: BankCardInfo): Boolean {
        var result = false
        if (bankCardsLiveData.value is AutoLoadLiveData.DataHolder<*>) {
            val data = bankCardsLiveData.value as AutoLoadLiveData.ValueHolder<List<BankCardInfo>>
            result = data.value2?.find { it.id == cardInfo.id } != null
        }
        return result
    }

    private fun handleTotalCcy(it: IBResult<TotalCcyCash>) {
        loadingLiveData.setValue(false)
        if (it.isSuccess()) {
            // A successful result with null data leaves the previous value in place, which is
            // usually the "initial" placeholder.
            it.data?.let {
                totalCcyCashLiveData.setValue(it)
            }
        } else {
            // Stores a zero "failed" marker, which getTotalCcyAmount later checks to decide
            // whether to reload.
            totalCcyCashLiveData.setValue(TotalCcyCash(0.0, 0.0, "failed"))
        }
    }

    private fun handleTotalCcyError(exp: TradeResultException?) {
        totalCcyCashLiveData.setValue(TotalCcyCash(0.0, 0.0, "failed"))
        loadingLiveData.setValue(false)
    }

    private fun handleBankCardsError(exp: TradeResultException?) {
        // NullHolder marks a failed load and keeps it apart from EmptyHolder, which is set on
        // logout.
        bankCardsLiveData.setValue(AutoLoadLiveData.NullHolder())
    }

    private fun requestWithdrawBanks(): Observable<IBWithDrawResult<List<BankCardInfo>>> {
        return TradeAccountManager.getRepositoryOrInit().getRepository().getWithdrawBanks()
    }

    /**
     * The live data is updated inside doOnNext and doOnError, so the subscriber in loadCusInfo
     * does not need its own handlers.
     */
    private fun fetchCusInfo(): Observable<IBWithDrawResult<CusInfo>> {
        return TradeAccountManager.getRepositoryOrInit().getRepository().getCusInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (it.isSuccess()) {
                        cusInfoLiveData.setValue(AutoLoadLiveData.DataHolder(it.data!!))
                    } else {
                        cusInfoLiveData.setValue(AutoLoadLiveData.NullHolder())
                    }
                }
                .doOnError { cusInfoLiveData.setValue(AutoLoadLiveData.NullHolder()) }
    }

    /**
     * No success or error handler is registered on this CallbackHolder; the result reaches the
     * live data only through fetchCusInfo.
     */
    fun loadCusInfo() {
        cusInfoSubscription?.unsubscribe()
        val observable = fetchCusInfo()
        val callback = CallbackHolder<IBWithDrawResult<CusInfo>>()
        var observable2 = observable
        // The io and main-thread schedulers are applied only when the holder's isHandled and
        // isEnabled flags are set. The same pattern is used in the other two load methods.
        if (callback.isHandled) {
            observable2 = observable.subscribeOn(Schedulers.io())
        }
        if (callback.isEnabled) {
            observable2 = observable2.observeOn(AndroidSchedulers.mainThread())
        }
        cusInfoSubscription = observable2.subscribe(object : TradeSubscriber<IBWithDrawResult<CusInfo>>() {
            // Lets the base TradeSubscriber handle the exception first, then forwards it to the
            // registered error callback, if there is one.
            override fun publishException(exp: TradeResultException) {
                super.publishException(exp)
                callback.onError?.invoke(exp)
            }

            override fun onNext(t: IBWithDrawResult<CusInfo>) {
                callback.onSuccess?.invoke(t)
            }
        })
    }

    /**
     * Order matters: the placeholder and the loading flag are set before the old request is
     * cancelled and the new one is made, so observers see a loading state straight away.
     */
    fun loadTotalCcyCash() {
        totalCcyCashLiveData.setValue(TotalCcyCash(0.0, 0.0, "initial"))
        totalCcySubscription?.unsubscribe()
        loadingLiveData.setValue(true)
        val observable = TradeAccountManager.getRepositoryOrInit().getRepository().getTotalCcyCash(SecType.currentType.name)
        val callback = CallbackHolder<IBResult<TotalCcyCash>>()
        // Function references send the response to handleTotalCcy and errors to
        // handleTotalCcyError, and both of these clear the loading flag.
        callback.success(::handleTotalCcy)
        callback.error(::handleTotalCcyError)

        var observable2 = observable
        if (callback.isHandled) {
            observable2 = observable.subscribeOn(Schedulers.io())
        }
        if (callback.isEnabled) {
            observable2 = observable2.observeOn(AndroidSchedulers.mainThread())
        }
        totalCcySubscription = observable2.subscribe(object : TradeSubscriber<IBResult<TotalCcyCash>>() {
            override fun publishException(exp: TradeResultException) {
                super.publishException(exp)
                callback.onError?.invoke(exp)
            }

            override fun onNext(t: IBResult<TotalCcyCash>) {
                callback.onSuccess?.invoke(t)
            }
        })
    }

    /**
     * Uses postValue because there is no observeOn here, so doOnNext may run on a background
     * thread.
     */
    fun cancelWithdrawal2(cashIo: AyersCashIo): Observable<IBWithDrawResult<Any>> {
        return TradeAccountManager.getRepositoryOrInit().getRepository().cancelWithdrawal(cashIo)
                .doOnNext {
                    if (it.isSuccess()) {
                        addCardEvent.postValue(1)
                    }
                }
    }

    /**
     * Cancels any card load in progress, then sends the response to handleBankCards or the failure
     * to handleBankCardsError.
     */
    fun loadBankCards() {
        loadCardsSubscription?.unsubscribe()
        val observable: Observable<IBWithDrawResult<List<BankCardInfo>>> = requestWithdrawBanks()
        val callback = CallbackHolder<IBWithDrawResult<List<BankCardInfo>>>()
        callback.success(::handleBankCards)
        callback.error(::handleBankCardsError)
        var observable2 = observable
        if (callback.isHandled) {
            observable2 = observable.subscribeOn(Schedulers.io())
        }
        if (callback.isEnabled) {
            observable2 = observable2.observeOn(AndroidSchedulers.mainThread())
        }
        loadCardsSubscription = observable2.subscribe(object : TradeSubscriber<IBWithDrawResult<List<BankCardInfo>>>() {
            override fun publishException(exp: TradeResultException) {
                super.publishException(exp)
                callback.onError?.invoke(exp)
            }

            override fun onNext(t: IBWithDrawResult<List<BankCardInfo>>) {
                callback.onSuccess?.invoke(t)
            }
        })
    }

    /**
     * Like cancelWithdrawal2, it uses postValue for the event because the thread the emission
     * arrives on is not fixed here.
     */
    fun requestWithdrawal2(params: CashOutParams, code: String, token: String): Observable<IBWithDrawResult<Any>> {
        return TradeAccountManager.getRepositoryOrInit().getRepository().requestWithdrawal(params, code, token)
                .doOnNext {
                    if (it.isSuccess()) {
                        addCardEvent.postValue(1)
                    }
                }
    }

    /**
     * Counts only a loaded list. For example, 4 cards gives a success result, 5 cards gives code
     * -1 with a message, and an unloaded list counts as 0 and passes.
     */
    fun validateCardLimit(): IBWithDrawResult<String> {
        if (getBankCardCount() < 5) {
            return IBWithDrawResult<String>().apply {
                this.code = this.CODE_SUCC
            }
        } else {
            return IBWithDrawResult<String>().also {
                it.code = -1
                it.message = "最多添加5张银行卡"
            }
        }
    }

    /**
     * After a successful delete it reloads the whole list from the server instead of removing the
     * card from the cache.
     */
    fun deleteCard(id: Long): Observable<IBWithDrawResult<Any>> {
        return TradeAccountManager.getRepositoryOrInit().getRepository().delCard(id)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (it.isSuccess()) {
                        loadBankCards()
                    }
                }
    }

    private fun handleBankCards(it: IBWithDrawResult<List<BankCardInfo>>) {
        // Each card's account is passed back through updateBankAcc before the cards are copied
        // into a new ArrayList. The cache owns that copy, and updateCard2 edits it in place.
        it.data?.forEach { it.updateBankAcc(it.bankAccount) }
        val banks = arrayListOf<BankCardInfo>()
        it.data?.let {
            banks.addAll(it)
        }
        // The event fires only when a list was already loaded and the new one is longer. For
        // example, going from 2 to 3 cards posts banks[0], the first card of the new list, which
        // need not be the added one. Because the new list must be longer, banks[0] always exists
        // at this point.
        if (bankCardsLiveData.value is AutoLoadLiveData.DataHolder<*>) {
            val holder = bankCardsLiveData.value as AutoLoadLiveData.ValueHolder<List<BankCardInfo>>
            if ((holder.value2?.size ?: 0) < banks.size) {
                bankCardEvent.setValue(banks[0])
            }
        }
        bankCardsLiveData.setValue(AutoLoadLiveData.DataHolder(banks))
    }

    // Accounts longer than four characters show only their last four digits.
    fun maskBankAccount(item: BankCardInfo): String {
        // A null account is treated as an empty string.
        val bankAccount = item.bankAccount ?: ""
        // Examples: "" gives "****", "1234" gives "****1234", and a 16-digit account ending in
        // 7890 gives "**** **** **** 7890".
        if (bankAccount.isEmpty() || bankAccount.length <= 4) {
            return "*".repeat(4) + bankAccount
        } else {
            return "**** ".repeat(3) + bankAccount.takeLast(4)
        }
    }

    /**
     * Returns null unless a list is loaded. Otherwise it returns the first card whose account
     * string matches exactly.
     */
    fun findCardByAccount(bankAccount: String): BankCardInfo? {
        if (bankCardsLiveData.value !is AutoLoadLiveData.DataHolder<*>) {
            return null
        }
        val value = bankCardsLiveData.value as AutoLoadLiveData.ValueHolder<List<BankCardInfo>>
        return value.value2!!.find {
            it.bankAccount == bankAccount
        }
    }

    /**
     * Returns 0 before any load, after logout and after a failed load, so the five-card limit is
     * enforced only against a loaded list.
     */
    fun getBankCardCount(): Int {
        var count = 0
        if (bankCardsLiveData.value is AutoLoadLiveData.DataHolder<*>) {
            val holder = bankCardsLiveData.value as AutoLoadLiveData.ValueHolder<List<BankCardInfo>>
            count = holder.value2?.size ?: 0
        }
        return count
    }

    /**
     * Reads the whole image file, encodes it as one Base64 line with NO_WRAP, and then flat-maps
     * that string into the bank-card verification call. Reading and the request run on the io
     * scheduler, and results come back on the main thread.
     */
    fun verifyBankCardImage(path: String): Observable<Result<FaceBankCard>> {
        return Observable.unsafeCreate<String>(Observable.OnSubscribe {
            it.onStart()
            val file = File(path)
            val inputStream = FileInputStream(file)
            val outputStream = ByteArrayOutputStream()

            val buffer = ByteArray(1024)
            var bytesRead: Int = 0

            inputStream.use {
                // read returns -1 at end of file, which ends the loop. Each chunk of up to 1024
                // bytes is appended to the in-memory buffer.
                while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                    outputStream.write(buffer, 0, bytesRead)
                }
            }
            val encodedBytes = Base64.encode(outputStream.toByteArray(), Base64.NO_WRAP)
            it.onNext(String(encodedBytes, charset("UTF-8")))

        }).flatMap { base64 ->
            TradeApiFactory.rjhyFile().verifyBankCard(base64)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

}
