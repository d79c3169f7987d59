package com.mt.trader.app.module.setctor.fragment;

import com.nortevio.quotation.list.model.SortType;

public final class SortOrderSwitchMap {
    /**
     * Indexed by SortType ordinal and holding case numbers 1 to 3. Any other ordinal stays 0.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$SortType = new int[SortType.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DEFAULT.ordinal()] = 1;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.ASC.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DES.ordinal()] = 3;
    }

    public SortOrderSwitchMap() {
    }

}
