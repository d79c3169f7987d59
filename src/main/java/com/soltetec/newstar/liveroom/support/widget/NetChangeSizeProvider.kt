/*
 * Gives the net-change view a lambda that turns 120 dp into pixels with that view's context.
 */
package com.soltetec.newstar.liveroom.support.widget

import app.util.DensityUtils

fun LiveRoomNetChangeView.getFullScreenWidgetSize(): () -> Int =
    {
        DensityUtils.dp2px(this.context, 120f)
    }
