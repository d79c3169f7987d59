package com.nortevio.quotation.list.etf;

import com.nortevio.quotation.list.model.SortType;

// Maps SortType ordinals to switch case labels.
public final class EtfSortOrderMap {
    /**
     * Sized by SortType.values(), so every ordinal is a valid index; unlisted constants stay 0 and
     * match no case.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$SortType = new int[SortType.values().length];

    static {
        // Labels start at 1 so the default 0 never matches a handled constant.
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DEFAULT.ordinal()] = 1;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.ASC.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DES.ordinal()] = 3;
    }
}
