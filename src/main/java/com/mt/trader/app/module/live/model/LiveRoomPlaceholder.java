/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.mt.trader.app.module.live.model;

public class LiveRoomPlaceholder {
}
