package com.mt.trader.app.events;

/**
 * Posted when a web page reports that the user finished the risk assessment; the web screen then stops
 * reusing its page history.
 */
public class RiskAssessmentSuccessEvent {
}
