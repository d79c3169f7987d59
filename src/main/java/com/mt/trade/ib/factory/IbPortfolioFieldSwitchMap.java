/*
 * A table indexed by PortfolioField ordinal in which only TODAY_CHANGE is set, to 1, and every
 * other field reads 0.
 */
package com.mt.trade.ib.factory;

import com.mt.trade.base.data.entity.PortfolioField;

/**
 * IB持仓字段映射map
 */
public final class IbPortfolioFieldSwitchMap {
    public static final int[] $SwitchMap$com$mt$trade$base$data$entity$PortfolioField = new int[PortfolioField.values().length];

    static {
        $SwitchMap$com$mt$trade$base$data$entity$PortfolioField[PortfolioField.TODAY_CHANGE.ordinal()] = 1;
    }
}
