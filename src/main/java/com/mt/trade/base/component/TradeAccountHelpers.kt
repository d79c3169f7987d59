/*
 * Top-level shortcuts to an account type's component. Most of them read through
 * TradeAccountManager.getRepositoryOrInit(). Those taking an account type look the component up
 * with TradeAccountManager.getComponent instead. Each getter resolves again on every access, and
 * nothing is cached here. The extension getTradeAccount carries its own JVM name because, once
 * compiled, it would have the same static signature as getTradeAccount(TradeAccountType).
 */
package com.mt.trade.base.component

import androidx.lifecycle.LiveData
import com.mt.trade.base.service.order.OrderInfoProvider
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.fund.FundGroupProvider
import com.mt.trade.base.module.portfolio.PortfolioManager

val currentAccountType: TradeAccountType
    get() = TradeAccountManager.getRepositoryOrInit().getAccountType()

val currentModule: TradeModule
    get() = TradeAccountManager.getRepositoryOrInit().getDataModule()

/**
 * For example, a margin account yields "deposit" and any other account yields "cash".
 */
val currentAccountTypeName: String
    get() = if (getTradeAccount().isMarginAcc()) "deposit" else "cash"

val currentCommonConfig: OrderInfoProvider
    get() = currentModule.getCommonConfig()

/**
 * Reads supportOrderType from the current account type's extra, not from the component.
 */
val supportOrderTypes: List<OrderType>
    get() = TradeAccountManager.getCurrentAccountType().extra.supportOrderType

val currentPortfolio: PortfolioManager
    get() = TradeAccountManager.getRepositoryOrInit().getPortfolioModel()

/**
 * The default argument is evaluated on each call, so leaving it out uses whichever account type is
 * current at that moment.
 */
fun getTradeAccount(accountType: TradeAccountType = TradeAccountManager.getCurrentAccountType()): TradeAccount =
    TradeAccountManager.getComponent(accountType).getRepository().getTradeAccount()

fun observeTradeAccount(accountType: TradeAccountType = TradeAccountManager.getCurrentAccountType()): LiveData<TradeAccount> =
    TradeAccountManager.getComponent(accountType).getRepository().getTradeLiveData()

val currentFundModel: FundGroupProvider
    get() = TradeAccountManager.getRepositoryOrInit().getFundModel()

val currentProvider: UiModule
    get() = TradeAccountManager.getRepositoryOrInit().getUiModule()

fun getProvider(accountType: TradeAccountType) =
    TradeAccountManager.getComponent(accountType).getUiModule()

/**
 * The trade account of this account type, as getTradeAccount(type).
 */
@JvmName("getTradeAccountOf")
fun TradeAccountType.getTradeAccount(): TradeAccount = getTradeAccount(this)
