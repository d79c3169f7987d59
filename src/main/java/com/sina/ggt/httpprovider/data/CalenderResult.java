/*
 * Generic response holder with a String code and a boolean status. It has no success check, so
 * callers inspect these fields directly.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 接口返回的基类
 */
public class CalenderResult<T> implements LoginBaseType {
    public String msg;
    public String message;
    public String code;
    public String errorMessage;
    public T data;
    public T result;
    public boolean status;
}
