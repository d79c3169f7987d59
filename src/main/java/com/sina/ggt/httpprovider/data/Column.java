/*
 * Plain holder of one column's tag, title and live flag.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 老师的栏目。isLiveTag 为直播栏目标记。
 */
public class Column {
    public String tag;
    public String title;
    public boolean isLiveTag;
}
