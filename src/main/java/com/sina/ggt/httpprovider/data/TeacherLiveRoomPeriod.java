/*
 * Public-field holder for a period's number, name, cover image and attribute.
 */
package com.sina.ggt.httpprovider.data;

public class TeacherLiveRoomPeriod {

    public String periodNo;
    public String periodName;
    public String coverImage;
    public TeacherLiveRoomPeriodAttr attribute;

}
