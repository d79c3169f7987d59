/*
 * Builds topic strings from a fixed prefix; e.g. getTopicClient("room", "42") returns
 * "minilive:common:room:42".
 */
package com.sina.ggt.mqttprovider.mqtt.live;

public class Topic {
    public static String getTopicClient(String type, String uid) {
        return "minilive:common:" + type + ":" + uid;
    }

    public static String getTopicClientRoomZan(String roomNo) {
        return "minilive:common:roomNo:" + roomNo;
    }
}
