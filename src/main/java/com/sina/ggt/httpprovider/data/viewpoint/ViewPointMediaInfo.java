package com.sina.ggt.httpprovider.data.viewpoint;

/**
 * 观点的图片/视频
 */
public class ViewPointMediaInfo {
}
