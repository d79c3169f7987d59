/*
 * Holds four int values, set together by the constructor in the order Lmt, PlateType, QryTm,
 * StockNum. The fields stay public and writable.
 */
package com.sina.ggt.httpprovider.data.simk;

public class RequetBKQuote {
    public int Lmt;
    public int PlateType;
    public int QryTm;
    public int StockNum;

    public RequetBKQuote(int lmt, int plateType, int qryTm, int stockNum) {
        Lmt = lmt;
        PlateType = plateType;
        QryTm = qryTm;
        StockNum = stockNum;
    }
}
