/*
 * Declares one constructor taking an index, a room video and a players string, with an empty body.
 */
package com.mt.trader.app.module.live.model;

import com.mt.trader.app.module.support.http.data.NewRoomVideo;

public class RoomVideoInfo {
        public RoomVideoInfo(int index, NewRoomVideo video, String players) {
        }
    }
