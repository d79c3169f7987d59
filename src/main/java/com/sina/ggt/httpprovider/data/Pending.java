package com.sina.ggt.httpprovider.data;

/**
 * 是否有未成交委托 (hasPending)
 */
public class Pending {
}
