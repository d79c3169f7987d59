/*
 * Holds one plate's read-only figures (stock pool, period change, participation, share, code and
 * name) with capitalized property names.
 */
package com.sina.ggt.httpprovider.data

data class BKCloud(
        /**
         * 板块股票池
         */
        val PlateEi: Int,
        /**
         * 本期涨跌
         */
        val PlateRate: Double,
        /**
         * 参与度
         */
        val PlateTuov: Double,
        /**
         * 占比
         */
        val Proportion: Double,
        /**
         * 板块code
         */
        val PlateCode: String,
        /**
         * 板块
         */
        val PlateName: String
) {
        /**
         * Scales PlateRate by 100, so 0.035 gives 3.5; it is recomputed on each read and, being
         * outside the constructor, is left out of equals, hashCode and toString.
         */
        val formatRate
                get() = PlateRate * 100

}
