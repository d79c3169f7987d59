/*
 * Response holder like Result, but status is an int and no success check is given.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 返回status的base类型
 */
public class ResultStatus<T> {

    public int code;
    public String msg;

    public int status;
    public String message;
    public String errorMessage;

    public T data;

    public T result;

}
