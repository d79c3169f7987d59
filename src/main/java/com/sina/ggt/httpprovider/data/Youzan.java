package com.sina.ggt.httpprovider.data;

/**
 * 有赞绑定结果 (bindYouzan)
 */
public class Youzan {
}
