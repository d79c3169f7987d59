/*
 * Response holding a status code and a list of executives, each filled into public fields by name.
 */
package com.sina.ggt.httpprovider;

import java.util.List;

/**
 * 沪深公司高管 (getHsCorpManager)。code 0 为成功。
 */
public class HsCompanyMasterResult {
    public int code;
    public List<HsCompanyMaster> data;

    public static class HsCompanyMaster {
        public String name;
        public String duty;
        public double holdStockNum;
        public double reward;
        public String introduction;
    }
}
