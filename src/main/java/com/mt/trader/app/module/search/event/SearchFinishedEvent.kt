/*
 * Empty marker class with no state; SearchResultChatFragment receives its instances through an
 * EventBus subscription.
 */
package com.mt.trader.app.module.search.event

class SearchFinishedEvent
