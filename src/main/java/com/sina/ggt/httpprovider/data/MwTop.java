package com.sina.ggt.httpprovider.data;

/**
 * 名人榜 (getMWTopList)
 */
public class MwTop {
}
