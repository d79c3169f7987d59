/*
 * Data holder of three public lists of strings, with no logic.
 */
package com.mt.trader.app.provider.data;

import java.util.List;

public class VideoTradeConfig
{
    public List<String> home_center_balls_show;
    public List<String> trade_show;
    public List<String> video_show;
}
