/*
 * Holds the fromLiveRoom origin marker and checks a nullable origin string against it; a null
 * string gives false.
 */
package com.soltetec.newstar.liveroom.provider.data

object CommonType {
    val FROM_LIVE_ROOM = "fromLiveRoom"

    fun isFromLiveRoom(fromWhere: String?): Boolean = FROM_LIVE_ROOM == fromWhere
}
