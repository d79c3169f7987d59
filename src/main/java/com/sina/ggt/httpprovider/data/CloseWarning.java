/*
 * Holds a description and a close flag, both as strings; the getters return the stored values,
 * which are null until set.
 */
package com.sina.ggt.httpprovider.data;

public class CloseWarning {

    private String desc;
    private String is_close;

    public String getDesc() {
        return desc;
    }

    public String getIs_close() {
        return is_close;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIs_close(String is_close) {
        this.is_close = is_close;
    }
}
