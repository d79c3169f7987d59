/*
 * Holds one account type's modules and builds its repository and portfolio manager lazily. The
 * first init creates both under the component's lock, then sets the volatile initialized flag.
 * Until then, logout and resetSession return at once. Getters that read repo, portModel or context
 * throw, because those lateinit fields are still unset.
 */
package com.mt.trade.base.component

import android.content.Context
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.repository.TradeDataRepository
import com.mt.trade.base.module.fund.FundGroupProvider
import com.mt.trade.base.module.portfolio.PortfolioManager
import com.mt.trade.base.module.portfolio.PortfolioModel

open class AccountComponent(
    private val accountType: TradeAccountType,
    private val dataModule: TradeModule,
    private val uiModule: UiModule,
    private val domainModule: DomainModule
) {
    private lateinit var context: Context
    private lateinit var repo: TradeDataRepository
    private lateinit var portModel: PortfolioManager

    @Volatile
    private var initialized: Boolean = false

    fun logout() {
        if (!initialized) return
        portModel.refresh()
        repo.logout()
        // Replaces the refreshed manager with a new one built over the same repository, as
        // resetSession also does.
        portModel = dataModule.providePortfolioModel(repo)
    }

    fun resetSession() {
        if (!initialized) return
        repo.clearToken()
        portModel.refresh()
        portModel = dataModule.providePortfolioModel(repo)
    }

    fun getAccountType() = accountType
    fun getDataModule() = dataModule
    fun getRepository() = synchronized(this) { repo }
    fun getDomainModule() = domainModule

    fun isInitialized() = initialized
    fun getPortfolioModel() = synchronized(this) { portModel }

    fun getPortfolioByType(type: String): PortfolioModel = synchronized(this) {
        portModel.getPortfolioModel(type)
    }

    fun getUiModule() = uiModule
    fun getFundModel(): FundGroupProvider = uiModule.createFundPresenter(context)

    fun init(context: Context) {
        synchronized(this) {
            this.context = context
            // A later init only swaps the context, which getFundModel then passes to the UI
            // module.
            if (initialized) {
                return
            }
            repo = dataModule.createRepository(context)
            portModel = dataModule.providePortfolioModel(repo)
            initialized = true
        }
    }
}
