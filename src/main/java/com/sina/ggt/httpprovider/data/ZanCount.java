/*
 * Holds the like count; getHit returns the public hit field unchanged.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 直播间点赞数 (loadHits)。
 */
public class ZanCount {
    public int hit;

    public int getHit() {
        return hit;
    }
}
