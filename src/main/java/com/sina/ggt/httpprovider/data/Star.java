package com.sina.ggt.httpprovider.data;

/**
 * 明星股 (getStarList)
 */
public class Star {
}
