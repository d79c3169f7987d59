package com.nortevio.quotation.list.rank;

import com.nortevio.quotation.list.model.MarketRankType;

// Maps MarketRankType ordinals to switch case labels, for two separate switches.
public final class RankMarketTypeMap {
    /**
     * Table for the first switch; sized by values() so every ordinal indexes it, and any constant
     * not listed stays 0 and reaches the default branch.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$MarketRankType = new int[MarketRankType.values().length];
    /**
     * Blank final, so the static block must assign it exactly once, which it does after the first
     * table is filled.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$;

    static {
        // Each constant is kept in a local so the second table below can reuse it.
        MarketRankType main = MarketRankType.MAIN;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[main.ordinal()] = 1;
        MarketRankType gem = MarketRankType.GEM;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[gem.ordinal()] = 2;
        MarketRankType hz = MarketRankType.HZ;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[hz.ordinal()] = 3;
        MarketRankType etf = MarketRankType.ETF;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[etf.ordinal()] = 4;
        MarketRankType hkEtf = MarketRankType.HKETF;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[hkEtf.ordinal()] = 5;
        MarketRankType star = MarketRankType.STAR;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[star.ordinal()] = 6;
        MarketRankType mgStar = MarketRankType.MGSTAR;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[mgStar.ordinal()] = 7;
        MarketRankType ggStar = MarketRankType.GGSTAR;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[ggStar.ordinal()] = 8;
        MarketRankType china = MarketRankType.CHINA;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[china.ordinal()] = 9;
        MarketRankType tech = MarketRankType.TECH;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[tech.ordinal()] = 10;
        MarketRankType market = MarketRankType.MARKET;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[market.ordinal()] = 11;
        MarketRankType hkHotGroup = MarketRankType.HKHOTGROUP;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType[hkHotGroup.ordinal()] = 12;
        // The second switch lists its cases in another order, so constants get different labels:
        // CHINA is 9 in the first table and 3 here, STAR 6 there and 10 here.
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$ = new int[MarketRankType.values().length];
        // All twelve constants from the first table appear again; only the label numbers differ.
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[main.ordinal()] = 1;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[gem.ordinal()] = 2;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[china.ordinal()] = 3;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[tech.ordinal()] = 4;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[hz.ordinal()] = 5;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[etf.ordinal()] = 6;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[hkEtf.ordinal()] = 7;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[market.ordinal()] = 8;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[hkHotGroup.ordinal()] = 9;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[star.ordinal()] = 10;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[mgStar.ordinal()] = 11;
        $SwitchMap$com$nortevio$quotation$list$model$MarketRankType$[ggStar.ordinal()] = 12;
    }
}
