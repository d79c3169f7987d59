/*
 * Public-field holder for a room number, two int states and one int constant.
 */
package com.sina.ggt.httpprovider.data;

public class TeacherLiveRoomVideo {

    public static final int VIDEO_ACTIVE_LIVING = 1;

    public String roomNo;

    public int status;

    public int videoActive;

}
