package com.nortevio.ngt.quotation.data;

/**
 * 指数 or 个股.
 */
public enum QuotationType {
    INDEX,
    INDIVIDUAL
}
