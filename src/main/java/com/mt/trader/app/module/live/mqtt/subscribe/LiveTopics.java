/*
 * Builds live-room topic names by plain concatenation, so a null argument appears as the text
 * "null" in the topic.
 */
package com.mt.trader.app.module.live.mqtt.subscribe;

public class LiveTopics {

    /**
     * "minilive:common:{roomNo}:{seqNo}"
     */
    public static String buildRoomTopic(String roomNo, String seqNo) {
        return "minilive:common:" + roomNo + ":" + seqNo;
    }

    /**
     * "minilive:common:roomNo:{liveid}"
     */
    public static String buildRoomNoTopic(String liveid) {
        return "minilive:common:roomNo:" + liveid;
    }
}
