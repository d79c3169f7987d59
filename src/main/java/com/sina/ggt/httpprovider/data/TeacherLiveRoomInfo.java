/*
 * Public-field holder grouping a room's company id, number, name, video state and period.
 */
package com.sina.ggt.httpprovider.data;

public class TeacherLiveRoomInfo {

    public int companyId;
    public String roomNo;
    public String roomName;
    public TeacherLiveRoomVideo roomVideoBean;
    public TeacherLiveRoomPeriod periodBean;

}
