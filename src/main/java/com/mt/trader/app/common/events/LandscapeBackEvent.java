package com.mt.trader.app.common.events;

/**
 * Posted when back is pressed while the screen is in landscape, for the full-screen player to leave
 * full screen instead of the screen closing.
 */
public class LandscapeBackEvent {
}
