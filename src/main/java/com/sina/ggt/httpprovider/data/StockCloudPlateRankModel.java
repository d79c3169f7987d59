/*
 * One plate's rank row. The base-class getters map to the Plate-prefixed fields, with PlateName as
 * the label. PlateEi and PlateCode have no getter here, so callers using the base type cannot see
 * them.
 */
package com.sina.ggt.httpprovider.data;

public class StockCloudPlateRankModel extends BaseStockCloudPlateRankModel {

    public int PlateEi;
    public String PlateCode;
    public String PlateName;
    public double Proportion;
    public double PlateRate;
    public double PlateTuov;

    @Override
    public String getLabel() {
        return PlateName;
    }

    @Override
    public double getProportion() {
        return Proportion;
    }

    @Override
    public double getRate() {
        return PlateRate;
    }

    @Override
    public double getTuov() {
        return PlateTuov;
    }
}
