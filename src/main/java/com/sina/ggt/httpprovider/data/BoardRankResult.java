/*
 * Wraps a ranking response with an int code and three payload slots of type T. isSuccess treats
 * code 0 as success and isNewSuccess treats code 1 as success, so at most one of them holds and
 * any other code fails both.
 */
package com.sina.ggt.httpprovider.data;

import com.google.gson.annotations.SerializedName;

/**
 * 大盘排名数据
 */
public class BoardRankResult<T> implements LoginBaseType {
    @SerializedName("timestamp")
    public long timestamp;
    public int code;
    public String msg;
    public String message;
    public String errorMessage;
    public T data;
    public T result;
    public T symbol;

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isNewSuccess() {
        return code == 1;
    }

}
