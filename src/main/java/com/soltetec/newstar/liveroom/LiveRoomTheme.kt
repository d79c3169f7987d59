/*
 * Holds two drawable resource ids for live room backgrounds. applyTheme sets them for a ThemeMode,
 * and one shared instance is created lazily.
 */
package com.soltetec.newstar.liveroom

import com.soltetec.newstar.liveroom.theme.LiveThemeBase
import com.soltetec.newstar.liveroom.theme.LiveThemeBase.ThemeMode

@Suppress("unused")
class LiveRoomTheme : LiveThemeBase() {

    var bgResId: Int = R.drawable.live_room_bg_gray_radius
        get() {
            return field
        }
        private set

    var itemBgResId: Int = R.drawable.live_room_chart_list_item_bg_gray_radius
        get() {
            return field
        }
        private set

    /**
     * This is the only place the ids change, because their setters are private. Readers get the
     * values from the most recent call, or the initial drawables if applyTheme was never called.
     */
    override fun applyTheme(theme: ThemeMode) {
        when (theme) {
            ThemeMode.DARK -> {
                bgResId = R.drawable.live_room_bg_gray_radius
                itemBgResId = R.drawable.live_room_chart_list_item_bg_gray_radius
            }
            else -> {
                bgResId = R.drawable.live_room_bg_gray_radius
                itemBgResId = R.drawable.live_room_chart_list_item_bg_gray_radius
            }
        }
    }


    companion object {
        /**
         * With SYNCHRONIZED, threads that reach instance at the same moment still share a single
         * LiveRoomTheme.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LiveRoomTheme()
        }

        val instance 
            get() = instanceLazy.value
    }
}
