package com.sina.ggt.httpprovider.data;

/**
 * 购买的商品。price 为金额（分）。
 */
public class Goods {
    public String name;
    /**
     * In fen: 1990 means 19.90 yuan, so divide by 100 to show yuan.
     */
    public int price;
}
