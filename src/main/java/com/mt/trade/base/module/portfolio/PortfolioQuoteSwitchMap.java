/*
 * A table sized to and indexed by MarketStatus ordinal. PRE maps to 1, POST maps to 2, and every
 * other status keeps the default 0.
 */
package com.mt.trade.base.module.portfolio;

import com.nortevio.quotedata.MarketStatus;

/**
 * TradingPeriod 的 switch 序号映射表
 */
public final class PortfolioQuoteSwitchMap {
    public static final int[] $SwitchMap$com$nortevio$quotedata$TradingPeriod = new int[MarketStatus.values().length];

    static {
        $SwitchMap$com$nortevio$quotedata$TradingPeriod[MarketStatus.PRE.ordinal()] = 1;
        $SwitchMap$com$nortevio$quotedata$TradingPeriod[MarketStatus.POST.ordinal()] = 2;
    }
}
