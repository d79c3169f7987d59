/*
 * Toolbar right-side actions, each tied to the string key that fromValue matches exactly. An
 * unknown or null key gives null.
 */
package com.mt.trader.app.module.webview.data;

public enum RightAction {
    MASTER("master"),

    SHARE("share"),

    HELP("help"),

    SEARCH("search");

    private String value;

    RightAction(String v) {
        value = v;
    }

    public String getValue() {
        return value;
    }

    public static RightAction fromValue(String v) {
        for(RightAction action : RightAction.values()){
            if(action.value.equals(v)){
                return action;
            }
        }
        return null;
    }

}
