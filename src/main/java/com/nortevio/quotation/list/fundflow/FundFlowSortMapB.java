package com.nortevio.quotation.list.fundflow;

// Maps FundFlowSortType ordinals to switch case labels.
public final class FundFlowSortMapB {
    /**
     * One slot per FundFlowSortType ordinal; a constant left unset reads 0 and falls to the switch
     * default.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType = new int[FundFlowSortType.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[FundFlowSortType.DEFAULT.ordinal()] = 1;
        // DES is label 2 and ASC 3, following this switch's case order.
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[FundFlowSortType.DES.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[FundFlowSortType.ASC.ordinal()] = 3;
    }
}
