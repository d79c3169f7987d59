package com.sina.ggt.skin.attrs;

/**
 * A skinnable attribute added from code (IDynamicNewView.dynamicAddView) for a view that no
 * layout marks as skin-enabled: the attribute's name and the resource id it takes.
 */
public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
