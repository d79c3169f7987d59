/*
 * Builds a sensors-data event from an optional name and configuration block, tracks it, and
 * silently swallows any Throwable raised on the way.
 */
package com.sina.ggt.sensorsdata

fun sensorTrack(eventName:String? = null, body: (SensorsDataHelper.SensorsDataBuilder.() -> Unit)? = null) {
    try {
        SensorsDataHelper.SensorsDataBuilder().also { builder ->
            if ( eventName  != null && eventName.isNotEmpty()) {
                builder.withEventName(eventName)
            }
            body?.let {
                it(builder)
            }
            builder.track()
        }
    }catch (throwable: Throwable) {

    }
}
