package com.nortevio.quotation.list.fundflow;

// Maps SortOrder ordinals to switch case labels.
public final class FundFlowSortMapB {
    /**
     * One slot per SortOrder ordinal; a constant left unset reads 0 and falls to the switch
     * default.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType = new int[SortOrder.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[SortOrder.DEFAULT.ordinal()] = 1;
        // DES is label 2 and ASC 3, following this switch's case order.
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[SortOrder.DES.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[SortOrder.ASC.ordinal()] = 3;
    }
}
