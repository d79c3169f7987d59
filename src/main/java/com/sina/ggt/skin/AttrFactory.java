/*
 * Maps layout attribute names to prototype SkinAttr handlers and hands out configured copies of
 * them. A static registry is filled once with eleven built-in prototypes, and addSupportAttr can
 * add or replace entries later. Callers check isSupportedAttr first. They then call get with the
 * resource id, entry name and type name they resolved, and receive a fresh clone carrying those
 * values, so one view's attribute never alters the shared prototypes.
 */
package com.sina.ggt.skin;

import com.sina.ggt.skin.attrs.BackgroundAttr;
import com.sina.ggt.skin.attrs.DividerAttr;
import com.sina.ggt.skin.attrs.DrawableBottomAttr;
import com.sina.ggt.skin.attrs.DrawableLeftAttr;
import com.sina.ggt.skin.attrs.DrawableRightAttr;
import com.sina.ggt.skin.attrs.DrawableTopAttr;
import com.sina.ggt.skin.attrs.ListSelectorAttr;
import com.sina.ggt.skin.attrs.ProgressDrawableAttr;
import com.sina.ggt.skin.attrs.SkinAttr;
import com.sina.ggt.skin.attrs.SrcAttr;
import com.sina.ggt.skin.attrs.TextColorAttr;
import com.sina.ggt.skin.attrs.TextColorHintAttr;
import com.sina.ggt.skin.util.LogUtil;

import java.util.HashMap;

public class AttrFactory {
    private static final String TAG = "AttrFactory";
    private static final String BACKGROUND = "background";
    private static final String SRC = "src";
    private static final String TEXT_COLOR = "textColor";
    private static final String LIST_SELECTOR = "listSelector";
    private static final String DIVIDER = "divider";
    private static final String DRAWABLE_TOP = "drawableTop";
    private static final String DRAWABLE_BOTTOM = "drawableBottom";
    private static final String DRAWABLE_RIGHT = "drawableRight";
    private static final String DRAWABLE_LEFT = "drawableLeft";
    private static final String TEXT_COLOR_HINT = "textColorHint";
    private static final String PROGRESS_DRAWABLE = "progressDrawable";
    /**
     * Keyed by the attribute name as written in layout XML, e.g. "textColor"; the values are
     * prototypes only and are never returned directly.
     */
    private static HashMap<String, SkinAttr> supportAttrs = new HashMap<>();

    static {
        supportAttrs.put(BACKGROUND, new BackgroundAttr());
        supportAttrs.put(TEXT_COLOR, new TextColorAttr());
        supportAttrs.put(LIST_SELECTOR, new ListSelectorAttr());
        supportAttrs.put(DIVIDER, new DividerAttr());
        supportAttrs.put(SRC, new SrcAttr());
        supportAttrs.put(DRAWABLE_TOP, new DrawableTopAttr());
        supportAttrs.put(DRAWABLE_BOTTOM, new DrawableBottomAttr());
        supportAttrs.put(DRAWABLE_RIGHT, new DrawableRightAttr());
        supportAttrs.put(DRAWABLE_LEFT, new DrawableLeftAttr());
        supportAttrs.put(TEXT_COLOR_HINT, new TextColorHintAttr());
        supportAttrs.put(PROGRESS_DRAWABLE, new ProgressDrawableAttr());
    }

    /**
     * A non-null handler under an existing name replaces the earlier one, since HashMap.put
     * overwrites; a null handler is logged and ignored.
     */
    public static void addSupportAttr(String attrName, SkinAttr skinAttr) {
        if (skinAttr != null) {
            supportAttrs.put(attrName, skinAttr);
        } else {
            LogUtil.e(TAG, "not support add a null attr!");
        }
    }

    /**
     * Returns null when attrName is not registered. Otherwise the prototype is cloned before its
     * four fields are set, so each call yields an independent object; e.g. get("src", id,
     * "ic_logo", "drawable") returns a SrcAttr copy holding that id and those three strings.
     */
    public static SkinAttr get(String attrName, int attrValueRefId,
                               String attrValueRefName, String attrValueTypeName) {
        SkinAttr mSkinAttr = null;
        if (supportAttrs.containsKey(attrName)) {
            mSkinAttr = supportAttrs.get(attrName).clone();
            mSkinAttr.attrName = attrName;
            mSkinAttr.attrValueRefId = attrValueRefId;
            mSkinAttr.attrValueRefName = attrValueRefName;
            mSkinAttr.attrValueTypeName = attrValueTypeName;
        }
        return mSkinAttr;
    }

    public static boolean isSupportedAttr(String attrName) {
        return supportAttrs.containsKey(attrName);
    }


}
