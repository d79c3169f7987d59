package com.sina.ggt.httpprovider.data;

/**
 * 推荐内容的标签。
 */
public class RecommendLabel {
}
