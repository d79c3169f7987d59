/*
 * Builds two lookup tables, each indexed by QuoteCategory ordinal, that turn a constant into an
 * int case label for a switch. The two tables serve separate switches and number the same eight
 * constants in different orders. Both are filled once by the static initializer when the class is
 * first initialized.
 */
package com.nortevio.quotation.list.rank;

import com.nortevio.quotation.list.model.QuoteCategory;

// Maps QuoteCategory ordinals to switch case labels, for two separate switches.
public final class RankBoardTypeMap {
    /**
     * Sized by QuoteCategory.values(), so every ordinal is in range; a constant not listed below
     * keeps 0 and matches no case label.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$PlateRankType = new int[QuoteCategory.values().length];
    /**
     * Declared without an initializer, so the static block must assign it exactly once.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$;

    static {
        // Each constant is held in a local so the second table, built at the end of this block,
        // reuses the same references.
        QuoteCategory bkHy = QuoteCategory.BK_HY;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[bkHy.ordinal()] = 1;
        QuoteCategory bkGn = QuoteCategory.BK_GN;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[bkGn.ordinal()] = 2;
        QuoteCategory bkDq = QuoteCategory.BK_DQ;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[bkDq.ordinal()] = 3;
        QuoteCategory ggHot = QuoteCategory.GG_HOT;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[ggHot.ordinal()] = 4;
        QuoteCategory mgHot = QuoteCategory.MG_HOT;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[mgHot.ordinal()] = 5;
        QuoteCategory etfHk = QuoteCategory.ETF_HK;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[etfHk.ordinal()] = 6;
        QuoteCategory etfUs = QuoteCategory.ETF_US;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[etfUs.ordinal()] = 7;
        QuoteCategory ggIndustry = QuoteCategory.GG_INDUSTRY;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType[ggIndustry.ordinal()] = 8;
        // Same eight constants in a new order: ETF_HK gets 6 in the first table but 1 here, so one
        // constant reaches a different case position in each switch.
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$ = new int[QuoteCategory.values().length];
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[etfHk.ordinal()] = 1;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[etfUs.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[bkHy.ordinal()] = 3;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[bkGn.ordinal()] = 4;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[bkDq.ordinal()] = 5;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[ggHot.ordinal()] = 6;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[mgHot.ordinal()] = 7;
        $SwitchMap$com$nortevio$quotation$list$model$PlateRankType$[ggIndustry.ordinal()] = 8;
    }
}
