package com.mt.trader.app.events.guide;

/**
 * Posted on the EventBus when the user taps the button on the last guide page; SplashActivity
 * then marks first use done and goes on to the main screen.
 */
public class GuideFinishEvent {
}
