/*
 * Holds an enabled flag and an id, fixed by the constructor and readable from outside.
 */
package com.mt.trader.app.module.home.circle

class CircleNewsParam(enabled: Boolean, circleNewsId: String) {
    public var enabled = enabled
        private set
    public  var circleNewsId = circleNewsId
        private set
}
