package com.mt.trader.app.common.events;

/**
 * Posted when the signed-in session is kicked out (signed in elsewhere), for screens to drop the
 * user's quote rights and rebind their quote subscriptions.
 */
public class KickOutEvent {
}
