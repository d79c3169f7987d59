package com.sina.ggt.httpprovider.data;

/**
 * 专题新闻 (getHTNews)
 */
public class HtNewsBean {
}
