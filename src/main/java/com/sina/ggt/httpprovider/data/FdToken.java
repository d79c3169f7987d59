package com.sina.ggt.httpprovider.data;

/**
 * 交易 token (getFdToken)
 */
public class FdToken {
}
