/*
 * Picks how many shares of one IPO to apply for under a funding mode (cash, loan or one-hand loan)
 * and turns that choice into an IpoApply. The constructor copies the IPO's rates, caps and
 * reservation data into fundParams, picks a starting mode and sorts the IPO's quantity tiers by
 * ascending amount, which each allocate method relies on. reallocate, called directly or through
 * setApplyType, dispatches to one allocate method per mode; each fills that mode's IpoPositionInfo
 * once, keeps it and selects a position through setPosition. setPosition and setPositionMode
 * recompute the derived limits through IpoTradeCalculator, which can then re-evaluate
 * affordability.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.IpoQty
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.TradeUtils

/**
 * The ipo passed in is modified as well: its tier list is re-sorted and its tradingUnit and
 * releasedInfo.minQty can be overwritten.
 */
class IpoAllocator(val ipo: Ipo) {
    /**
     * Built from ipo in the constructor and read by every amount calculation here, including the
     * caps marginCap and cashCap that are held back from available funds.
     */
    val fundParams: IpoAccountState
    /**
     * One stored allocation per mode; each is filled on the first allocate call for that mode and
     * reused on later calls without being recomputed.
     */
    private val cashPositions: IpoPositionInfo
    private val loanPositions: IpoPositionInfo
    private val oneHandLoanPositions : IpoPositionInfo
    /**
     * These derived amounts are written only by refreshRatios; loanLimit is also the threshold
     * that updateAffordable uses for pre-order IPOs.
     */
    var cashLimit = 0.0
        private set
    var loanLimit = 0.0
        private set
    var marginLimit = 0.0
        private set
    var reserveLimit = 0.0
        private set
    var cushionAmount = 0.0
        private set
    /**
     * When false, reallocate clears the position and allocates nothing.
     */
    private var marginLoanSupported = false
    var isMarginLoanSupported: Boolean
        get() = marginLoanSupported
        set(value) {
            marginLoanSupported = value
        }
    /**
     * Set once the buy screen has applied the account's funds.
     */
    var fundLoaded: Boolean by this::marginLoanSupported

    /**
     * fundLoaded delegates to marginLoanSupported, so this reads the same field as
     * isMarginLoanSupported, and setting either one changes both.
     */
    fun isFundLoaded(): Boolean = fundLoaded

    /**
     * Set by updateAffordable; the allocate methods use it to choose between the primary position
     * and the cheapest pending one.
     */
    private var affordable = false
    val isAffordable: Boolean
        get() = affordable
    private var chargeValid = true
    val isChargeValid: Boolean
        get() = chargeValid
    var applyType:IpoApply.TYPE  = IpoApply.TYPE.CASH
        /**
         * The private setter gets another JVM name so that it does not clash with the public
         * setApplyType function; the same holds for position and setPosition.
         */
        @JvmName("assignApplyType") private set
    /**
     * Depends on the current applyType, so its value changes whenever the mode is switched.
     */
    val funds: Double
        get() {
            return fundParams.availableAmount(applyType)
        }
    var position = IpoPosition.empty
        @JvmName("assignPosition") private set
    /**
     * Any type other than CASH or LOAN maps to the one-hand loan allocation.
     */
    val currentPositions: IpoPositionInfo
        get() = if (applyType == IpoApply.TYPE.CASH) cashPositions else if (applyType == IpoApply.TYPE.LOAN) loanPositions else oneHandLoanPositions

