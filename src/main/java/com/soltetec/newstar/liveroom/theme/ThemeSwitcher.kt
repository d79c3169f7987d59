/*
 * Creates one shared ThemeSwitcher through a synchronized Lazy the first time instance is read.
 * Its applyTheme override has a branch for each ThemeMode value.
 */
package com.soltetec.newstar.liveroom.theme

class ThemeSwitcher : LiveThemeBase() {
    companion object {
        val instance: ThemeSwitcher
            get() = instanceLazy.value
        private val instanceLazy: Lazy<ThemeSwitcher> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = ThemeSwitcherProvider)
    }

    override fun applyTheme(theme: ThemeMode) = when (theme) {
        ThemeMode.NORMAL -> {
        }
        ThemeMode.DARK -> {
        }
    }

    private object ThemeSwitcherProvider : Function0<ThemeSwitcher> {
        override fun invoke() = ThemeSwitcher()
    }
}
