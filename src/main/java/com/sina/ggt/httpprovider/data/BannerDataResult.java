/*
 * Response whose data field carries the list of banners.
 */
package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 直播间顶部广告 (getLiveTopAd)。
 */
public class BannerDataResult {
    public List<BannerData> data;
}
