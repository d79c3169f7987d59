/*
 * Intercepts layout inflation so that views marked with the skin "enable" attribute are built here
 * and their skinnable attributes recorded. onCreateView checks the flag, and createView
 * instantiates the view through LayoutInflater. parseSkinAttr then turns each supported resource
 * reference, plus the text color, background and hint color resolved from a style, into SkinAttr
 * copies from AttrFactory. Each view with at least one such attribute becomes a SkinItem holding a
 * weak reference to it, kept in mSkinItems. applySkin replays every item when the skin changes,
 * the dynamicAdd methods register views created in code, and clean drops all records.
 */
package com.sina.ggt.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.sina.ggt.skin.attrs.DynamicAttr;
import com.sina.ggt.skin.attrs.SkinAttr;
import com.sina.ggt.skin.util.ListUtil;
import com.sina.ggt.skin.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SkinInflaterFactory implements LayoutInflater.Factory2 {

    /**
     * Grows with each skinned view, and only clean removes entries; the views are held through
     * weak references, so this list does not keep them alive.
     */
    private List<SkinItem> mSkinItems = new ArrayList<>();

    private void addSkinView(SkinItem skinItem) {
        this.mSkinItems.add(skinItem);
    }

    private View createView(Context context, String name, AttributeSet attrs) {
        try {
            View view = null;
            // A name with no dot is a bare framework class, so a package prefix must be supplied;
            // a dotted name, e.g. a custom or library widget, is passed whole with a null prefix.
            if (-1 == name.indexOf('.')) {

                // Only "View" is looked up in android.view. Other bare names are tried in
                // android.widget first, and a ClassNotFoundException there is swallowed so that
                // android.webkit can be tried next, e.g. for WebView.
                if ("View".equals(name)) {
                    view = LayoutInflater.from(context).createView(name, "android.view.", attrs);
                }
                if (view == null) {
                    try {
                        view = LayoutInflater.from(context).createView(name, "android.widget.", attrs);
                    } catch (ClassNotFoundException ignored) {
                    }
                }
                if (view == null) {
                    view = LayoutInflater.from(context).createView(name, "android.webkit.", attrs);
                }
            } else {
                view = LayoutInflater.from(context).createView(name, null, attrs);
            }
            LogUtil.i("about to create " + name);
            return view;
        } catch (Exception e) {//如果该控件不能够被创建，则会执行到这里
            LogUtil.e("error while create 【" + name + "】 : " + e.getMessage());
            return null;//如果该控件不能够被创建，则返回null
        }
    }

    private SkinAttr getSkinAttr(Context context, String attrName, int id) {
        // -1 is the default that parseSkinAttr passes to TypedArray.getResourceId, meaning the
        // style set no resource for that attribute.
        if (id == -1) {
            return null;
        }
        String entryName = context.getResources().getResourceEntryName(id);
        // Resources whose entry names begin with these prefixes are not recorded, so those hint
        // colors are never skinned.
        if (entryName.startsWith("abc_hint_")
                || entryName.startsWith("hint_foreground_material_")) {
            return null;
        }
        String typeName = context.getResources().getResourceTypeName(id);
        return AttrFactory.get(attrName, id, entryName, typeName);
    }

    /**
     * 获取View中的所有属性信息
     */
    private void parseSkinAttr(Context context, AttributeSet attrs, View view) {
        List<SkinAttr> viewAttrs = new ArrayList<>();

        for (int i = 0, n = attrs.getAttributeCount(); i < n; i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);

            // A style reference is not followed attribute by attribute. Instead the theme resolves
            // only text color, background and hint color for this view, at indexes 0, 1 and 2 of
            // the requested array, and each one found is recorded as if it had been written
            // directly.
            if ("style".equals(attrName)) {
                TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                        new int[]{
                                android.R.attr.textColor,
                                android.R.attr.background,
                                android.R.attr.textColorHint}, 0, 0);
                int textColorId = a.getResourceId(0, -1);
                int bgId = a.getResourceId(1, -1);
                int textColorHintId = a.getResourceId(2, -1);

                SkinAttr mSkinAttr;
                mSkinAttr = getSkinAttr(context, "textColor", textColorId);
                if (mSkinAttr != null) {
                    viewAttrs.add(mSkinAttr);
                }
                mSkinAttr = getSkinAttr(context, "background", bgId);
                if (mSkinAttr != null) {
                    viewAttrs.add(mSkinAttr);
                }
                mSkinAttr = getSkinAttr(context, "textColorHint", textColorHintId);
                if (mSkinAttr != null) {
                    viewAttrs.add(mSkinAttr);
                }
                // The TypedArray is recycled only after all three lookups have read from it.
                a.recycle();
            } else if (AttrFactory.isSupportedAttr(attrName) &&
                    attrValue.startsWith("@")) {//如果该属性支持，如background属性
                try {
                    // Compiled layout XML reports a reference as "@" followed by the decimal id,
                    // e.g. "@2131230890" parses to 2131230890; a value that does not parse is
                    // caught below and skipped.
                    int id = Integer.parseInt(attrValue.substring(1));//获得属性值，即引用的id值
                    //获取该属性的名字，值，类型，并保存在SkinAttr中
                    String entryName = context.getResources().getResourceEntryName(id);
                    String typeName = context.getResources().getResourceTypeName(id);
                    SkinAttr skinAttr = AttrFactory.get(attrName, id, entryName, typeName);
                    if (skinAttr != null) {
                        viewAttrs.add(skinAttr);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        // Views with no skinnable attributes are not tracked at all.
        if (!ListUtil.isSafeEmpty(viewAttrs)) {
            SkinItem skinItem = new SkinItem();
            skinItem.view = new WeakReference<>(view);
            skinItem.attrs = viewAttrs;
            mSkinItems.add(skinItem);

            // 已加载外部皮肤时立即应用
            if (SkinManager.getInstance().isExternalSkin()) {
                // Without this step, a view inflated after an external skin is loaded would show
                // the default resources until the next applySkin.
                skinItem.apply();
            }
        }
    }

    /**
     * Re-applies every recorded attribute in insertion order; null entries are skipped, and an
     * empty list returns at once.
     */
    public void applySkin() {
        if (ListUtil.isSafeEmpty(mSkinItems)) {
            return;
        }
        // 遍历所有可修改的view
        for (SkinItem skinItem : mSkinItems) {
            if (skinItem == null) {
                continue;
            }
            skinItem.apply();
        }
    }

    /**
     * Forgets all records without touching the views; views recorded afterwards start a fresh
     * list.
     */
    public void clean() {
        if (ListUtil.isSafeEmpty(mSkinItems)) {
            return;
        }
        mSkinItems.clear();
    }

    /**
     * 动态添加非xml一级节点的范围的皮肤属性
     */
    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
        // Each dynamic attribute is resolved to its entry and type names through the app's
        // resources, so every refResId must exist there. All of them share one SkinItem for the
        // view, which is recorded without being applied now, unlike views found by parseSkinAttr.
        List<SkinAttr> viewAttrs = new ArrayList<>();
        SkinItem skinItem = new SkinItem();
        skinItem.view = new WeakReference<>(view);

        for (DynamicAttr dAttr : pDAttrs) {
            int id = dAttr.refResId;
            String entryName = context.getResources().getResourceEntryName(id);
            String typeName = context.getResources().getResourceTypeName(id);
            SkinAttr skinAttr = AttrFactory.get(dAttr.attrName, id, entryName, typeName);
            viewAttrs.add(skinAttr);
        }
        skinItem.attrs = viewAttrs;
        addSkinView(skinItem);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The flag is read from the skin namespace and defaults to false, so an unmarked view
        // returns null, is inflated the normal way and is never tracked.
        boolean isSkinEnable = attrs.getAttributeBooleanValue(SkinConfig.NAMESPACE,
                SkinConfig.ATTR_SKIN_ENABLE, false);
        if (!isSkinEnable) {
            return null;
        }
        View view = createView(context, name, attrs);
        if (view == null) {
            return null;
        }
        parseSkinAttr(context, attrs, view);
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The older Factory callback has no parent and simply delegates.
        return onCreateView(null, name, context, attrs);
    }

    /**
     * Resolves the names for one resource id and forwards to the single-attribute overload, which
     * records nothing when AttrFactory returns null for an unsupported name.
     */
    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
        String entryName = context.getResources().getResourceEntryName(attrValueResId);
        String typeName = context.getResources().getResourceTypeName(attrValueResId);
        SkinAttr sa = AttrFactory.get(attrName, attrValueResId, entryName, typeName);
        dynamicAddSkinEnableView(view, sa);
    }

    public void dynamicAddSkinEnableView(View view, SkinAttr skinAttr) {
        // Registers the view without applying the attribute now; it takes effect on the next
        // applySkin.
        if (skinAttr != null) {
            SkinItem skinItem = new SkinItem();
            skinItem.view = new WeakReference<>(view);
            List<SkinAttr> viewAttrs = new ArrayList<>();
            viewAttrs.add(skinAttr);
            skinItem.attrs = viewAttrs;
            addSkinView(skinItem);
        }
    }
}
