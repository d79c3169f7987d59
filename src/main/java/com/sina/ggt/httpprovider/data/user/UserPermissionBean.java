/*
 * Holds one permission record in public fields: strings, int ids and permission, and several long
 * values. It has no logic and no validation.
 */
package com.sina.ggt.httpprovider.data.user;

public class UserPermissionBean {
    public String username;
    public String group;
    public int permission;
    public int id;
    public int serverId;
    public long createTime;
    public long updateTime;
    public long updateTimeMs;
    public long startTime;
    public long endTime;
    public String func;

    public String extras;
}
