package com.sina.ggt.skin.listener;

import android.view.View;

import com.sina.ggt.skin.attrs.DynamicAttr;

import java.util.List;

/**
 * Registers, from code, skinnable attributes of a view that the layout does not mark.
 */
public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);
}
