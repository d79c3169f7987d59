/*
 * Each adjustment kind carries a fixed int code from 0 to 2, read through getValue.
 */
package com.nortevio.stock.chart.model;

/**
 * 复权类型：不复权、前复权、后复权
 */
public enum FQType {
    BFQ(0),
    QFQ(1),
    HFQ(2);

    private final int value;

    FQType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
