/*
 * Generic response wrapper with two kinds of success field, code and status, and a payload in
 * either data or result.
 */
package com.sina.ggt.httpprovider.data;

import com.google.gson.annotations.SerializedName;

/**
 * 返回Data的base类型
 */
public class Result<T> implements LoginBaseType {

    public int code;
    public String msg;

    @SerializedName("timestamp")
    public long timestamp;
    public boolean status;
    public String message;
    public int errorCode;
    public String errorMessage;

    public T data;
    public T result;

    public boolean isSuccess() {
        return code == 0 || status;
    }


    /**
     * Differs from isSuccess only in the code value: code 1 with status false passes here but
     * fails isSuccess.
     */
    public boolean isNewSuccess() {
        return code == 1 || status;
    }
}