    val cushion: Double
        get() {
            val info = fundParams.releasedInfo
            // Falls back to 0.0 when there is no release info or no cushion value.
            return TradeUtils.toDoubleOrDefault(info?.cushion, 0.0)
        }
    /**
     * A percentage that grosses own funds up into total buying power. Before the price is loaded,
     * a one-hand loan prefers upperBound and falls back to lowerBound, and other modes use
     * lowerBound; after that, fundParams.cashLimit is used. It may be null, and callers treat null
     * as 0.
     */
    val loanRatio: Double?
        get() =
            if (!fundParams.priceLoaded) {
                if (applyType == IpoApply.TYPE.ONE_HAND_LOAN)
                    fundParams.upperBound ?: fundParams.lowerBound
                else
                    fundParams.lowerBound
            } else {
                fundParams.cashLimit
            }
    private val filteredQtys : MutableList<IpoQty>
    init {
        // Text fields are parsed with a 0.0 default; the two loan ratio bounds are assigned only
        // when their text is non-empty.
        fundParams = IpoAccountState().apply {
            annualRate = TradeUtils.toDoubleOrDefault(ipo.interestRate, 0.0)
            if (!ipo.otherLoanRatio.isNullOrEmpty()) {
                lowerBound = TradeUtils.toDoubleOrDefault(ipo.otherLoanRatio, 0.0)
            }
            if (!ipo.otherLoanRatioTwo.isNullOrEmpty()) {
                upperBound = TradeUtils.toDoubleOrDefault(ipo.otherLoanRatioTwo, 0.0)
            }
            days = TradeUtils.toDoubleOrDefault(ipo.interestDay, 0.0)
            // Inside apply this assigns the receiver's cashLimit, not this allocator's; loanRatio
            // reads it back as fundParams.cashLimit.
            cashLimit = TradeUtils.toDoubleOrDefault(ipo.maxMarginRatio, 0.0)
            marginCap = TradeUtils.toDoubleOrDefault(ipo.charge, 0.0)
            if (ipo.charge.isNullOrEmpty()) {
                chargeValid = false
            }
            cashCap = TradeUtils.toDoubleOrDefault(ipo.loanCharge, 0.0)
            clearBuyLimit(TradeUtils.toDoubleOrDefault(ipo.allotPrice, 0.0))
        }
        cashPositions = IpoPositionInfo(IpoApply.TYPE.CASH)
        loanPositions = IpoPositionInfo(IpoApply.TYPE.LOAN)
        oneHandLoanPositions = IpoPositionInfo(IpoApply.TYPE.ONE_HAND_LOAN)
        filteredQtys = mutableListOf()
        position = IpoPosition.empty

        fundParams.apply {
            marginEnabled = ipo.supportMarginLoan()
            priceLoaded = ipo.isPreOrder
            reserveInfo = ipo.reserveInfo
            releasedInfo = ipo.releasedInfo
            // A pre-order IPO starts in loan mode.
            if (priceLoaded) {
                resetAllotType(IpoApply.TYPE.LOAN)
                applyType = IpoApply.TYPE.LOAN
            } else {
                val reservationExpireTime = ipo.reserveInfo?.expireTime ?: 0L
                val accountState =
                    TradeAccountManager.getComponent(TradeAccountType.ipoAccount())
                var tradeTime = accountState.getRepository().getTradeTime()
                // If the account repository reports no trade time, the device clock is used
                // instead.
                if (tradeTime == 0L) {
                    tradeTime = System.currentTimeMillis()
                }
                // Cash mode is preselected only while a reservation is still open. For example,
                // expireTime 1000 with tradeTime 900 gives true, while a missing expiry (0) never
                // does.
                autoFill = (reservationExpireTime > 0 && tradeTime < reservationExpireTime)
                if (autoFill) {
                    resetAllotType(IpoApply.TYPE.CASH)
                    applyType = IpoApply.TYPE.CASH
                }
                // Needs both the one-hand flag in the release info and margin loan support.
                confirmed = (ipo.releasedInfo?.oneHand ?:false) && marginEnabled
            }
            // The tiers are sorted by ascending amount, with missing amounts counted as 0, so
            // allocate methods walk from the end to find the largest affordable tier and treat
            // index 0 as the cheapest.
            ipo.ipoQtyList = ipo.ipoQtyList?.sortedWith(AmountComparator())
        }
    }

