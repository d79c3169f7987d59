package com.sina.ggt.httpprovider.data;

/**
 * 量化数据 (getQuantificateDatas)
 */
public class Quantificate {
}
