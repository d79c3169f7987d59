package com.sina.ggt.skin;

import android.view.View;

import com.sina.ggt.skin.attrs.SkinAttr;
import com.sina.ggt.skin.util.ListUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A view recorded by SkinInflaterFactory and its skinnable attributes.
 */
class SkinItem {
    WeakReference<View> view;
    List<SkinAttr> attrs;

    /**
     * Applies every attribute again; does nothing once the view is gone. Null attributes (an
     * unsupported name added dynamically) are skipped.
     */
    void apply() {
        if (view == null || ListUtil.isSafeEmpty(attrs)) {
            return;
        }
        View v = view.get();
        if (v == null) {
            return;
        }
        for (SkinAttr attr : attrs) {
            if (attr != null) {
                attr.apply(v);
            }
        }
    }
}
