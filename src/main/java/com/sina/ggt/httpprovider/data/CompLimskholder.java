package com.sina.ggt.httpprovider.data;

/**
 * 限售解禁. data is one entry or a list of entries (read as Data); type 1 lists the coming and past
 * releases, type 3 means there is none.
 */
public class CompLimskholder {

    public int type;

    public Object data;

    public static class Data {
        /** 解禁日期 "yyyyMMdd" */
        public String listdate;
        /** 解禁数量（股） */
        public String newlistingskamt;
        /** 解禁占比（%） */
        public String newlistingrto;
        /** 解禁类型 */
        public String limeventtype;

        /**
         * The release date as "yyyy-MM-dd".
         */
        public String getLimitTime() {
            return ComDivident.DateText.format(listdate);
        }
    }
}
