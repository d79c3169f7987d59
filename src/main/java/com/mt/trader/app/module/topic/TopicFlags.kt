/*
 * Declares TopicFlags with one query, isEnabled, whose body throws on every call.
 */
package com.mt.trader.app.module.topic

class TopicFlags
{
    fun isEnabled(): Boolean
    {
        throw NullPointerException()
    }
}
