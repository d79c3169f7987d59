/*
 * Adjusts the tabs of a SlidingTabLayout or a material TabLayout by walking their view tree. Child
 * 0 of the layout is treated as the strip, which holds one ViewGroup per tab. Each tab's TextView
 * is read from a fixed index: 0 for SlidingTabLayout and the generic ViewGroup methods, 1 for
 * TabLayout. Each method catches any exception and returns false, such as a failed cast, a missing
 * child or a missing reflected field, and returns true otherwise. Changes already made to earlier
 * tabs stay in place when a later tab fails, and only tabs that exist at call time are changed.
 * Typeface methods map a DefaultTypeFace through AutoFontTextView.defaultTypefaceMap and build the
 * typeface with AutoFontTextView.createTypeface.
 */
package com.sina.ggt.widget

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.tabs.TabLayout
import com.sina.ggt.widget.AutoFontTextView.DefaultTypeFace

/**
 * @Description: 主要是操作widget的方法
 */
object WidgetUtils {

    /**
     * 给SlidingTabLayout每个tab文字的RelativeLayout.LayoutParams添加规则
     */
    @SuppressLint("Range")
    fun addLayoutParamsRulesForSlidingTabLayout(tabLayout: SlidingTabLayout, vararg verbs: Int): Boolean {
        // If a tab's first child is not a TextView, or its params are not
        // RelativeLayout.LayoutParams, the cast throws and the method returns false.
        try {
            val tabStrip = tabLayout.getChildAt(0) as ViewGroup
            val childCount = tabStrip.childCount
            for (i in 0 until childCount) {
                val tabView = tabStrip.getChildAt(i) as ViewGroup
                val tabTextView = tabView.getChildAt(0) as TextView
                val rlp = tabTextView.layoutParams as RelativeLayout.LayoutParams
                for (verb in verbs) {
                    // The one-argument addRule sets a rule that has no sibling anchor, such as
                    // centering in the parent. The params are changed in place and no
                    // requestLayout is issued here.
                    rlp.addRule(verb)
                }
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * 移除SlidingTabLayout每个tab文字的RelativeLayout.LayoutParams规则
     */
    @SuppressLint("Range")
    fun removeLayoutParamsRulesForSlidingTabLayout(tabLayout: SlidingTabLayout, vararg verbs: Int): Boolean {
        try {
            val tabStrip = tabLayout.getChildAt(0) as ViewGroup
            val childCount = tabStrip.childCount
            for (i in 0 until childCount) {
                val tabView = tabStrip.getChildAt(i) as ViewGroup
                val tabTextView = tabView.getChildAt(0) as TextView
                val rlp = tabTextView.layoutParams as RelativeLayout.LayoutParams
                for (verb in verbs) {
                    // Reverses addRule for the same verbs. Removing a verb that was never added
                    // leaves the params as they were.
                    rlp.removeRule(verb)
                }
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * 设置SlidingTabLayout每个tab文字的includeFontPadding
     */
    fun setIncludeFontPaddingForSlidingTabLayout(isPadding: Boolean, tabLayout: SlidingTabLayout): Boolean {
        try {
            val tabStrip = tabLayout.getChildAt(0) as ViewGroup
            val childCount = tabStrip.childCount
            for (i in 0 until childCount) {
                val tabView = tabStrip.getChildAt(i) as ViewGroup
                val tabTextView = tabView.getChildAt(0) as TextView
                // Applied to every tab's text with the same value; the tab views themselves are
                // not touched.
                tabTextView.includeFontPadding = isPadding
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * 设置除第一个以外每个tab的左边距
     * @param leftPadding 左边距
     * @param tabLayout 需要修改的tabLayout
     */
    fun setLeftMarginForTabLayout(leftPadding: Int, tabLayout: TabLayout): Boolean {
        try {
            val mTabStrip = tabLayout.getChildAt(0) as ViewGroup
            val childCount = mTabStrip.childCount
            for (i in 0 until childCount) {
                val child = mTabStrip.getChildAt(i)
                // Index 0 is skipped, so the first tab keeps its margin. For example, with three
                // tabs and leftPadding 20, tabs 1 and 2 get marginStart 20.
                if (i != 0) {
                    val lp = (child as ViewGroup).layoutParams as ViewGroup.MarginLayoutParams
                    lp.marginStart = leftPadding
                }
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * 设置每个tab的padding
     * @param tabLayout 需要修改的tabLayout
     */
    fun setPaddingForTabLayout(left: Int, top: Int, right: Int, bottom: Int, tabLayout: TabLayout): Boolean {
        try {
            val mTabStrip = tabLayout.getChildAt(0) as ViewGroup
            val childCount = mTabStrip.childCount
            for (i in 0 until childCount) {
                // The padding goes on each tab view as a whole, not on its TextView.
                val child = mTabStrip.getChildAt(i) as ViewGroup
                child.setPadding(left, right, top, bottom)
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * 设置每个tab的背景
     * @param drawableId 背景drawable
     * @param tabLayout 需要修改的tabLayout
     */
    fun setTabBackgroundForTabLayout(@DrawableRes drawableId: Int, tabLayout: TabLayout): Boolean {
        try {

            val mTabStrip = tabLayout.getChildAt(0) as ViewGroup
            // An empty strip counts as success, because the field lookup below needs child 0 to
            // exist.
            if (mTabStrip.childCount <= 0) {
                return true
            }

            //支持ColorDrawable,NinePatchDrawable,InsetDrawable等所有drawable
            val baseBackgroundDrawable = mTabStrip.getChildAt(0).javaClass.getDeclaredField("baseBackgroundDrawable")
            baseBackgroundDrawable.isAccessible = true

            val childCount = mTabStrip.childCount
            for (i in 0 until childCount) {

                val child = mTabStrip.getChildAt(i) as ViewGroup
                // The drawable is written straight into the tab's field, and invalidate() makes
                // the tab redraw with it. Each tab gets its own getDrawable instance.
                baseBackgroundDrawable.set(child, child.resources.getDrawable(drawableId))
                child.invalidate()
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * 设置每个tab的高度
     */
    fun setTabViewHeightForTabLayout(height: Int, tabLayout: TabLayout): Boolean {
        try {
            val mTabStrip = tabLayout.getChildAt(0) as ViewGroup
            val childCount = mTabStrip.childCount
            for (i in 0 until childCount) {
                val child = mTabStrip.getChildAt(i) as ViewGroup
                //只需修改height即可
                val params = child.layoutParams as ViewGroup.MarginLayoutParams
                // Only the height is changed, in place; width and margins keep their current
                // values.
                params.height = height
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * 设置文字选中/非选中颜色
     * @param list 文字颜色
     * @param tabLayout 需要修改的tabLayout
     */
    fun setTextColorListForTabLayout(list: ColorStateList, tabLayout: TabLayout): Boolean {
        try {
            val mTabStrip = tabLayout.getChildAt(0) as ViewGroup
            val childCount = mTabStrip.childCount
            for (i in 0 until childCount) {
                val child = mTabStrip.getChildAt(i) as ViewGroup
                // In a TabLayout tab the title TextView is child 1, not child 0 as in
                // SlidingTabLayout.
                val tvTabTitle = child.getChildAt(1) as TextView
                tvTabTitle.setTextColor(list)
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * 设置指定位置tab的文字
     * @param index 设置第几个TapText
     * @param text 文本内容
     * @param fontSize 文字字号(dp)
     * @param tabLayout 需要修改的tabLayout
     */
    fun setTextForTabLayoutByPosition(tabLayout: TabLayout, index: Int, text: String, fontSize: Float): Boolean {
        try {
            val mTabStrip = tabLayout.getChildAt(0) as ViewGroup
            // An index outside the strip yields a null child, so the cast fails and the method
            // returns false.
            val child = mTabStrip.getChildAt(index) as ViewGroup
            val tvTabTitle = child.getChildAt(1) as TextView
            tvTabTitle.text = text

            val lParams = child.layoutParams as LinearLayout.LayoutParams
            // The weight sets this tab's share of spare width. For example, beside two tabs of
            // weight 1, it gets 1.2/3.2 of that space.
            lParams.weight = 1.2f

            // The size is read as dp, so 16f becomes 32 px at density 2.
            tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * Writes TabLayout's private tabTextSize field by reflection, then calls requestLayout so tabs
     * can pick up the new value. If the field cannot be found or set, the method returns false.
     */
    fun setTextSizeForTabLayout(textSize: Int, tabLayout: TabLayout): Boolean {
        try {
            val tabTextSize = tabLayout.javaClass.getDeclaredField("tabTextSize")
            tabTextSize.isAccessible = true
            tabTextSize.set(tabLayout, textSize)
            tabLayout.requestLayout()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * Takes a font path instead of a DefaultTypeFace and calls createTypeface once per tab, with
     * the same path for each.
     */
    fun setTypeFaceForSlidingTabLayout(path: String, tabLayout: SlidingTabLayout): Boolean {
        try {
            val tabStrip = tabLayout.getChildAt(0) as ViewGroup
            val childCount = tabStrip.childCount
            for (i in 0 until childCount) {
                val tabView = tabStrip.getChildAt(i) as ViewGroup
                val tabTextView = tabView.getChildAt(0) as TextView
                tabTextView.typeface = AutoFontTextView.createTypeface(tabLayout.context, path)
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * 设置TabLayout每个tab文字的字体
     * @param type 字体类型
     * @param tabLayout 需要修改的tabLayout
     */
    fun setTypeFaceForTabLayout(type: DefaultTypeFace, tabLayout: TabLayout): Boolean {
        try {
            val mTabStrip = tabLayout.getChildAt(0) as ViewGroup
            val childCount = mTabStrip.childCount
            //遍历修改字体
            for (i in 0 until childCount) {
                val tabView = mTabStrip.getChildAt(i) as ViewGroup
                val child = tabView.getChildAt(1) as TextView
                child.includeFontPadding = false//去掉文本的padding
                // A type missing from defaultTypefaceMap passes an empty path to createTypeface.
                child.typeface = AutoFontTextView.createTypeface(tabLayout.context, AutoFontTextView.defaultTypefaceMap[type] ?: "")
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * Works on a single TextView with no tree walk. It sets the typeface before clearing the font
     * padding.
     */
    fun setTypeFaceForTextView(type: DefaultTypeFace, textView: TextView): Boolean {
        try {
            textView.typeface = AutoFontTextView.createTypeface(textView.context, AutoFontTextView.defaultTypefaceMap[type] ?: "")
            textView.includeFontPadding = false
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * Accepts any ViewGroup shaped like a SlidingTabLayout, with the TextView at index 0. Unlike
     * the other typeface methods, it leaves includeFontPadding unchanged.
     */
    fun setTypeFaceForViewGroup(type: DefaultTypeFace, viewGroup: ViewGroup): Boolean {
        try {
            val mTabStrip = viewGroup.getChildAt(0) as ViewGroup
            val childCount = mTabStrip.childCount
            //遍历修改字体
            for (i in 0 until childCount) {
                val tabView = mTabStrip.getChildAt(i) as ViewGroup
                val child = tabView.getChildAt(0) as TextView
                child.typeface = AutoFontTextView.createTypeface(viewGroup.context, AutoFontTextView.defaultTypefaceMap[type] ?: "")
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * @param type 字体类型
     * @param tabLayout 需要修改的tabLayout
     */
    fun setTypeFaceForSlidingTabLayout(type: DefaultTypeFace, tabLayout: ViewGroup): Boolean {
        // Does the same work as setTypeFaceForViewGroup but also clears font padding. Its
        // ViewGroup parameter means it is also used when the caller has no SlidingTabLayout type.
        try {
            val tabStrip = tabLayout.getChildAt(0) as ViewGroup
            val childCount = tabStrip.childCount
            for (i in 0 until childCount) {
                val tabView = tabStrip.getChildAt(i) as ViewGroup
                val tabTextView = tabView.getChildAt(0) as TextView
                tabTextView.typeface = AutoFontTextView.createTypeface(tabLayout.context, AutoFontTextView.defaultTypefaceMap[type]
                        ?: "")
                tabTextView.includeFontPadding = false//去除文本+set字体后的padding
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }
}
