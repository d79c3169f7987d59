/*
 * One teacher's profile, follower count, subscription flags and columns.
 */
package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 老师 (fetchProfessors / fetchProfessorDetailAndUserRelationship / fetAllProfessors)。
 */
public class Professor {
    public int id;
    public String name;
    public String avatar;
    public String introduce;
    public long totalFans;
    /** 用户已订阅 */
    public boolean bind;
    /** 用户可订阅 */
    public boolean canBind;
    /** 正在直播 */
    public boolean liveStatus;
    public List<Column> columns;

    /**
     * A getter for totalFans, usable as a method reference such as Professor::getTotalFans.
     */
    public long getTotalFans() {
        return totalFans;
    }
}
