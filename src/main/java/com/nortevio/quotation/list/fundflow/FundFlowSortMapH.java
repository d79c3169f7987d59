package com.nortevio.quotation.list.fundflow;

// Maps FundFlowSortType ordinals to switch case labels.
public final class FundFlowSortMapH {
    /**
     * One slot per FundFlowSortType ordinal; unset entries read 0 and hit no case.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType = new int[FundFlowSortType.values().length];

    static {
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[FundFlowSortType.DEFAULT.ordinal()] = 1;
        // ASC is label 2 and DES 3, matching this switch's case order.
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[FundFlowSortType.ASC.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$fundflow$FundFlowSortType[FundFlowSortType.DES.ordinal()] = 3;
    }
}
