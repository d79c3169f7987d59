package com.nortevio.stock.chart.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.util.Date;

/**
 * Columns shared by the per-market K-line tables. Each row belongs to one KLineInfo and one
 * adjustment type (FQType value).
 */
public abstract class KLineData extends Model {
    @Column(name = "_info")
    public KLineInfo info;

    @Column(name = "_fq_type")
    public int fqType;

    @Column(name = "_trade_date")
    public Date tradeDate;

    @Column(name = "_open")
    public float open;

    @Column(name = "_high")
    public float high;

    @Column(name = "_low")
    public float low;

    @Column(name = "_close")
    public float close;

    @Column(name = "_pre_close")
    public float preClose;

    @Column(name = "_avg")
    public float avg;

    @Column(name = "_volume")
    public double volume;

    @Column(name = "_amount")
    public double amount;
}