    private fun allocateCash(allowedQtyList: List<IpoQty>) {
        // Reuse the stored allocation and only fill an empty selection, so a position the user
        // picked survives repeated reallocate calls.
        if (!cashPositions.isAllPositionsEmpty()) {
            if (position.qty == 0L) {
                setPosition(cashPositions.primary)
            }
            return
        }
        val fundsReserved = fundParams.marginCap
        val funds = funds
        // Lots are qty divided by the trading unit using integer division; a missing or zero unit
        // counts as 1.
        val minPositionQty = ipo.tradingUnit?.takeIf { it != 0L } ?: 1L
        // Example: funds 10000 and marginCap 100 give a full limit of 9900 and a half limit of
        // 4900.
        val remainingCapital = funds - fundsReserved
        val halfRemainingCapital = funds / 2 - fundsReserved

        // With amounts [2000, 5000, 12000] and those limits, 12000 is skipped, 5000 becomes
        // primary, and 2000 is appended and also becomes secondary because it fits within 4900.
        for (idx in allowedQtyList.indices.reversed()) {
            val item = allowedQtyList[idx]
            val neededAmount = item.amount?.toDouble() ?: 0.0
            val targetQty = (item.qty?.toLong() ?: 0L)

            when {
                cashPositions.primary == IpoPosition.empty -> {
                    if (remainingCapital >= neededAmount) {
                        cashPositions.primary = IpoPosition(
                            qty = targetQty,
                            lots = targetQty / minPositionQty,
                            amount = neededAmount
                        )
                        cashPositions.allPositions.add(cashPositions.primary)
                    } else {
                        continue
                    }
                }

                // Always true once a primary exists, so every cheaper tier after it is appended.
                cashPositions.allPositions.size > 0 -> {
                    cashPositions.allPositions.add(
                        element = IpoPosition(
                            qty = targetQty,
                            lots =  targetQty / minPositionQty,
                            amount = neededAmount
                        )
                    )
                }
            }
            // Secondary is the largest tier that fits within the half limit; it is only checked
            // for tiers at or below the primary.
            if (cashPositions.secondary == IpoPosition.empty && halfRemainingCapital >= neededAmount) {
                cashPositions.secondary = IpoPosition(
                    qty = targetQty,
                    lots = targetQty / minPositionQty,
                    amount = neededAmount
                )
            }
        }
        // Turns the descending walk back into ascending order.
        cashPositions.allPositions.reverse()
        // Pending lists every tier, including ones the funds cannot cover.
        cashPositions.pendingPositions = allowedQtyList.map { item ->
            val neededAmount = TradeUtils.toDouble(item.amount)
            val targetQty = TradeUtils.toLong(item.qty)
            IpoPosition(targetQty, targetQty / minPositionQty, neededAmount)
        }
        // If unaffordable, the cheapest pending tier is shown instead of the primary.
        if (affordable) {
            setPosition(cashPositions.primary)
        } else {
            setPosition(
                if (cashPositions.pendingPositions.isNotEmpty())
                    cashPositions.pendingPositions[0]
                else
                    IpoPosition.empty
            )
        }
    }

