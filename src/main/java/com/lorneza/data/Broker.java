package com.lorneza.data;

import java.util.List;

/**
 * 经纪队列: the broker rows on the buy and the sell side.
 */
public class Broker {

    public List<Data> buyDatas;

    public List<Data> sellDatas;

    public static class Data {

        /**
         * Broker id, or a level marker such as "+1s" / "买(3家)".
         */
        public String rowID;

        public String rowName;
    }
}
