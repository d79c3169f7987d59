package com.sina.ggt.skin.listener;

import com.sina.ggt.skin.SkinTheme;

/**
 * Told by SkinManager when the skin changes.
 */
public interface ISkinUpdate {
    void onThemeUpdate(SkinTheme theme);
}
