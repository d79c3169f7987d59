package com.sina.ggt.httpprovider.data.optional.optionalManager;

/**
 * 自选股分组接口结果 (addOptionalStock / fetchAllOptionalList ...)。code 1 为成功。
 */
public class OptionalResult<T> {
    public int code;
    public T data;
}
