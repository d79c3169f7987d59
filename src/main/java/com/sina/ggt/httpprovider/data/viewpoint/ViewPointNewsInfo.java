/*
 * Holds content plus media and supports lists. supports() treats isSupport 1 as true and any other
 * value as false.
 */
package com.sina.ggt.httpprovider.data.viewpoint;

import java.util.List;

public class ViewPointNewsInfo {

    public String content;
    public int isSupport;
    public List<ViewPointMediaInfo> medias;
    public List<SupportsInfo> supports;


    public boolean supports() {
        return isSupport == 1;
    }
}
