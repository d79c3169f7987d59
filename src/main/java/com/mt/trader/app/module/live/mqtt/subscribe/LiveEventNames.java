/*
 * Event-name strings that LiveSubscriber registers on listeners to choose which room messages each
 * subscription reacts to.
 */
package com.mt.trader.app.module.live.mqtt.subscribe;

public class LiveEventNames {

    public static String roomInfoEvent = "roominfo";
    public static String messageEvent = "message";
    public static String deleteEvent = "delete";
    public static String userCountEvent = "userCount";
    public static String roomHitEvent = "roomhit";
    public static String delInteractEvent = "delinteract";
}
