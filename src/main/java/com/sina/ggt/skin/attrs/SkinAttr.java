package com.sina.ggt.skin.attrs;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.sina.ggt.skin.SkinManager;

/**
 * One skinnable attribute of a view: the attribute's name and the resource it refers to. AttrFactory
 * keeps one prototype per name and hands out clones; apply() reads the resource again through
 * SkinManager, so the view follows the skin that is loaded now.
 */
public abstract class SkinAttr implements Cloneable {
    protected static final String RES_TYPE_NAME_COLOR = "color";
    protected static final String RES_TYPE_NAME_DRAWABLE = "drawable";
    protected static final String RES_TYPE_NAME_MIPMAP = "mipmap";

    /** e.g. background, textColor */
    public String attrName;
    /** id of the referenced resource, e.g. R.color.common_text_1 */
    public int attrValueRefId;
    /** entry name of the referenced resource, e.g. common_text_1 */
    public String attrValueRefName;
    /** type name of the referenced resource: color, drawable or mipmap */
    public String attrValueTypeName;

    public abstract void apply(View view);

    protected boolean isColorValueType() {
        return RES_TYPE_NAME_COLOR.equals(attrValueTypeName);
    }

    protected boolean isDrawableValueType() {
        return RES_TYPE_NAME_DRAWABLE.equals(attrValueTypeName);
    }

    protected boolean isMipmapValueType() {
        return RES_TYPE_NAME_MIPMAP.equals(attrValueTypeName);
    }

    /**
     * A color resource as a drawable-like value for background-type attributes, or the drawable or
     * mipmap itself; null for any other resource type.
     */
    protected Drawable getDrawable() {
        if (isDrawableValueType()) {
            return SkinManager.getInstance().getDrawable(attrValueRefId);
        }
        if (isMipmapValueType()) {
            return SkinManager.getInstance().getMipmap(attrValueRefId);
        }
        return null;
    }

    protected ColorStateList getColorStateList() {
        return SkinManager.getInstance().getColorStateList(attrValueRefId);
    }

    @Override
    public SkinAttr clone() {
        try {
            return (SkinAttr) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "SkinAttr{attrName='" + attrName + "', attrValueRefId=" + attrValueRefId
                + ", attrValueRefName='" + attrValueRefName + "', attrValueTypeName='"
                + attrValueTypeName + "'}";
    }
}
