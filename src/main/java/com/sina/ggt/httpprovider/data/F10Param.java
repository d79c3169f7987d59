package com.sina.ggt.httpprovider.data;

/**
 * F10 请求参数 (getF10Result)
 */
public class F10Param {
}
