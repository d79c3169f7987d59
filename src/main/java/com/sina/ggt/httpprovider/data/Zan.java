package com.sina.ggt.httpprovider.data;

/**
 * 直播间点赞结果 (addHit)。
 */
public class Zan {
}
