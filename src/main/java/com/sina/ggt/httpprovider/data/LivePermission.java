package com.sina.ggt.httpprovider.data;

/**
 * 直播权限
 */
public class LivePermission {
}
