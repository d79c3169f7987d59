/*
 * Holds two int tables, indexed by RankCategory ordinal, that convert a category into a switch
 * case label, one table per switch. The static initializer writes twelve constants into each,
 * using labels 1 to 12 in both but in different orders. It reuses local copies of the constants
 * for the second pass.
 */
package com.nortevio.quotation.list.rank;

import com.nortevio.quotation.list.model.RankCategory;

// Maps RankCategory ordinals to switch case labels, for two separate switches.
public final class RankMarketTypeMap {
    /**
     * Length comes from RankCategory.values(), so every ordinal is in range; a constant outside
     * the twelve below reads 0, which no label here uses.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$MarketRankType = new int[RankCategory.values().length];
    /**
     * Blank final, assigned once partway through the static block.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$;

    static {
        // The first table numbers the constants in the order the locals are declared, MAIN as 1
        // through HKHOTGROUP as 12.
        RankCategory main = RankCategory.MAIN;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[main.ordinal()] = 1;
        RankCategory gem = RankCategory.GEM;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[gem.ordinal()] = 2;
        RankCategory hz = RankCategory.HZ;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[hz.ordinal()] = 3;
        RankCategory etf = RankCategory.ETF;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[etf.ordinal()] = 4;
        RankCategory hkEtf = RankCategory.HKETF;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[hkEtf.ordinal()] = 5;
        RankCategory star = RankCategory.STAR;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[star.ordinal()] = 6;
        RankCategory mgStar = RankCategory.MGSTAR;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[mgStar.ordinal()] = 7;
        RankCategory ggStar = RankCategory.GGSTAR;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[ggStar.ordinal()] = 8;
        RankCategory china = RankCategory.CHINA;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[china.ordinal()] = 9;
        RankCategory tech = RankCategory.TECH;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[tech.ordinal()] = 10;
        RankCategory market = RankCategory.MARKET;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[market.ordinal()] = 11;
        RankCategory hkHotGroup = RankCategory.HKHOTGROUP;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[hkHotGroup.ordinal()] = 12;
        // Allocated only after the first table is complete, and filled from the locals above.
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$ = new int[RankCategory.values().length];
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[main.ordinal()] = 1;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[gem.ordinal()] = 2;
        // CHINA and TECH move up to 3 and 4 here, against 9 and 10 in the first table; a switch
        // over CHINA reads 9 from the first table and 3 from this one.
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[china.ordinal()] = 3;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[tech.ordinal()] = 4;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[hz.ordinal()] = 5;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[etf.ordinal()] = 6;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[hkEtf.ordinal()] = 7;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[market.ordinal()] = 8;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[hkHotGroup.ordinal()] = 9;
        // STAR, MGSTAR and GGSTAR take the last three labels here, 10 to 12, against 6 to 8 in the
        // first table.
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[star.ordinal()] = 10;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[mgStar.ordinal()] = 11;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[ggStar.ordinal()] = 12;
    }
}
