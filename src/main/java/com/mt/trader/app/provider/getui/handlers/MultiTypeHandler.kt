/*
 * Base for handlers that register under several dataTypes at once.
 */
package com.mt.trader.app.provider.getui.handlers

/**
 * Each entry in dataTypes becomes a separate key in the handler table.
 */
abstract class MultiTypeHandler(val dataTypes: List<Int>) : MessageHandler
