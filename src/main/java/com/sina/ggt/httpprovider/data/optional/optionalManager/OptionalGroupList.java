/*
 * Holds one optional group; isDisplay and isDefault are int flags, and stockList holds its
 * OptionalBean stocks.
 */
package com.sina.ggt.httpprovider.data.optional.optionalManager;

import java.util.List;

/**
 * 自选股分组：分组名、是否显示、是否默认分组及其股票。
 */
public class OptionalGroupList {
    public String groupName;
    public int isDisplay;
    public int isDefault;
    public List<OptionalBean> stockList;
}
