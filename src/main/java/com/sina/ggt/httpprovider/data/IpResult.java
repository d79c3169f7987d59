package com.sina.ggt.httpprovider.data;

/**
 * IP 信息 (getIpInfo)
 */
public class IpResult {
}
