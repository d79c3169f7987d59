package com.sina.ggt.httpprovider.data;

import com.sina.ggt.httpprovider.DbAnalysis;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * F10 数据 (getF10Result): only the sections the request asked for are filled. The holder lists
 * are keyed by report date, newest first.
 */
public class F10Result {

    public List<ComDivident> comDividents;

    public CompLimskholder compLimskholders;

    public LinkedHashMap<String, List<StockHolder>> flowStockHolders;

    public LinkedHashMap<String, List<StockHolder>> stockHolders;

    public ProBalsheet proBalsheet;

    public ProindicData proindicData;

    public DbAnalysis dbAnalysis;
}
