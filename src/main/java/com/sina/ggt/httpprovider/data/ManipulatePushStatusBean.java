package com.sina.ggt.httpprovider.data;

/**
 * 盯盘推送开关 (getManipulatePushStatus / editManipulatePushStatus)。
 */
public class ManipulatePushStatusBean {
}
