/*
 * Generic response holder where isSuccess means status 0. Because an int field starts at 0, an
 * instance whose status was never set also reports success.
 */
package com.sina.ggt.httpprovider.data;

import com.google.gson.annotations.SerializedName;

public class GGResult<T> {
    @SerializedName("timestamp")
    public long timestamp;
    public int status;
    public String msg;
    public String errorMessage;
    public String message;
    public T data;
    public T result;

    public boolean isSuccess() {
        return status == 0;
    }

}
