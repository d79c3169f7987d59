/*
 * Plain field holder for one creator's codes, name, text, image, int flags and two long values; it
 * has no logic.
 */
package com.sina.ggt.httpprovider.data.viewpoint;

public class ViewPointCreatorInfo {

    public String userCode;
    public String teacherCode;
    public int type;
    public String nickName;
    public String info;
    public String image;
    public int sex;
    public int status;
    public int forbidden;
    public long uTime;
    public long cTime;
}
