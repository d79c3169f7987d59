package com.sina.ggt.httpprovider.data;

/**
 * 资讯列表 (getSubjectsNews / fetchGgtNews)
 */
public class NewsInfo {
}
