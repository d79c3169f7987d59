package com.sina.ggt.httpprovider.data;

/**
 * A row of the stock cloud (tree map): its label, weight, change rate and turnover.
 */
public abstract class BaseStockCloudPlateRankModel {

    public abstract String getLabel();

    public abstract double getProportion();

    public abstract double getRate();

    public abstract double getTuov();
}
