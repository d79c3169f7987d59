/*
 * Base for live-room theming with NORMAL and DARK modes; applyTheme does nothing by default.
 */
package com.soltetec.newstar.liveroom.theme

abstract class LiveThemeBase {
    enum class ThemeMode {
        NORMAL,
        DARK
    }

    open fun applyTheme(theme: ThemeMode) {
    }
}
