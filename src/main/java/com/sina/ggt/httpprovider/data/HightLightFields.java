package com.sina.ggt.httpprovider.data;

/**
 * 推荐内容的高亮信息。
 */
public class HightLightFields {
}
