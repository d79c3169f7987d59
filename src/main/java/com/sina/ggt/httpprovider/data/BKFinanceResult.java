package com.sina.ggt.httpprovider.data;

import java.util.List;

import kotlin.Pair;

/**
 * 板块资金排行 (getFinanceRank / getPlateFinanceRank): the fund-flow list of each plate group, and
 * for the market page the groups as (title, plates) pairs.
 */
public class BKFinanceResult {
    public List<BKFinance> industryPlate;
    public List<BKFinance> conceptPlate;
    public List<BKFinance> regionPlate;
    public List<Pair<String, List<BKFinance>>> list;
}
