package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 交易计划/直播消息分页 (getTradePlan)。
 */
public class NewCommentResult {
    public List<NewLiveComment> list;
}
