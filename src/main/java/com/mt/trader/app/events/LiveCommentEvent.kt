/*
 * Wraps one NewLiveComment so it can travel as a single event object.
 */
package com.mt.trader.app.events

import com.sina.ggt.httpprovider.data.NewLiveComment

class LiveCommentEvent(val comment: NewLiveComment)