    private fun allocateLoan(allowedQtyList: List<IpoQty>) {
        if (!loanPositions.isAllPositionsEmpty()) {
            if (position.qty == 0L) {
                setPosition(loanPositions.primary)
            }
            return
        }
        // Loan mode holds back both caps, while cash mode holds back only marginCap.
        val fundsReserved = fundParams.marginCap + fundParams.cashCap
        val minPositionQty = ipo.tradingUnit?.takeIf { it != 0L} ?: 1L

        // Pre-order: keep the largest tier within [minReservationAmount, reservationAmount], plus
        // its nearest larger neighbour and, on an exact match, the next cheaper tier. Example:
        // with tiers [1000, 2000, 3000, 4000], min 1500 and reserve 3000, the result is [2000,
        // 3000, 4000] and 2000 is selected.
        if (fundParams.priceLoaded) {
            val reserveAmount =
                TradeUtils.toDoubleOrDefault(fundParams.reserveInfo?.reservationAmount, 0.0)
            val minAmount =
                TradeUtils.toDoubleOrDefault(fundParams.reserveInfo?.minReservationAmount, 0.0)

            var lastIndex = allowedQtyList.size - 1
            var largerAmount: IpoPosition? = null
            var previousLarger: IpoPosition? = null
            var matchedExact = false
            while (true) {
                if (lastIndex < 0) {
                    // no entry within the reservation range: use the one before the last larger entry
                    largerAmount = previousLarger
                    break
                }
                val item = allowedQtyList[lastIndex]
                val targetQty = TradeUtils.toLong(item.qty)
                val neededAmount = TradeUtils.toDouble(item.amount)
                // Tiers below the minimum end the search without adding anything, and lastIndex -1
                // blocks the exact-match extra below.
                if (neededAmount < minAmount) {
                    lastIndex = -1
                    break
                }
                val position = IpoPosition(
                    qty = targetQty,
                    lots = targetQty / minPositionQty,
                    amount = neededAmount
                )
                if (neededAmount >= minAmount && neededAmount <= reserveAmount) {
                    loanPositions.allPositions.add(position)
                    if (neededAmount == reserveAmount) {
                        matchedExact = true
                    }
                    break
                }
                // This tier exceeds the reservation, so it becomes the nearest larger tier and the
                // previous one moves into previousLarger.
                lastIndex--
                previousLarger = largerAmount
                largerAmount = position
            }
            // No tier fell within range, so only the larger neighbour (if any) is offered.
            if (loanPositions.allPositions.isEmpty()) {
                largerAmount?.let {loanPositions.allPositions.add(element = it.copy())}
            } else {
                largerAmount?.let {loanPositions.allPositions.add(0,it.copy())}
                // lastIndex > 0 ensures that a cheaper tier exists below the exact match.
                if (lastIndex > 0 && matchedExact) {
                    val item = allowedQtyList[lastIndex - 1]
                    val targetQty = TradeUtils.toLong(item.qty)
                    val neededAmount = TradeUtils.toDouble(item.amount)
                    if (neededAmount >= minAmount) {
                        loanPositions.allPositions.add(IpoPosition(
                            qty = targetQty,
                            lots = targetQty / minPositionQty,
                            amount = neededAmount
                        ))
                    }
                }
            }
            // The list was built largest-first, so index 0 becomes the cheapest after reversing.
            loanPositions.allPositions.reverse()
            // Pending and all positions share one list object here, so a change to either shows in
            // both.
            loanPositions.pendingPositions = loanPositions.allPositions
            if (loanPositions.allPositions.size >= 1) {
                setPosition(loanPositions.allPositions[0])
            }
            return
        }

        // Example: available 10000, reserved 200 and ratio 90 give 9800 / 0.1 = 98000 total, and a
        // half limit of (5000 - 200) / 0.1 = 48000.
        val checkAmount = fundParams.availableAmount(IpoApply.TYPE.LOAN) - fundsReserved
        val selectedRatio = loanRatio ?: 0.0
        val funds = fundParams.availableAmount(IpoApply.TYPE.LOAN)
        val totalLimit = checkAmount / (1 - selectedRatio / 100)
        val halfLimit = funds / 2 - fundsReserved
        val halfTotalLimit = halfLimit / (1 - selectedRatio / 100)

        // Uses the filtered tiers rather than the argument; the returned list is the shared
        // filteredQtys field, which the next filterQtys call clears.
        val targetQtys = filterQtys()

        for (idx in targetQtys.indices.reversed()) {
            val item = targetQtys[idx]
            val neededAmount = TradeUtils.toDouble(item.amount)
            val targetQty = TradeUtils.toLong(item.qty)

            when {
                loanPositions.primary == IpoPosition.empty -> {
                    if (totalLimit >= neededAmount) {
                        loanPositions.primary = IpoPosition(
                            qty = targetQty,
                            lots = targetQty / minPositionQty,
                            amount = neededAmount
                        )
                        loanPositions.allPositions.add(loanPositions.primary)
                    } else {
                        continue
                    }
                }
                else -> {
                    loanPositions.allPositions.add(
                        IpoPosition(
                            qty = targetQty,
                            lots = targetQty / minPositionQty,
                            amount = neededAmount
                        )
                    )
                }
            }

            if (loanPositions.secondary == IpoPosition.empty && halfTotalLimit >= neededAmount) {
                loanPositions.secondary = IpoPosition(
                    qty = targetQty,
                    lots = targetQty / minPositionQty,
                    amount = neededAmount
                )
            }
        }
        loanPositions.allPositions.reverse()
        // Built from the filtered tiers, so tiers below the release minimum are never pending.
        loanPositions.pendingPositions = targetQtys.map { item ->
            val neededAmount = item.amount?.toDouble() ?: 0.0
            val targetQty = item.qty?.toLong() ?: 0L
            IpoPosition(targetQty, targetQty / minPositionQty, neededAmount)
        }
        if (affordable) {
            setPosition(loanPositions.primary)
        } else {
            setPosition(
                if (loanPositions.pendingPositions.isNotEmpty())
                    loanPositions.pendingPositions[0]
                else
                    IpoPosition.empty
            )
        }
    }

