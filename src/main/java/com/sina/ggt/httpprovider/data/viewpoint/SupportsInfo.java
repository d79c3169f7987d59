package com.sina.ggt.httpprovider.data.viewpoint;

/**
 * 观点的点赞
 */
public class SupportsInfo {
}
