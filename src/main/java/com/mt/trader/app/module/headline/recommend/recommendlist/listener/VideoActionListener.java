package com.mt.trader.app.module.headline.recommend.recommendlist.listener;

import com.nortevio.ngt.player.YtxPlayerView;
import com.sina.ggt.httpprovider.data.RecommendInfo;

/**
 * 视频条目操作回调
 */
public interface VideoActionListener {

    /**
     * 点击打开视频
     */
    void onVideoClick(RecommendInfo recommendInfo);

    /**
     * 点击播放视频
     */
    void onVideoPlay(RecommendInfo recommendInfo, int position, YtxPlayerView controller);
}
