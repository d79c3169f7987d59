package com.nortevio.quotation.list.rank;

import com.nortevio.quotation.list.model.SortType;

// Maps SortType ordinals to switch case labels.
public final class RankSortOrderMap {
    /**
     * Indexed by SortType ordinal; a constant added later stays 0 and takes the switch default.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$SortType = new int[SortType.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DEFAULT.ordinal()] = 1;
        // ASC is label 2 and DES 3 in this switch.
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.ASC.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DES.ordinal()] = 3;
    }
}