    private fun allocateOneHandLoan(allowedQtyList: List<IpoQty>) {
        if (!oneHandLoanPositions.isAllPositionsEmpty()) {
            if (position.qty == 0L) {
                setPosition(oneHandLoanPositions.primary)
            }
            return
        }
        // first() needs a non-empty list, which reallocate ensures by returning early on empty;
        // the cheapest tier is taken as a single lot.
        allowedQtyList.first().let {
           val qty =  TradeUtils.toLong(it.qty)
            val neededAmount = TradeUtils.toDouble(it.amount)
            oneHandLoanPositions.primary = IpoPosition(qty, 1L, neededAmount)
            oneHandLoanPositions.allPositions = mutableListOf(oneHandLoanPositions.primary)
            oneHandLoanPositions.pendingPositions = oneHandLoanPositions.allPositions
            setPosition(oneHandLoanPositions.primary)
        }
    }

    private fun updateAffordable(): Boolean {
        affordable = if (fundParams.priceLoaded) {
            val extendLimit = this.loanLimit
            // Pre-order: funds left after both caps must reach loanLimit as last set by
            // refreshRatios, which reflects the previously selected position.
            val checkAmount = fundParams.availableAmount(applyType) - availableFunds(applyType)
            checkAmount >= extendLimit
        } else {
            val minimalQty = minAmount
            // Otherwise, buying power must cover the cheapest allowed tier.
            remainingQty(applyType) >= minimalQty
        }
        return affordable
    }

    /**
     * Each selection change goes through here so the shown amounts match the position.
     */
    private fun refreshRatios() {
        cashLimit = IpoTradeCalculator.calcRatioAmount(this)
        loanLimit = IpoTradeCalculator.calcNetRatioAmount(this)
        marginLimit = IpoTradeCalculator.calcDailyInterest(this)
        reserveLimit = IpoTradeCalculator.calcChargeForModel(this)
        // cushionAmount stays 0 while nothing is selected.
        cushionAmount = if (position == IpoPosition.empty) 0.0 else IpoTradeCalculator.calcTotal(this)

        // Affordability is only re-checked when there is a real position to pay for.
        if (marginLoanSupported && hasTradingUnit() && position != IpoPosition.empty) {
            updateAffordable()
        }
    }

    val minAmount: Double
        get() = if (applyType != IpoApply.TYPE.LOAN) {
            ipo.getMinAmount()
        } else {
            // For loan mode this is the cheapest filtered tier, or 0 when there are none.
            filterQtys().minByOrNull { item -> item.amount?.toDouble() ?: 0.0 }?.amount?.toDouble() ?: 0.0
        }

    /**
     * Tiers are kept by the release minimum quantity. If some tier equals releasedInfo.minQty,
     * only tiers with qty at least fundParams.minQty stay. Otherwise all tiers stay and
     * releasedInfo.minQty is overwritten with the IPO's minimum quantity.
     */
    private fun filterQtys(): MutableList<IpoQty> {
        filteredQtys.clear()
        val hasMatchingQty = ipo.ipoQtyList?.filter { item -> item.qty == fundParams.releasedInfo?.minQty }?.let { it.size > 0 } ?: false
        var backup: IpoQty? = null
        ipo.ipoQtyList?.forEach {
            backup = it
            if (!hasMatchingQty || (hasMatchingQty && TradeUtils.toInteger(it.qty) >= fundParams.minQty)) {
                filteredQtys.add(it)
            }
        }
        if (!hasMatchingQty) {
            fundParams.releasedInfo?.minQty = ipo.getMinQty().toString()
        }
        // If the filter removed everything, the last tier is kept, which is the most expensive one
        // given the ascending sort.
        if (filteredQtys.isEmpty() && backup != null) {
            filteredQtys.add(backup!!)
        }
        return filteredQtys
    }

