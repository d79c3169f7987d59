package com.nortevio.quotation.list.rank;

import com.nortevio.quotation.list.model.SortOrder;

// Maps SortOrder ordinals to switch case labels.
public final class RankSortOrderMap {
    /**
     * Indexed by SortOrder ordinal; a constant added later stays 0 and takes the switch default.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$SortType = new int[SortOrder.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.DEFAULT.ordinal()] = 1;
        // ASC is label 2 and DES 3 in this switch.
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.ASC.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.DES.ordinal()] = 3;
    }
}
