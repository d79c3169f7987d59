package com.sina.ggt.httpprovider.data;

/**
 * 量化历史数据 (getQuantificatHistory)
 */
public class QuantificatHistoryData {
}
