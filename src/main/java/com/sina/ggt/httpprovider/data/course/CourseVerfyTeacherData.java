package com.sina.ggt.httpprovider.data.course;

/**
 * Reply whose data is a bare string, not a nested object.
 */
public class CourseVerfyTeacherData {

    /**
     * code : 200
     * data : AERqABooH5
     * msg : this is msg!
     */

    public int code;
    public String data;
    public String msg;

}
