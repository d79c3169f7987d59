/*
 * Holds one public field, a period's report begin time as text.
 */
package com.sina.ggt.httpprovider.data;

public class TeacherLiveRoomPeriodAttr {

    public String reportBeginTime;

}
