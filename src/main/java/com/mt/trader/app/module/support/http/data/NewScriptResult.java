/*
 * Query result that adds a list of user scripts to the fields inherited from Result.
 */
package com.mt.trader.app.module.support.http.data;

import com.sina.ggt.httpprovider.data.NewUserScript;
import com.sina.ggt.httpprovider.data.Result;

import java.util.List;

/**
 * 查询脚本结果
 */
public class NewScriptResult extends Result {
    public List<NewUserScript> scriptList;
}
