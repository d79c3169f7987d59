/*
 * Keeps the user's trade account and deposit status and the active trade account type for the
 * whole app. The status object is restored lazily from CacheStore JSON, refreshed through
 * TradeAccDataRepository, saved back to the cache and published on statusLiveData.
 * activateAccountType picks a type, initializes its AccountComponent from TradeComponentRegistry
 * and observes that component's trade LiveData, so onChanged forwards account changes to
 * tradeAccountEvent. init must run first because context, controller and userHelper are lateinit;
 * it also starts watching login changes and registers for EventBus events. Logout and type
 * switches both go through reset, which clears sessions and notifies the registered AccountSession
 * listeners.
 */
package com.mt.trade.base.module.account

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import common.data.cache.CacheStore
import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.arch.lifecycle.SingleLiveData
import com.lorneza.data.Stock
import com.google.gson.Gson
import com.mt.trade.base.component.AccountComponent
import com.mt.trade.base.component.TradeComponentRegistry
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.quote.holder.TextHolder
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.TradeAccAndDepositStatus
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.repository.TradeAccDataRepository
import com.mt.trade.base.interceptor.HandlerState
import com.mt.trade.base.stock.HighRiskStockManager
import com.mt.trade.base.net.rx.subscribeWith
import com.soltetec.userprovider.UserInfoHelper
import com.sina.ggt.httpprovider.utils.AesUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 交易账号统一管理类
 */
@SuppressLint("StaticFieldLeak")
object TradeAccountManager : Observer<TradeAccount> {
    /**
     * Writes product.ccy and product.secType as a side effect. It then keeps the opened account
     * types whose currencies contain that currency and that support the stock. product.stock and
     * its resolved currency must be non-null, or the !! throws.
     */
    fun getAccountTypesForProduct(product: HoldProduct): List<TradeAccountType> {
        product.ccy = TradeUtils.getCurrency(product.stock)
        product.secType = TradeUtils.getSecType(product.stock)
        val types = mutableListOf<TradeAccountType>()
        for (type in accAndDepositStatus.getOpenedAccType()) {
            if (type.currencies.contains(product.ccy!!) && type.support(product.stock!!)) {
                types.add(type)
            }
        }
        return types
    }

    /**
     * Uses the same filter as getAccountTypesForProduct, but takes a bare Stock and does not write
     * anything back.
     */
    fun getAccountTypesForStock(stock: Stock): List<TradeAccountType> {
        val ccy = TradeUtils.getCurrency(stock)
        TradeUtils.getSecType(stock)
        val types: MutableList<TradeAccountType> = java.util.ArrayList()
        for (type in accAndDepositStatus.getOpenedAccType()) {
            if (type.currencies.contains(ccy!!) && type.support(stock)) {
                types.add(type)
            }
        }
        return types
    }

    /**
     * Returns an empty string when the account for that type has no full name.
     */
    fun getFullAccountName(accountType: TradeAccountType): String {
        return accountType.getTradeAccount().fullAccName ?: ""
    }

    /**
     * Loops over every TradeAccountType constant instead of only the opened ones. The result lists
     * the types able to trade the product, whether or not the user has an account for them.
     */
    fun getSupportedAccountTypes(product: HoldProduct): List<TradeAccountType> {
        product.ccy = TradeUtils.getCurrency(product.stock)
        product.secType = TradeUtils.getSecType(product.stock)
        val types = mutableListOf<TradeAccountType>()
        for (type in TradeAccountType.values()) {
            if (type.currencies.contains(product.ccy!!) && type.support(product.stock!!)) {
                types.add(type)
            }
        }
        return types
    }

    /**
     * Filters availableAccountTypes, which come from getAvilableAccType, rather than the opened
     * types.
     */
    fun getAvailableAccountTypesForProduct(product: HoldProduct): List<TradeAccountType> {
        product.ccy = TradeUtils.getCurrency(product.stock)
        product.secType = TradeUtils.getSecType(product.stock)
        val types = mutableListOf<TradeAccountType>()
        for (type in availableAccountTypes) {
            if (type.currencies.contains(product.ccy!!) && type.support(product.stock!!)) {
                types.add(type)
            }
        }
        return types
    }

