package com.mt.trader.app.module.support.http.data;

/**
 * Plain response model. Any field the response omits keeps its default, null or 0, and status
 * codes are not interpreted here.
 */
public class QuestionListItemInfo {
    public int id;//问题id
    public long companyId;//公司标识
    public String answer;//答案
    public long answerTime;//回答时间
    public long askTime;//提问时间
    public long createTime;//创建时间
    public String nickName;//昵称
    public String periodNo;//交易期数
    public String question;//提问内容
    public String roomNo;//交易房间号
    public String specifyTeacher;//提问专家
    public String specifyTeacherName;//提问专家名字
    public String specifyTeacherPhoto;//提问专家头像
    public int status;//状态
    public String teacherName;//回答老师名字
    public String teacherNo;//回答老师id
    public String teacherPhoto;//回答老师头像
    public String teacherRealName;//回答老师真实名字
    public String userName;//提问人名字
    public String userPhoto;//提问人头像
    public String userToken;//提问者的token
}
