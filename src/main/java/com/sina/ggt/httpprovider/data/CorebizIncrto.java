package com.sina.ggt.httpprovider.data;

/**
 * 主营构成: one entry per business line, with its income.
 */
public class CorebizIncrto {

    public static class Data {

        /** 业务名称 */
        public String classname;

        /** 主营收入（万元） */
        public String tcorebizincome;

        /** 图例颜色 */
        public int color;
    }
}
