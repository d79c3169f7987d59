/*
 * Carries a full sync of the optional groups: the groups as a fastjson JSONArray, sent with
 * serverId and token.
 */
package com.sina.ggt.httpprovider.data.optional.optionalManager;

import com.alibaba.fastjson.JSONArray;

/**
 * 同步全部自选分组的参数 (syncOptionalData)。json 为分组列表。
 */
public class OptionalSyncRequestBean {
    public String serverId;
    public JSONArray json;
    public String token;
}
