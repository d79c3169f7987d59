/*
 * Plain response holder whose data payload is a single string.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 返回Data的base类型
 */
public class ResultAuth {

    public int code;
    public String data;
    public long timestamp;
    public String errorMessage;

}
