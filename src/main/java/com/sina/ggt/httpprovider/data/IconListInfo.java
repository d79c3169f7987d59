package com.sina.ggt.httpprovider.data;

/**
 * 图标列表 (getIcons)
 */
public class IconListInfo {
}
