package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * Banner 列表 (getBanner / getBannerList / getSplashList)。
 */
public class BannerResult {
    public Data data;

    public static class Data {
        public List<BannerData> list;
    }
}
