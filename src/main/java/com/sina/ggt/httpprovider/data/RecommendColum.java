/*
 * Six public string fields with no methods, parceling or validation.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 栏目信息
 */
public class RecommendColum {

    public String code;
    public String name;
    public String introduction;
    public String backImage;
    public String image;
    public String category;
}
