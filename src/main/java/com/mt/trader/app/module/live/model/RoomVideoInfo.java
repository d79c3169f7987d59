package com.mt.trader.app.module.live.model;

import com.sina.ggt.httpprovider.data.NewRoomVideo;

public class RoomVideoInfo {
        public RoomVideoInfo(int index, NewRoomVideo video, String players) {
        }
    }
