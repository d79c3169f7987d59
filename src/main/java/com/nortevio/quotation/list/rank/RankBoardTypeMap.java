package com.nortevio.quotation.list.rank;

import com.nortevio.quotation.list.model.PlateRankType;

// Maps PlateRankType ordinals to switch case labels, for two separate switches.
public final class RankBoardTypeMap {
    /**
     * Table for the first switch; sized by values() so every ordinal indexes it, and unlisted
     * constants read 0, the default branch.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$PlateRankType = new int[PlateRankType.values().length];
    /**
     * Blank final, assigned once in the static block after the first table.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$;

    static {
        PlateRankType bkHy = PlateRankType.BK_HY;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[bkHy.ordinal()] = 1;
        PlateRankType bkGn = PlateRankType.BK_GN;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[bkGn.ordinal()] = 2;
        PlateRankType bkDq = PlateRankType.BK_DQ;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[bkDq.ordinal()] = 3;
        PlateRankType ggHot = PlateRankType.GG_HOT;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[ggHot.ordinal()] = 4;
        PlateRankType mgHot = PlateRankType.MG_HOT;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[mgHot.ordinal()] = 5;
        PlateRankType etfHk = PlateRankType.ETF_HK;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[etfHk.ordinal()] = 6;
        PlateRankType etfUs = PlateRankType.ETF_US;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[etfUs.ordinal()] = 7;
        PlateRankType ggIndustry = PlateRankType.GG_INDUSTRY;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[ggIndustry.ordinal()] = 8;
        // The second switch handles the ETF cases first, so ETF_HK gets 1 here but 6 above, and
        // ETF_US 2 versus 7.
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$ = new int[PlateRankType.values().length];
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[etfHk.ordinal()] = 1;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[etfUs.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[bkHy.ordinal()] = 3;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[bkGn.ordinal()] = 4;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[bkDq.ordinal()] = 5;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[ggHot.ordinal()] = 6;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[mgHot.ordinal()] = 7;
        // GG_INDUSTRY is 8 in both tables.
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[ggIndustry.ordinal()] = 8;
    }
}
