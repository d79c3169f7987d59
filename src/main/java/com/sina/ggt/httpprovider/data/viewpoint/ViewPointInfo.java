/*
 * Groups one item's news body, creator, counters, reviews and areas. Only isAudioType adds any
 * logic.
 */
package com.sina.ggt.httpprovider.data.viewpoint;

import java.util.ArrayList;
import java.util.List;

public class ViewPointInfo {


    public static final int TYPE_AUDIO = 2;

    public String id;
    public ViewPointNewsInfo newsBean;
    public ViewPointCreatorInfo creator;


    public int contentType;
    public long reviewCount;
    public long supportCount;
    public int shareCount;
    public List<ViewPointReviewsInfo> reviews;
    public ArrayList<Integer> areas;
    public long createTime;
    public String creatorCode;
    public int creatorType;
    public int recommendation;

    /**
     * True only when contentType equals 2 (TYPE_AUDIO); the default 0 and every other value give
     * false.
     */
    public boolean isAudioType() {
        return contentType == TYPE_AUDIO;
    }


}
