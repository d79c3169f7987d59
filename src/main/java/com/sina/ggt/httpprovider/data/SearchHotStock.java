package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 热门股票列表
 */
public class SearchHotStock {

    /**
     * market : SH
     * exchange : CNSESH
     * name : 上证指数
     * code : 000001
     */

    public List<HotStock> list;

    /**
     * One entry of list. code is a string, so leading zeros as in 000001 survive.
     */
    public static class HotStock {
        public String market;
        public String exchange;
        public String name;
        public String code;
    }

}
