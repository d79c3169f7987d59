package com.sina.ggt.httpprovider.data.optional.optionalNews;

/**
 * One page of optional news: list holds the items.
 */
public class OptionalNewsReponseBean<T> {
    public T list;
}
