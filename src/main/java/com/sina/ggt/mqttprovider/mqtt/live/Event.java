/*
 * String values of the cmd field in incoming live messages, which the listeners compare with
 * equals; the fields are static but not final.
 */
package com.sina.ggt.mqttprovider.mqtt.live;

public class Event {
    public static String DELETE = "delete";
    public static String MESSAGE = "message";
    public static String DELINTERACT = "delinteract";
    public static String ROOMINFO = "roominfo";
    public static String USER_COUNT = "userCount";
    public static String ROOM_PERIOD_DYNAMIC = "roomperioddynamic";
    public static String ZAN_COUNT = "roomhit";
}
