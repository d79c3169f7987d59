package com.lorneza.data.result;

import com.lorneza.data.Stock;

import java.util.List;

/**
 * Reply of the COMEX futures list (QuoteListApi.getComexList).
 */
public class ComexListResult {

    public List<Stock> list;
}
