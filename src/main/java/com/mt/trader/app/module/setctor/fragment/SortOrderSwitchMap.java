/*
 * Maps each SortOrder constant, by ordinal, to a small int so that a switch on sort order can use
 * int cases; the table is filled once when the class loads and read directly through the public
 * array.
 */
package com.mt.trader.app.module.setctor.fragment;

import com.nortevio.quotation.list.model.SortOrder;

public final class SortOrderSwitchMap {
    /**
     * Indexed by SortOrder ordinal and holding case numbers 1 to 3. Any other ordinal stays 0.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$SortType = new int[SortOrder.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.DEFAULT.ordinal()] = 1;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.ASC.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.DES.ordinal()] = 3;
    }

    public SortOrderSwitchMap() {
    }

}
