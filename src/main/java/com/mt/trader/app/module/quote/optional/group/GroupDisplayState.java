/*
 * Holds a group's name and display flag; OptionalGroupCache.persistGroups builds one per group for
 * the group list it saves through OptionalStockStore.
 */
package com.mt.trader.app.module.quote.optional.group;

/**
 * 分组名称及其显示状态
 */
public class GroupDisplayState {

    private String name;
    private int displayFlag;

    public GroupDisplayState(String name, int displayFlag, int defaultFlag) {
        this.name = name;
        this.displayFlag = displayFlag;
    }

    public String getName() {
        return name;
    }

    public int getDisplayFlag() {
        return displayFlag;
    }
}
