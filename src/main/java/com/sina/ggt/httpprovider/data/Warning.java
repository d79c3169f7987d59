package com.sina.ggt.httpprovider.data;

/**
 * 股价预警 (getSingleWarning / getAllWarning)
 */
public class Warning {
}
