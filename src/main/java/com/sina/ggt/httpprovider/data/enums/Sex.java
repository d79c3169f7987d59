/*
 * Names the two sex values; MALE has ordinal 0 and FEMALE ordinal 1.
 */
package com.sina.ggt.httpprovider.data.enums;

/**
 * 用户性别。
 */
public enum Sex {
    MALE,
    FEMALE
}
