package com.lorneza.data;

import java.util.List;

/**
 * 买卖盘（盘口）: the price levels of the order book, best first.
 */
public class Mmp {

    public List<Data> buyDatas;

    public List<Data> sellDatas;

    public static class Data {

        public double price;

        public long volume;
    }
}
