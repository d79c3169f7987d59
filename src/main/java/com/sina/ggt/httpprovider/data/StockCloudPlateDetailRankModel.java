/*
 * One security's rank row. Each base-class getter returns its own field, with SecurityName as the
 * label, so code using the base type can read this row and plate rows alike. Ei and SecurityCode
 * have no getter here.
 */
package com.sina.ggt.httpprovider.data;

public class StockCloudPlateDetailRankModel extends BaseStockCloudPlateRankModel {

    public int Ei;
    public String SecurityCode;
    public String SecurityName;
    public double Proportion;
    public double Rate;
    public double Tuov;

    @Override
    public String getLabel() {
        return SecurityName;
    }

    @Override
    public double getProportion() {
        return Proportion;
    }

    @Override
    public double getRate() {
        return Rate;
    }

    @Override
    public double getTuov() {
        return Tuov;
    }
}
