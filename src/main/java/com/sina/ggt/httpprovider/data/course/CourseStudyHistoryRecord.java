/*
 * Groups a lesson item from CourseIntroduceData with a CourseBean, progress numbers and display
 * texts.
 */
package com.sina.ggt.httpprovider.data.course;

//用来装配的数据类
public class CourseStudyHistoryRecord {
    public CourseIntroduceData.CourseSubBean aliply;
    public CourseBean courseBean;
    public long duration;
    public String historyContent;
    public String historyTitle;
    public int position;
}
