package com.mt.trader.app.common.events;

/**
 * Posted after the user is logged out because the session was signed in on another device.
 */
public class LogoutEvent {
}
