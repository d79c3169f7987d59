package com.sina.ggt.httpprovider.data;

/**
 * 埋点注册结果 (registerProjectNameInFinder / registerEventInFinder)
 */
public class FinderPointResult {
}