    /**
     * Returns the amount held back for a mode: cash holds back marginCap, and loan modes add
     * cashCap.
     */
    private fun availableFunds(type: IpoApply.TYPE): Double {
        return if (type == IpoApply.TYPE.CASH) {
            fundParams.marginCap
        } else {
            fundParams.marginCap + fundParams.cashCap
        }
    }

    /**
     * Returns an amount, not a share count. funds follows the current applyType rather than the
     * type argument; loan modes divide by (1 - ratio/100), so 9800 at 90% gives 98000.
     */
    private fun remainingQty(type: IpoApply.TYPE): Double {
        val checkAmount = availableFunds(type)
        return if (type == IpoApply.TYPE.CASH) {
            funds - checkAmount
        } else {
            val selectedRatio = loanRatio ?: 0.0
            (funds - checkAmount) / (1 - selectedRatio / 100)
        }
    }

    private fun hasTradingUnit(): Boolean = ipo.tradingUnit != null && ipo.tradingUnit != 0L

    fun reallocate() {
        // The trading unit is reset from the IPO's minimum quantity before anything reads it.
        ipo.tradingUnit = ipo.getMinQty()
        // Runs before allocation because the allocate methods read affordable to choose their
        // selection.
        updateAffordable()
        if (!marginLoanSupported || !hasTradingUnit()) {
            setPosition(IpoPosition.empty)
        }
        val qtyList = ipo.ipoQtyList ?: emptyList()
        // Stops here so allocateOneHandLoan never sees an empty list.
        if (qtyList.isEmpty()) {
            return
        }
        if (marginLoanSupported && hasTradingUnit()) {
            when(applyType) {
                IpoApply.TYPE.CASH -> { allocateCash(qtyList) }
                IpoApply.TYPE.LOAN -> { allocateLoan(qtyList) }
                else -> {allocateOneHandLoan(qtyList)}
            }
        }
    }

    fun setApplyType(type: IpoApply.TYPE) {
        // Clearing the position on a real change lets the mode's stored allocation select its
        // primary; re-selecting the same mode keeps the current choice.
        if (applyType != type) {
            position = IpoPosition.empty
        }
        applyType = type
        reallocate()
    }

    fun setPositionMode(index: Int) {
        // Index 3 leaves the current position and limits untouched; 1 selects primary, 2 selects
        // secondary, and any other index clears the selection.
        if (index == 3) {
            return
        }
       position = when (index) {
            1 -> {
                currentPositions.primary
            }
            2 -> {
                currentPositions.secondary
            }
            else -> {
                IpoPosition.empty
            }
        }
        refreshRatios()
    }

    fun setPosition(position: IpoPosition) {
        this.position = position
        refreshRatios()
    }

    /**
     * The quantity comes from the selected position, so an empty selection produces that
     * position's quantity as text.
     */
    fun buildApply(): IpoApply {
        return IpoApply().apply {
            name = ipo.name
            exchangeCode = ipo.exchangeCode
            productCode = ipo.productCode
            ipoId = ipo.ipoId
            qty = position.qty.toString()
            // The loan ratio is sent only for loan modes.
            if (applyType == IpoApply.TYPE.LOAN || applyType == IpoApply.TYPE.ONE_HAND_LOAN) {
                loanRatio = this@IpoAllocator.loanRatio.toString()
            }
        }
    }

    /**
     * The type parameter is unchecked; it only works on IpoQty items because of the casts, and
     * missing amounts sort as 0.
     */
    class AmountComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as IpoQty).amount?.toDouble() ?: 0.0, (o2 as IpoQty).amount?.toDouble() ?: 0.0)
        }
    }
}
