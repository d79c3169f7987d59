package com.sina.ggt.httpprovider.data;

/**
 * 港美股资金 (getHkUsFund)
 */
public class NewResult<T> {
}
