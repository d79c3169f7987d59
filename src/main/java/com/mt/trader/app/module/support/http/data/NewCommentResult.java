/*
 * Response body for a live-comment query: a status code, two message strings, a server timestamp
 * and the comment list, with two success checks on different code values.
 */
package com.mt.trader.app.module.support.http.data;

import com.google.gson.annotations.SerializedName;
import com.sina.ggt.httpprovider.data.NewLiveComment;

import java.util.List;

public class NewCommentResult {
    public int code;
    public String msg;
    public String message;
    @SerializedName("timestamp")
    public long timestamp;
    public List<NewLiveComment> list;

    /**
     * Treats code 1 as success, while isSuccess below treats code 0 as success.
     */
    public boolean isNewSuccess(){
        return code == 1;
    }

    public boolean isSuccess(){
        return code == 0;
    }
}
