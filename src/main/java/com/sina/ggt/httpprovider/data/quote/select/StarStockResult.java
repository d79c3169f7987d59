package com.sina.ggt.httpprovider.data.quote.select;

/**
 * AI 明星股 (getAIStarStock)。code 1 为成功。
 */
public class StarStockResult {
    public int code;
    public AIExamineInfo result;
}
