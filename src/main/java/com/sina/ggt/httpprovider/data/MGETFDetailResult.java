package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 美股 ETF 成分 (getMGETFDetail)。
 */
public class MGETFDetailResult {
    public List<MGETFDetail> list;
}
