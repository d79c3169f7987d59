/*
 * A tag code and display name, plus an isSelected flag that starts false.
 */
package com.sina.ggt.httpprovider.data;

public class HeadlineRealTimeTag {
    public String tag;
    public String name;
    public boolean isSelected;
}
