package com.nortevio.quotation.list.fundflow;

// Maps SortOrder ordinals to switch case labels.
public final class FundFlowSortMapE {
    /**
     * One slot per SortOrder ordinal; unset entries read 0 and hit no case.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType = new int[SortOrder.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[SortOrder.DEFAULT.ordinal()] = 1;
        // ASC is label 2 and DES 3 here, the reverse of FundFlowSortMapA.
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[SortOrder.ASC.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[SortOrder.DES.ordinal()] = 3;
    }
}
