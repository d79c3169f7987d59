package com.lorneza.data.result;

/**
 * Envelope of the quote HTTP APIs. code 0 is success; a fresh instance (code -1) is not.
 */
public class FdResult<T> {

    public int code = -1;

    public String msg;

    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
