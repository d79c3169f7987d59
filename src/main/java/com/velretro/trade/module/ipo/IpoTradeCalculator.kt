/*
 * Stateless formulas for IPO subscription charges, financing interest and net amounts, read from
 * an IpoAllocator's position, loan ratio and fund parameters.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply

object IpoTradeCalculator {

    fun calcCharge(ipo: Ipo, apply: IpoApply): Double {
        return ipo.getCharge(apply.buyType)
    }

    fun calcChargeForModel(tradeModel: IpoAllocator): Double {
        return tradeModel.ipo.getCharge(tradeModel.applyType)
    }

    // 融资金额 × 年利率(%) ÷ 365 × 天数
    fun calcDailyInterest(tradeModel: IpoAllocator): Double {
        // Example: amount 10000 with loanRatio 90 finances 9000, so annualRate 3.65 over 7 days
        // gives 9000 × 3.65 / 100 / 365 × 7 = 6.3.
        return calcRatioAmount(tradeModel) * tradeModel.fundParams.annualRate / 100 / 365 * tradeModel.fundParams.days
    }

    fun calcRatioAmount(tradeModel: IpoAllocator): Double {
        // A null loanRatio counts as 0, so nothing is financed.
        return tradeModel.position.amount * (tradeModel.loanRatio ?: 0.0) / 100
    }

    fun calcNetAmount(tradeModel: IpoAllocator): Double {
        // Based on minAmount, not the position amount; a ratio of 90 leaves 10% of it.
        return tradeModel.minAmount * (1 - (tradeModel.loanRatio ?: 0.0) / 100)
    }

    fun calcNetRatioAmount(tradeModel: IpoAllocator): Double {
        return tradeModel.position.amount * (1 - (tradeModel.loanRatio ?: 0.0) / 100)
    }

    // 计算申购商品价款
    fun calcTotal(tradeModel: IpoAllocator): Double {
        return tradeModel.reserveLimit + tradeModel.position.amount
    }
}
