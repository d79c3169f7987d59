/*
 * Holds one status for each of two account types and answers which types are opened, funded or
 * futures-capable by delegating to each TradeAccStatus, where a null status counts as absent.
 * Calls that leave the type out fall back on TradeAccountManager's current type, and
 * getAvilableAccType also reads login state through getTradeAccount, so results depend on global
 * state beyond these fields. @Expose marks the three fields for a Gson instance set to serialize
 * only exposed fields.
 */
package com.mt.trade.base.data.entity

import com.google.gson.annotations.Expose
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.TradeAccountType.AYERS
import com.mt.trade.base.data.entity.TradeAccountType.IB
import com.mt.trade.base.module.account.TradeAccountManager

data class TradeAccAndDepositStatus(
        @Expose
        var ayersStatus: TradeAccStatus? = null,
        @Expose
        var ibStatus: TradeAccStatus? = null,

        @Expose
        var lastTradeAccountType: TradeAccountType? = null,
) {

        /**
         * Resets the nested statuses in place, skips null ones and keeps lastTradeAccountType.
         */
        fun clear() {
                ibStatus?.clear()
                ayersStatus?.clear()
        }

        /**
         * Takes the other object's status references as they are and leaves lastTradeAccountType
         * unchanged.
         */
        fun copy(status: TradeAccAndDepositStatus) {
                ayersStatus = status.ayersStatus
                ibStatus = status.ibStatus
        }

        fun fuAccActive() = ibStatus?.futActive() ?: false
        /**
         * Any type other than IB reads the AYERS status.
         */
        fun getAccount(tradeAccountType: TradeAccountType) = if (tradeAccountType == IB) ibStatus?.flAccount else ayersStatus?.flAccount

        fun getAvilableAccType(): MutableList<TradeAccountType> {
                val list = mutableListOf<TradeAccountType>()
                ayersStatus?.let {
                        if (it.hasDeposit()) {
                                list.add(AYERS)
                        }
                }
                ibStatus?.let {
                        if (it.hasDeposit()) {
                                list.add(IB)
                        }
                }
                // Moves the last used type to the front only when it is logged in and both types
                // are funded. For example, [AYERS, IB] with IB as the last type becomes [IB,
                // AYERS].
                lastTradeAccountType?.let {
                        if (getTradeAccount(it).isLogin() && list.size > 1) {
                                if (list.contains(it)) {
                                        list.remove(it)
                                        list.add(0, it)
                                }
                        }
                }
                return list
        }

        fun getOpenedAccType(): MutableList<TradeAccountType> {
                val list = mutableListOf<TradeAccountType>()
                ayersStatus?.let {
                        if (it.hasAccount()) {
                                list.add(AYERS)
                        }
                }
                ibStatus?.let {
                        if (it.hasAccount()) {
                                list.add(IB)
                        }
                }
                return list
        }

        fun getStatus(accountType: TradeAccountType): TradeAccStatus? {
                return if (accountType == AYERS) {
                        ayersStatus
                } else {
                        ibStatus
                }
        }

        fun hasAccount(): Boolean {
                // True when either flAccount is non-null and non-empty; a null status counts as
                // having no account.
                return !ayersStatus?.flAccount.isNullOrEmpty() || !ibStatus?.flAccount.isNullOrEmpty()
        }

        fun hasDeposit(): Boolean {
                return ibStatus?.hasDeposit() ?: false || ayersStatus?.hasDeposit() ?: false
        }

        fun hasFuAcc() = ibStatus?.hasAccount() ?: false && ibStatus?.supportFu() ?: false

        fun isEmpty(): Boolean {
                // A null status counts as empty, so two null statuses give true.
                return ibStatus?.isEmpty() ?: true && ayersStatus?.isEmpty() ?: true
        }

        fun needCheckFuActive(): Boolean {
                return !ibStatus?.flAccount.isNullOrEmpty() && ibStatus?.supportFu() == false
        }

        fun supportFu(tradeAccountType: TradeAccountType = TradeAccountManager.getCurrentAccountType()): Boolean {
                // Only a non-AYERS type can report futures support; AYERS always gives false.
                return if (tradeAccountType != AYERS) {
                        ibStatus?.supportFu() ?: false
                } else {
                        false
                }
        }

        /**
         * As in getStatus(type), any current type other than AYERS selects the IB status.
         */
        fun getStatus(): TradeAccStatus? = if (TradeAccountManager.getCurrentAccountType() == AYERS) ayersStatus else ibStatus

}
