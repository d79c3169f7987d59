/*
 * Contract for reading colors, color state lists, drawables, mipmaps and formatted strings by
 * resource id. Each lookup has one form that supplies its own context and one that takes an
 * explicit Context.
 */
package com.sina.ggt.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Resources read through the current skin (SkinManager) where skins are on, else from the context.
 */
public interface IThemeResource {
    int getThemeColor(int pResId);

    ColorStateList getThemeColorStateList(int pResId);

    Drawable getThemeDrawable(int pResId);

    Drawable getThemeMipmap(int pResId);

    /**
     * pFormatArgs fill the placeholders of the string resource, as with Context.getString.
     */
    String getThemeString(int pResId, Object... pFormatArgs);

    int getThemeColor(Context pContext, int pResId);

    ColorStateList getThemeColorStateList(Context pContext, int pResId);

    ColorStateList getThemeColorStateList(int pResId, boolean onlyWithSkin);

    ColorStateList getThemeColorStateList(Context pContext, int pResId, boolean onlyWithSkin);

    Drawable getThemeDrawable(Context pContext, int pResId);

    Drawable getThemeMipmap(Context pContext, int pResId);

    String getThemeString(Context pContext, int pResId, Object... pFormatArgs);
}
