package com.sina.ggt.httpprovider.data.optional.optionalNews;

/**
 * Response of the optional news request: code (null when absent) and the page in data.
 */
public class OptionalNewsResult<T> {
    public Integer code;
    public T data;
}
