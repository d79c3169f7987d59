package com.nortevio.quotation.list.gm.function.order;

import com.nortevio.quotation.list.model.SortType;

// Maps SortType ordinals to switch case labels.
public final class GmOrderSortMap {
    /**
     * Indexed by SortType ordinal; a constant added later stays 0 and takes the switch default.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$SortType = new int[SortType.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DEFAULT.ordinal()] = 1;
        // Labels begin at 1, leaving 0 for unhandled constants.
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.ASC.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DES.ordinal()] = 3;
    }
}
