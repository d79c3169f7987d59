package com.nortevio.quotation.list.model;

// Maps SortType ordinals to switch case labels.
public final class ModelSortOrderMapB {
    /**
     * Indexed by SortType ordinal; unset entries stay 0, matching no case.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$SortType = new int[SortType.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DEFAULT.ordinal()] = 1;
        // DES is label 2 and ASC 3 in this switch.
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.DES.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortType.ASC.ordinal()] = 3;
    }
}
