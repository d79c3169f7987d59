package com.sina.ggt.httpprovider.data.quote;

/**
 * 沪深公司简介 (getHsIntroduction)
 */
public class HsIntroduceResult {
}
