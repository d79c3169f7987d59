package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 24 小时快讯 (getTwentyFourHourNews): the tags of the 7x24 news and one page of its news.
 */
public class HeadlineRealTime {
    public List<HeadlineRealTimeTag> tag;
    public List<RealTimeNews> data;
}
