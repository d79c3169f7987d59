package com.nortevio.ngt.quotation.data;

/**
 * A market and code pair naming one quotation.
 */
public class QuotationInfo {

    public String market;

    public String code;

    public double flowMoney;

    public double totalMoney;
}
