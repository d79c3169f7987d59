package com.soltetec.newstar.liveroom.track

import com.sina.ggt.sensorsdata.SensorsData
import com.sina.ggt.sensorsdata.SensorsDataHelper
import org.json.JSONObject

/**
 * Sends live room events to analytics: [track] takes the event name and then its properties
 * as key, value, key, value...; a key without a value is left out.
 */
object LiveRoomTracker {

    @JvmStatic
    fun track(eventName: String, vararg keyValues: String?) {
        val properties = JSONObject()
        var i = 0
        while (i + 1 < keyValues.size) {
            val key = keyValues[i]
            if (key != null) {
                properties.put(key, keyValues[i + 1] ?: "")
            }
            i += 2
        }
        SensorsDataHelper.track(SensorsData().apply {
            this.eventName = eventName
            this.jsonObject = properties
        })
    }
}
