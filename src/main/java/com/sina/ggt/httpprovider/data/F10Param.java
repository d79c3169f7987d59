/*
 * Builds the request for an F10 fetch: a Builder collects the names of the F10Result sections to
 * fill, each named as its field or field path. The names keep the order of the first call that
 * added them, and a name is never added twice. build() pairs the symbol with a fresh copy of the
 * names, so later calls on the builder do not change a param already built.
 */
package com.sina.ggt.httpprovider.data;

import java.util.ArrayList;
import java.util.List;

/**
 * F10 请求参数 (getF10Result): the stock's market code and the sections of F10Result to fill,
 * named as its fields.
 */
public class F10Param {

    public final String symbol;

    public final List<String> items;

    private F10Param(String symbol, List<String> items) {
        this.symbol = symbol;
        this.items = items;
    }

    public static class Builder {
        private final String symbol;
        private final List<String> items = new ArrayList<>();

        public Builder(String symbol) {
            this.symbol = symbol;
        }

        /**
         * Appends each name not yet present and skips the rest, so order follows first use:
         * withDebtData() then withFinanceTabData() gives probal, proinc, procf, each once.
         */
        private Builder add(String... names) {
            for (String name : names) {
                if (!items.contains(name)) {
                    items.add(name);
                }
            }
            return this;
        }

        /** 分红配送 */
        public Builder withComDividents() {
            return add("comDividents");
        }

        /** 限售解禁、流通股东、十大股东 */
        public Builder withStockHolder() {
            return add("compLimskholders", "flowStockHolders", "stockHolders");
        }

        /** 资产负债表 */
        public Builder withDebtData() {
            return add("proBalsheet.probal");
        }

        /** 现金流量表 */
        public Builder withProcfData() {
            return add("proBalsheet.procf");
        }

        /** 利润表 */
        public Builder withProfitData() {
            return add("proBalsheet.proinc");
        }

        /** 财务页的三张表 */
        public Builder withFinanceTabData() {
            return add("proBalsheet.proinc", "proBalsheet.probal", "proBalsheet.procf");
        }

        /** 主要指标 */
        public Builder withMainIndex() {
            return add("proindicData");
        }

        /** 杜邦分析 */
        public Builder withDbAnalysis() {
            return add("dbAnalysis");
        }

        public F10Param build() {
            // Copying items keeps a built param unchanged if the same builder is reused
            // afterwards.
            return new F10Param(symbol, new ArrayList<>(items));
        }
    }
}
