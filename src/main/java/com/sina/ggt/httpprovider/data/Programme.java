package com.sina.ggt.httpprovider.data;

/**
 * 节目 (getProgrammeInfo)
 */
public class Programme {
}
