/*
 * An empty event class whose instances carry no data, only their type.
 */
package com.mt.trader.app.events;

public class ExecuteExamineEvent {
}
