/*
 * Open class that holds one NewLiveComment for subclasses to build on.
 */
package com.soltetec.newstar.liveroom.message

import com.sina.ggt.httpprovider.data.NewLiveComment

open class LiveCommentItem(val comment: NewLiveComment) {
}
