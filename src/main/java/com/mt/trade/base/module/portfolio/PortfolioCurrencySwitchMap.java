/*
 * A table indexed by TradeCurrency ordinal and sized to the enum. USD maps to 1, HKD maps to 2,
 * and every remaining currency keeps the default 0.
 */
package com.mt.trade.base.module.portfolio;

import com.mt.trade.base.data.entity.TradeCurrency;

/**
 * TradeCurrency 的 switch 序号映射表
 */
public final class PortfolioCurrencySwitchMap {
    public static final int[] $SwitchMap$com$mt$trade$base$data$entity$TradeCurrency = new int[TradeCurrency.values().length];

    static {
        $SwitchMap$com$mt$trade$base$data$entity$TradeCurrency[TradeCurrency.USD.ordinal()] = 1;
        $SwitchMap$com$mt$trade$base$data$entity$TradeCurrency[TradeCurrency.HKD.ordinal()] = 2;
    }
}
