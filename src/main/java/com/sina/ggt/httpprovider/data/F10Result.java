package com.sina.ggt.httpprovider.data;

/**
 * F10 数据 (getF10Result)
 */
public class F10Result {
}
