package com.nortevio.quotation.list.rank;

import com.nortevio.quotation.list.model.SortType;

// Maps SortType ordinals to switch case labels.
public final class RankSortOrderMapC {
    /**
     * Indexed by SortType ordinal; unset entries stay 0 and reach the default branch.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$SortType = new int[SortType.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DEFAULT.ordinal()] = 1;
        // ASC is label 2 and DES 3 in this switch.
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.ASC.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DES.ordinal()] = 3;
    }
}
