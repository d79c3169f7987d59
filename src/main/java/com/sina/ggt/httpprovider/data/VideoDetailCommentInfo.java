/*
 * Public-field holder for one comment: its text, ids, support and review counts, status, and the
 * creator's profile in the nested Creator class.
 */
package com.sina.ggt.httpprovider.data;

import java.util.List;

public class VideoDetailCommentInfo {
    public String content;
    public long createTime;
    public Creator creator;
    public String creatorCode;
    public int creatorType;
    public String id;
    public int isSupport;
    public String newsId;
    public String platform;
    public int reviewCount;
    /**
     * Raw List with no element type, so callers must cast each element themselves.
     */
    public List reviews;
    public int status;
    public int supportCount;

    public static class Creator {
        public long cTime;
        public int forbidden;
        public int forbiddenCount;
        public String image;
        public String nickName;
        public int sex;
        public int status;
        public long uTime;
        public String userCode;
    }
}
