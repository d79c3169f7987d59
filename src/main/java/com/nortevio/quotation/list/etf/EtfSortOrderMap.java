package com.nortevio.quotation.list.etf;

import com.nortevio.quotation.list.model.SortOrder;

// Maps SortOrder ordinals to switch case labels.
public final class EtfSortOrderMap {
    /**
     * Sized by SortOrder.values(), so every ordinal is a valid index; unlisted constants stay 0 and
     * match no case.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$SortType = new int[SortOrder.values().length];

    static {
        // Labels start at 1 so the default 0 never matches a handled constant.
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.DEFAULT.ordinal()] = 1;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.ASC.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.DES.ordinal()] = 3;
    }
}
