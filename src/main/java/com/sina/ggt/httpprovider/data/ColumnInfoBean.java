/*
 * Public string fields for one column's images, code, name and introduction.
 */
package com.sina.ggt.httpprovider.data;

public class ColumnInfoBean {
    public String image;
    public String code;
    public String name;
    public String introduction;
    public String backImage;
}
