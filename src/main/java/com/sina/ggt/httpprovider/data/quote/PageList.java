/*
 * Holds one page of items; isListEmpty treats a null list the same as an empty one.
 */
package com.sina.ggt.httpprovider.data.quote;

import java.util.List;

/**
 * 分页列表 (getNewsList)。
 */
public class PageList<T> {
    public List<T> list;

    public List<T> getList() {
        return list;
    }

    public boolean isListEmpty() {
        return list == null || list.isEmpty();
    }
}