    fun getAvailableAccountTypesForStock(stock: Stock): List<TradeAccountType> {
        val ccy = TradeUtils.getCurrency(stock)!!
        TradeUtils.getSecType(stock)!!
        val types = mutableListOf<TradeAccountType>()
        for (type in availableAccountTypes) {
            if (type.currencies.contains(ccy) && type.support(stock)) {
                types.add(type)
            }
        }
        return types
    }

    fun clearToken() {
        repository?.clearToken()
    }

    fun clearTradeToken() {
        repository?.clearTradeToken()
    }

    /**
     * Returns an empty string when no account number is stored for the type.
     */
    fun getAccountNumber(accountType: TradeAccountType): String {
        return accountType.getTradeAccount().account ?: ""
    }

    /**
     * Only the first matching opened type is checked, so the order from getOpenedAccType decides
     * which account counts.
     */
    fun hasAccountFor(stock: Stock): Boolean {
        val types = getAccountTypesForStock(stock)
        if (types.isEmpty()) return false
        return hasAccount(types[0])
    }

    /**
     * True only when the user is logged in and the cached status holds a non-empty account number
     * for the type.
     */
    fun hasAccount(accountType: TradeAccountType): Boolean {
        if (!userHelper.isLoggedIn()) {
            return false
        }
        val account = accAndDepositStatus.getAccount(accountType)
        if (account.isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * The deposit status is read only after hasAccount passes. A missing status counts as no
     * deposit.
     */
    fun hasDeposit(accountType: TradeAccountType): Boolean {
        return if (hasAccount(accountType)) {
            val status = accAndDepositStatus.getStatus(accountType)
            status?.hasDeposit() ?: false
        } else {
            false
        }
    }

    fun hasFuAccount(): Boolean {
        return accAndDepositStatus.hasFuAcc()
    }

    /**
     * userHelper, context and controller are set in init. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userHelper: UserInfoHelper
    /**
     * Listeners are only ever added here, never removed. Each one is told about every reset, in
     * the order it was added.
     */
    private val listeners = ArrayList<AccountSession>()
    lateinit var context: Context
    lateinit var controller: AccountNavigator

    /**
     * context and controller are assigned before activateAccountType because activation calls
     * component.init(context). userHelper must be set before isUserLogin is called. Registering
     * with EventBus lets onTradeCodeEvent receive TextHolder events.
     */
    fun init(context: Context, controller: AccountNavigator) {
        this.context = context
        this.controller = controller
        userHelper = UserInfoHelper.getInstance(context)
        if (isUserLogin() && isAccountTypeSupported()) {
            activateAccountType(null)
        }

        observeUserChanges()
        EventBus.getDefault().register(this@TradeAccountManager)
    }

    private fun observeUserChanges() {
        // observeForever is never removed, so this object watches login changes for as long as the
        // process lives. A logged-in emission refetches the status and activates from the cached
        // one. A logged-out emission does a full reset.
        userHelper.userLiveData.observeForever {
            if (userHelper.isLoggedIn()) {
                fetchAccAndDepositStatus()
                initAccount()
            } else {
                reset()
            }
        }
    }

    fun isFirstLogin(): Boolean {
        return this.isLogin() && this.tradeAccount3?.isFirstLogin == true
    }

    fun isLogin(): Boolean {
        return repository?.isLogin() ?: false
    }

    fun isUserLogin() = userHelper.isLoggedIn()

    fun fetchAccAndDepositStatus() {
        // Loading starts as false. It turns true only when a request fails and no status is
        // cached, which is the only case with nothing to show.
        loadingLiveData.value = false

        if (!this.isUserLogin()) {
            return
        }

        TradeAccDataRepository.getAccAndDepositStatus().subscribeWith {
            onSuccess {
                // On a new success, the fresh data is copied in and the account is set up if any
                // account exists. saveStatus then republishes the data and saves it.
                if (it.isNewSuccess) {
                    loadingLiveData.value = false
                    accAndDepositStatus.copy(it.data)

                    if (accAndDepositStatus.hasAccount()) {
                        this@TradeAccountManager.initAccount()
                    }

                    this@TradeAccountManager.saveStatus(it.data)
                } else {
                    // On a failed or non-new response, the cached status is republished and saved
                    // again unchanged.
                    loadingLiveData.value = accAndDepositStatus.isEmpty()
                    this@TradeAccountManager.saveStatus(accAndDepositStatus)
                }
            }
            onError {
                loadingLiveData.value = accAndDepositStatus.isEmpty()
                this@TradeAccountManager.saveStatus(accAndDepositStatus)
            }
        }
    }

    /**
     * With clear=true (logout), the status is emptied, the empty status is saved, and the
     * component of every account type is logged out. With clear=false (type switch), the status is
     * kept and only the active component's session is reset. In both cases the handler session,
     * the controller and the corp act flag are reset and the listeners are notified.
     */
    fun reset(clear: Boolean = true) {
        HandlerState.resetSession()
        controller.reset()

        if (clear) {
            accAndDepositStatus.clear()
        }

        setCorpAct(false)

        if (clear) {
            this@TradeAccountManager.saveStatus(accAndDepositStatus)

            for (type in TradeAccountType.values()) {
                getComponent(type).logout()
            }
        } else {
            tradeComponent?.resetSession()
        }
        notifyLogout()
    }

    private fun notifyLogout() {
        for (listener in listeners) {
            listener.logout()
        }
    }

    fun addLogoutListener(listener: AccountSession) {
        listeners.add(listener)
    }

    /**
     * Called from the active component's trade LiveData. A logged-in account refreshes the
     * high-risk stock list and reloads the corp act flag from cache. Every non-null value is
     * forwarded to tradeAccountEvent.
     */
    override fun onChanged(t: TradeAccount?) {
        if (t != null && t.isLogin()) {
            HighRiskStockManager.refresh()
            this@TradeAccountManager.loadCorpActFlag()
        }
        t?.run {
            tradeAccountEvent.setValue(t)
        }
    }

    fun checkFuActiveFor(stock: Stock) {
        // Refetches only for futures-exchange stocks, and only when the status says futures
        // activation still needs checking.
        if (stock.isFuExchange() && isUserLogin() && this@TradeAccountManager.accAndDepositStatus.needCheckFuActive()) {
            fetchAccAndDepositStatus()
        }
    }

    /**
     * Each type's component is initialized on demand by getComponent. Every rate request is
     * retried up to 3 times, and its result is not used here.
     */
    fun updateAllCcyRates(shouldRefresh: Boolean) {
        TradeAccountType.values().forEach {
            getComponent(it).getRepository().getCcyRate(shouldRefresh).
                    retry(3).subscribeWith {}
        }
    }

    /**
     * Uses the active component, first activating a resolved type if none is active.
     */
    fun updateCcyRate(shouldRefresh: Boolean = false) {
        getRepositoryOrInit().getRepository().getCcyRate(shouldRefresh).
                retry(3).subscribeWith {}
    }

    fun checkAccountState(accountType: TradeAccountType) {
        // Refetches when the user is logged in and the type has no account, has no deposit, or
        // futures activation still needs checking.
        if (this@TradeAccountManager.isUserLogin() &&
                (
                !this@TradeAccountManager.hasAccount(accountType) ||
                !hasDeposit(accountType) ||
                this@TradeAccountManager.accAndDepositStatus.needCheckFuActive())) {
            this@TradeAccountManager.fetchAccAndDepositStatus()
        }
    }

    private fun initAccount() {
        if (isAccountTypeSupported()) {
            // Passing null makes activation resolve the type from the status. Account numbers are
            // bound only after that.
            activateAccountType(null)
            this@TradeAccountManager.autoBindAccounts()
        }
    }

    /**
     * For AYERS and IB, a non-empty flAccount in the status is bound into that type's
     * TradeAccount. Any exception is printed and swallowed, so a failed bind does not stop
     * initAccount.
     */
    private fun autoBindAccounts() {
        try {
            val ayersStatus = accAndDepositStatus.ayersStatus
            val ibStatus = accAndDepositStatus.ibStatus

            if (ayersStatus?.flAccount?.isNotEmpty() == true) {
                this@TradeAccountManager.bindAccountNumber(TradeAccountType.AYERS.getTradeAccount(), accAndDepositStatus.ayersStatus?.flAccount, TradeAccountType.AYERS)
            }

            if (ibStatus?.flAccount?.isNotEmpty() == true) {
                this@TradeAccountManager.bindAccountNumber(TradeAccountType.IB.getTradeAccount(), accAndDepositStatus.ibStatus?.flAccount, TradeAccountType.IB)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Both getters are read again from the status on each access, so they follow every refresh.
     */
    val availableAccountTypes: List<TradeAccountType> get() = this.accAndDepositStatus.getAvilableAccType()

    val openedAccountTypes: List<TradeAccountType> get() = this.accAndDepositStatus.getOpenedAccType()

    val defaultAccountType: TradeAccountType get() {
        return TradeComponentRegistry.getDefaultAccountType()
    }

    /**
     * Null until some component has been activated.
     */
    val tradeAccount3: TradeAccount? get() {
        return this.repository?.getTradeAccount()
    }

    /**
     * Null whenever no component is active, whatever the account holds.
     */
    val tradeToken: String? get() {
        return if (this.tradeComponent != null) {
            this.tradeAccount3?.tradeToken
        } else {
            null
        }
    }

    val accName2: String get() {
        return this@TradeAccountManager.tradeAccount3?.accName ?: ""
    }

    /**
     * The default type is read at call time. Without an account, the name falls back to the type's
     * static extra.accName.
     */
    fun getAccountName(accountType: TradeAccountType = this@TradeAccountManager.getCurrentAccountType(), fullName: Boolean = false): String {
        return if (this@TradeAccountManager.hasAccount(accountType)) {
            val account = accountType.getTradeAccount()
            if (fullName) {
                account.fullAccName
            } else {
                account.accName
            }
        } else {
            accountType.extra.accName
        }
    }

    val currentAccount: String? get() {
        val account = this.tradeAccount3
        return if (account != null) {
            account.account
        } else {
            null
        }
    }

    /**
     * Fills in the account number only when it is empty, so an existing number is kept. The value
     * is decrypted with the TRADE_SYS key, and the raw value is stored if decryption throws. It is
     * then saved through that type's component. If that component is the active one, the LiveData
     * update reaches onChanged.
     */
    private fun bindAccountNumber(account: TradeAccount?, encryptedAccount: String?, accountType: TradeAccountType) {
        account?.run {
            if (this.account.isNullOrEmpty()) {
                try {
                    this.account = AesUtil.decrpyt(encryptedAccount, AesUtil.TRADE_SYS)
                } catch (ex: Throwable) {
                    // 解密失败时直接使用原值
                    this.account = encryptedAccount
                }
                this@TradeAccountManager.updateAccount(account, accountType)
            }
        }
    }

    /**
     * Does nothing when no component is active. Setting the LiveData value directly means this
     * must be called on the main thread.
     */
    fun saveAccount(tradeAccount: TradeAccount) {
        repository?.run {
            this.saveAccount(tradeAccount)
            getTradeLiveData()?.value = tradeAccount
        }
    }

    /**
     * Unlike saveAccount, this targets the component of the given type, initializing it if needed,
     * whether or not that type is the active one.
     */
    fun updateAccount(tradeAccount: TradeAccount, accountType: TradeAccountType) {
        val repo = getComponent(accountType).getRepository()
        repo.saveAccount(tradeAccount)
        repo.getTradeLiveData()?.value = tradeAccount
    }

    /**
     * Stores "1" or "0". postValue publishes asynchronously, so this may be called off the main
     * thread.
     */
    fun setCorpAct(value: Boolean) {
        CacheStore.putString("trade_file", "corp_act", if (value) "1" else "0")
        corpActLiveData.postValue(value)
    }

    val corpActLiveData = MutableLiveData<Boolean>()

    private fun loadCorpActFlag() {
        // A missing key defaults to "0", which reads as false.
        val cacheValue = CacheStore.getString("trade_file", "corp_act", "0")
        corpActLiveData.value = cacheValue == "1"
    }

    private val gson = Gson()

    // 首次访问时从缓存恢复，解析失败则使用空状态
    val accAndDepositStatus: TradeAccAndDepositStatus by lazy {
        val json = CacheStore.getString("trade_file", "trade_acc_status", "")
        var status: TradeAccAndDepositStatus? = null
        try {
             status = gson.fromJson(json, TradeAccAndDepositStatus::class.java)
        } catch (ex: Throwable) { }
        // A null parse result or a parse exception both fall back to a new empty status.
        if (status == null) {
            status = TradeAccAndDepositStatus()
        }
        statusLiveData.value = status
        status
    }

    val statusLiveData = MutableLiveData<TradeAccAndDepositStatus>()

    /**
     * Copies into the shared instance and republishes that same instance, so observers always get
     * one object. When called with accAndDepositStatus itself, the effect is only to republish and
     * save.
     */
    private fun saveStatus(status: TradeAccAndDepositStatus) {
        accAndDepositStatus.copy(status)
        statusLiveData.value = accAndDepositStatus
        this@TradeAccountManager.persistStatus()
    }

    private fun persistStatus() {
        val status = this@TradeAccountManager.accAndDepositStatus
        // Writes under the same key the lazy loader reads, so the next launch restores this state.
        CacheStore.putString("trade_file", "trade_acc_status", this@TradeAccountManager.gson.toJson(status))
    }

    val loadingLiveData = MutableLiveData<Boolean>()
    val accountTypeLiveData = SingleLiveData<TradeAccountType>()
    val tradeAccountEvent: LiveEvent<TradeAccount> = LiveEvent()

    /**
     * Starts as AYERS until activation picks a type from the status.
     */
    private var currentAccountType = TradeAccountType.AYERS

    fun getCurrentAccountType(): TradeAccountType = currentAccountType
    /**
     * Set while a switch is in progress and cleared at the start of activateAccountType.
     * isFuSupported reads it during that window.
     */
    private var pendingAccountType: TradeAccountType? = null

    /**
     * Does nothing for the current type. pendingAccountType is set first so isFuSupported answers
     * for the new type while reset runs. supportSecType must not be empty. reset(false) runs
     * before activation, so it resets the old component's session; observers are told only after
     * the new component is active.
     */
    fun switchAccountType(accountType: TradeAccountType) {
        if (accountType != this@TradeAccountManager.getCurrentAccountType()) {
            this@TradeAccountManager.pendingAccountType = accountType

            SecType.currentType = accountType.extra.supportSecType[0]
            this@TradeAccountManager.reset(false)
            this@TradeAccountManager.activateAccountType(accountType)
            this@TradeAccountManager.accountTypeLiveData.setValue(accountType)
        }
    }

    private var tradeComponent: AccountComponent? = null

    private fun resolveAccountType(): TradeAccountType? {
        // Returns null when the user is logged out or the status has no supported type, and
        // activation then does nothing.
        return if (userHelper.isLoggedIn() && isAccountTypeSupported()) {
            TradeAccountType.get(accAndDepositStatus)
        } else {
            null
        }
    }

    private fun activateAccountType(accountType: TradeAccountType? = null) {
        pendingAccountType = null

        val typeToUse = accountType ?: resolveAccountType()
        typeToUse?.run {
            // Rebuilds only when no component exists yet or the type changes, so repeated calls
            // for the same type cost nothing. The chosen type is saved as lastTradeAccountType.
            if (tradeComponent == null || this != currentAccountType) {
                SecType.currentType = this.extra.supportSecType[0]
                currentAccountType = this
                accAndDepositStatus.lastTradeAccountType = currentAccountType
                this@TradeAccountManager.persistStatus()

                // The old LiveData is unobserved first so onChanged only hears the active account.
                // observeForever delivers the new LiveData's current value at once if it has one.
                tradeComponent?.getRepository()?.getTradeLiveData()?.removeObserver(this@TradeAccountManager)
                val component = TradeComponentRegistry.getComponent(currentAccountType)
                component.init(this@TradeAccountManager.context)
                component.getRepository().getTradeLiveData().observeForever(this@TradeAccountManager)
                tradeComponent = component
            }
        }
    }

    private val repository get() = tradeComponent?.getRepository()

    fun isStockSupported(stock: Stock): Boolean {
        val ccy = TradeUtils.getCurrency(stock)!!
        TradeUtils.getSecType(stock)!!
        // Checks only the current account type, not every opened type.
        return this@TradeAccountManager.getCurrentAccountType().currencies.contains(ccy) &&
                this@TradeAccountManager.getCurrentAccountType().support(stock)
    }

    fun isSecTypeSupported(secType: SecType): Boolean {
        // && binds tighter than ||, so STK is always true, FUT is true only when futures are
        // supported, and every other type is false.
        return secType == SecType.STK || secType == SecType.FUT &&
                this@TradeAccountManager.isFuSupported()
    }

    fun isAccountTypeSupported(): Boolean {
        // Requires a login and a supported type in the status.
        return userHelper.isLoggedIn() && TradeAccountType.support(this@TradeAccountManager.accAndDepositStatus)
    }

    /**
     * During a switch, the pending type's own capability decides. Otherwise it needs an active
     * trade account and a status that marks the current type as futures-capable.
     */
    fun isFuSupported(): Boolean {
        if (pendingAccountType != null) {
            return pendingAccountType!!.support(SecType.FUT)
        } else {
            val account = this@TradeAccountManager.tradeAccount3
            return account != null && accAndDepositStatus.supportFu(currentAccountType)
        }
    }

    /**
     * Reads from that type's component, initializing it if needed, even when it is not the active
     * type.
     */
    fun getAccountNumberOf(accountType: TradeAccountType) : String? {
        val component = getComponent(accountType)
        return component.getRepository().getTradeAccount().account
    }

    /**
     * If nothing can be resolved, for example when logged out, tradeComponent stays null and the
     * !! throws.
     */
    fun getRepositoryOrInit(): AccountComponent {
        if (tradeComponent == null) {
            activateAccountType(null)
        }
        return tradeComponent!!
    }

    /**
     * Components come from the registry and are initialized once with the context that init
     * stored.
     */
    fun getComponent(type: TradeAccountType): AccountComponent {
        val component = TradeComponentRegistry.getComponent(type)
        if (!component.isInitialized()) {
            component.init(context)
        }
        return component
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTradeCodeEvent(event: TextHolder) {
        // Login state and account number are read before the session and token are cleared. A user
        // who was logged in with an account is sent to login. A non-empty message is shown as a
        // toast.
        val isLogin = this.isLogin()
        HandlerState.resetSession()
        clearToken()
        if (!event.text.isNullOrEmpty()) {
            PriceFormatter.showToast(event.text!!)
        }

        if (isLogin && !currentAccount.isNullOrEmpty()) {
            controller.goLogin()
        }
    }
}
