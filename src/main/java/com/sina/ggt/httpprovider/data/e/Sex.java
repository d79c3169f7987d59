package com.sina.ggt.httpprovider.data.e;

/**
 * 用户性别。
 */
public enum Sex {
    MALE,
    FEMALE
}
