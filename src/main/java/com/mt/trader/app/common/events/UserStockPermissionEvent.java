package com.mt.trader.app.common.events;

/**
 * Posted when the user's quote permission changes, for screens to reload the quotes their rights
 * now allow.
 */
public class UserStockPermissionEvent {
}
