package com.mt.trader.app.events;

/**
 * Posted when a web page asks for a logged-in user; the web screen prompts for login and reloads the page
 * once the user is logged in.
 */
public class LoginRequestEvent {
}
