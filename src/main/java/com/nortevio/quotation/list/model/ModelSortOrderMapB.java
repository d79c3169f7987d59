package com.nortevio.quotation.list.model;

// Maps SortOrder ordinals to switch case labels.
public final class ModelSortOrderMapB {
    /**
     * Indexed by SortOrder ordinal; unset entries stay 0, matching no case.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$SortType = new int[SortOrder.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.DEFAULT.ordinal()] = 1;
        // DES is label 2 and ASC 3 in this switch.
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.DES.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$SortType[SortOrder.ASC.ordinal()] = 3;
    }
}
