/*
 * Carries a delete request: the group, the delete mode, the stocks as a fastjson JSONArray, and
 * serverId and token.
 */
package com.sina.ggt.httpprovider.data.optional.optionalManager;

import com.alibaba.fastjson.JSONArray;

/**
 * 删除自选股的参数 (deleteOptionalStock)。deleteType "1" 为从所有分组删除。
 */
public class OptionalDeleteRequestBean {
    public String groupName;
    public String deleteType;
    public String serverId;
    public JSONArray stockList;
    public String token;
}
