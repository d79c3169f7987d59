/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.mt.trader.app.module.home.circle

class ChannelTabsSavedEvent{
}
