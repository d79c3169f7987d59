package com.sina.ggt.httpprovider.data;

/**
 * 往期视频 (fetchPreviousVideoList / fetchPreviousVideoDetail)
 */
public class PreviousVideo {
}
