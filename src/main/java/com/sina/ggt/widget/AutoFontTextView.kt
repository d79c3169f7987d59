/*
 * Provides a TextView that loads fonts from app assets through a process-wide cache and shrinks
 * its text to fit when auto-size is on. Measure specs captured in onMeasure, the line-or-height
 * mode tracked by the setter overrides, and mMaxTextSize kept by setTextSize all feed
 * setSizeToFit, which measures at full size and then enables uniform auto-size between
 * mMinTextSize and mMaxTextSize. setText, setTextSize, setTypeface and setMinTextSize each re-run
 * setSizeToFit while auto-size is active. For the two Source Han Sans fonts, a posted runnable
 * grows a single-line view's height when the text holds certain characters, and undoes that growth
 * once the text no longer qualifies.
 */
package com.sina.ggt.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import java.util.concurrent.ConcurrentHashMap

/**
 * 自带切换字体及自适应大小的自定义TextView
 */
open class AutoFontTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Keyed by asset path and shared by every instance, so each font file is read from assets
         * at most once per path, unless preloadTypefaces replaces the entry.
         */
        private val typefaceCache = ConcurrentHashMap<String, Typeface>()

        val defaultTypefaceMap: Map<DefaultTypeFace, String> = mapOf(
                DefaultTypeFace.BarlowMedium to "Barlow-Medium.ttf",
                DefaultTypeFace.BarlowRegular to "Barlow-Regular.ttf",
                DefaultTypeFace.BarlowSemiBold to "Barlow-SemiBold.ttf",
                DefaultTypeFace.SourceHanSansCNMedium to "SourceHanSansCN-Medium.otf",
                DefaultTypeFace.SourceHanSansCNRegular to "SourceHanSansCN-Regular.otf"
        )

        /**
         * Double-checked lookup: the lock-free read serves cached fonts, and the second read
         * inside the lock stops two threads that both missed from each loading the same path.
         * Nothing is cached if createFromAsset throws.
         */
        fun createTypeface(context: Context, path: String): Typeface {
            var typeface = typefaceCache[path]
            if (typeface != null) {
                return typeface
            }

            synchronized(this) {
                typeface = typefaceCache[path]
                if (typeface == null) {
                    typeface = Typeface.createFromAsset(context.assets, path)
                    typefaceCache[path] = typeface!!
                }
            }

            return typeface!!
        }

        /**
         * Loads every font in defaultTypefaceMap without checking the cache, overwriting any entry
         * for the same path; it holds the same companion lock as the slow path of createTypeface.
         */
        @Synchronized
        fun preloadTypefaces(context: Context) {
            defaultTypefaceMap.forEach {

                val path = it.value

                typefaceCache[path] = Typeface.createFromAsset(context.assets, it.value)
            }
        }
    }

    enum class DefaultTypeFace {
        BarlowMedium,
        BarlowRegular,
        BarlowSemiBold,
        SourceHanSansCNMedium,
        SourceHanSansCNRegular
    }

    /**
     * True only after setTypeface(DefaultTypeFace) with one of the two SourceHanSansCN values;
     * mOptRunnable does nothing otherwise.
     */
    private var mIsSourceHanSansCN: Boolean = false
    // 变化前是否为行数模式
    private var mMaxModeBeforeOpt: Boolean = true
    // 变化前行数或高度的最小值以及最大值
    private var mMinMaxBeforeOpt = Pair(0, Int.MAX_VALUE)
    // 是否进行过间距优化
    private var mHasOptimizePadding: Boolean = false
    // 变化前滚动条位置
    private var mScrollYBeforeOpt: Int = 0

    // 最小的文本尺寸
    private var mMinTextSize: Int = 0

    // 最大的文本尺寸
    private var mMaxTextSize: Int = 0

    private var mWidthMeasureSpec: Int? = null
    private var mHeightMeasureSpec: Int? = null

    private var mIsInList = false
    private var mUseNewHeight = false
    private var mUseNewWidth = false

    // 当前是否处于行数模式
    private var mMaxModeLines = true

    // 动态运行自适应大小
    ///@see TextViewCompat.setAutoSizeTextTypeWithDefaults
    // 在setText或大小改变时需要重新计算大小
    private var mIsSizeToFit = false

    /**
     * Runs after layout via post. The height increase is applied only once (mHasOptimizePadding),
     * and the prior line or height limits and scroll are saved so that either the else branch here
     * or setText can restore them.
     */
    private val mOptRunnable = Runnable {
        if (!mIsSourceHanSansCN) {
            return@Runnable
        }

        val isSingleLine = (lineCount == 1) || (maxLines == 1)
        val text = text
        // When it returns here, any earlier increase stays in place until setText restores it.
        if (text.isNullOrEmpty() || paddingBottom != 0 || layout == null || !isSizeToFit) {
            return@Runnable
        }

        val hasEnglish = text.contains("g")
                || text.contains("j")
                || text.contains("p")
                || text.contains("q")
                || text.contains("y")
                || text.contains("@")

        if (isSingleLine && hasEnglish) {
            paint.let { paint ->
                var addV = false
                // Extra room starts at one sixth of the text size; for a textSize of 30 that is
                // 5px.
                var fixedV = paint.textSize / 6
                when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                    Gravity.TOP -> {
                        // TOP example: measuredHeight 32, paddingTop 0 and textSize 30 give 32 <
                        // 35, so fixedV becomes 5 + (30 - 32) = 3 and the new height is 32 +
                        // ceil(3 / 1.9) = 34.
                        val needAdjust = measuredHeight - paddingTop < textSize + fixedV
                        if (needAdjust) {
                            addV = true
                            fixedV += textSize - (measuredHeight - (paddingTop))
                        }
                    }
                    Gravity.CENTER_VERTICAL -> {
                        // CENTER_VERTICAL example: measuredHeight 36, textSize 30 and no padding
                        // give an offset of (36 - 30) / 2 = 3, which is below 5, so fixedV becomes
                        // 5 - 3 = 2 and the height grows by ceil(2 / 1.9) = 2 to 38.
                        val offset =
                                (paddingBottom.toFloat() + (measuredHeight - textSize - paddingTop - paddingBottom) / 2f)
                        val needAdjust = offset < fixedV
                        if (needAdjust) {
                            addV = true
                            fixedV -= (paddingBottom.toFloat() + (measuredHeight - textSize - paddingTop - paddingBottom) / 2f)
                        }
                    }
                    else -> {  //默认或者Gravity.BOTTOM
                        val needAdjust = paddingBottom < 0
                        if (needAdjust) {
                            addV = true
                        }
                    }
                }

                if (addV && !mHasOptimizePadding) {
                    mScrollYBeforeOpt = scrollY
                    // 记录变化前状态
                    mMaxModeBeforeOpt = mMaxModeLines
                    mMinMaxBeforeOpt = if (mMaxModeLines) {
                        Pair(minLines, maxLines)
                    } else {
                        Pair(minHeight, maxHeight)
                    }
                    // Scrolls so the first character is visible before the height changes; the
                    // earlier scrollY was saved just above.
                    bringPointIntoView(0)
                    val fixedH = measuredHeight + Math.ceil(fixedV / 1.9).toInt()
                    // setHeight goes through the override and switches mMaxModeLines to height
                    // mode, which is why the previous mode is saved first.
                    setHeight(fixedH)
                    mHasOptimizePadding = true
                }
            }
        } else if (mHasOptimizePadding) {
            if (mMaxModeBeforeOpt) {
                minLines = mMinMaxBeforeOpt.first
                maxLines = mMinMaxBeforeOpt.second
            } else {
                minHeight = mMinMaxBeforeOpt.first
                maxHeight = mMinMaxBeforeOpt.second
            }
            scrollY = mScrollYBeforeOpt
            requestLayout()
            invalidate()
            mHasOptimizePadding = false
        }
    }

    /**
     * Reads the live auto-size type from the view rather than mIsSizeToFit, so it is false while
     * setSizeToFit has auto-size switched off.
     */
    val isSizeToFit: Boolean
        get() = TextViewCompat.getAutoSizeTextType(this) != TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE

    init {
        setIncludeFontPadding(false)
        mMinTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 8f, resources.displayMetrics
        ).toInt()
        // The size from XML or style becomes the auto-size upper bound; the lower bound defaults
        // to 8sp unless the AutofitTextView minTextSize attribute sets it.
        mMaxTextSize = textSize.toInt()

        var sizeToFit = true
        context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView).apply {
            // sizeToFit defaults to true when the attribute is absent.
            sizeToFit = getBoolean(R.styleable.AutofitTextView_sizeToFit, true)
            mMinTextSize = getDimensionPixelSize(
                    R.styleable.AutofitTextView_minTextSize, mMinTextSize
            )
        }.recycle()

        context.obtainStyledAttributes(attrs, R.styleable.AutoFontTextView).apply {

            val typefacePath = getString(R.styleable.AutoFontTextView_font_path)
            val typefaceID = getInt(R.styleable.AutoFontTextView_aftv_font, -1)

            mIsInList = getBoolean(R.styleable.AutoFontTextView_aftv_is_in_list, false)
            mUseNewHeight = getBoolean(R.styleable.AutoFontTextView_aftv_use_new_height, false)
            mUseNewWidth = getBoolean(R.styleable.AutoFontTextView_aftv_use_new_width, false)

            // An explicit font_path takes precedence over aftv_font. aftv_font values 1 to 6 pick
            // a bundled font, with 4 and 5 both giving SourceHanSansCNMedium; other values leave
            // the default typeface.
            if (!typefacePath.isNullOrEmpty()) {
                setTypeface(typefacePath)
            } else if (typefaceID > 0) {

                when (typefaceID) {
                    1 -> setTypeface(DefaultTypeFace.BarlowMedium)
                    2 -> setTypeface(DefaultTypeFace.BarlowRegular)
                    3 -> setTypeface(DefaultTypeFace.BarlowSemiBold)

                    4, 5 -> setTypeface(DefaultTypeFace.SourceHanSansCNMedium)
                    6 -> setTypeface(DefaultTypeFace.SourceHanSansCNRegular)
                }
            }
        }.recycle()

        mIsSizeToFit = sizeToFit

        // Deferred with post, so auto-size is applied after construction; if onMeasure has run by
        // then, setSizeToFit can use the recorded specs.
        post {
            setSizeToFit(mIsSizeToFit)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Keeps the first spec seen; later specs replace it only when aftv_use_new_width or
        // aftv_use_new_height is set, and setSizeToFit measures with what is kept.
        if (mWidthMeasureSpec == null || mUseNewWidth) {
            mWidthMeasureSpec = widthMeasureSpec
        }

        if (mHeightMeasureSpec == null || mUseNewHeight) {
            mHeightMeasureSpec = heightMeasureSpec
        }
    }

    /**
     * Height-setting overrides mark height mode and line-setting overrides mark line mode, so
     * setSizeToFit and mOptRunnable know which limits to save and restore.
     */
    override fun setHeight(pixels: Int) {
        super.setHeight(pixels)
        mMaxModeLines = false
    }

    fun setIsInList(isInList: Boolean) {
        mIsInList = isInList
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)

        // Only for views flagged through aftv_is_in_list or setIsInList: new layout params re-run
        // setSizeToFit with the last chosen mode.
        if (mIsInList) {
            setSizeToFit(mIsSizeToFit)
        }
    }

    override fun setLines(lines: Int) {
        super.setLines(lines)
        mMaxModeLines = true
    }

    override fun setMaxHeight(maxPixels: Int) {
        super.setMaxHeight(maxPixels)
        mMaxModeLines = false
    }

    override fun setMaxLines(lines: Int) {
        super.setMaxLines(lines)
        mMaxModeLines = true
    }

    /**
     * Takes effect at once if auto-size is on; otherwise it is used on the next
     * setSizeToFit(true).
     */
    fun setMinTextSize(minTextSize: Int) {
        mMinTextSize = minTextSize
        if (isSizeToFit) {
            setSizeToFit(true)
        }
    }

    @Synchronized
    fun setSizeToFit(sizeToFit: Boolean) {
        if (sizeToFit) {
            // Keeps the minimum below the maximum for the configuration call below; for example, a
            // max of 20 with a min of 24 gives a min of 19.
            if (mMinTextSize >= mMaxTextSize) {
                mMinTextSize = mMaxTextSize - 1
            }
            // 记忆原状态防止丢失行数限制
            val maxModeLines = mMaxModeLines
            val maxLines = maxLines
            val minLines = minLines
            val maxHeight = maxHeight
            val minHeight = minHeight
            // setSingleLine(false) can rewrite the line limits through the overridden setMaxLines,
            // which also flips mMaxModeLines, so the mode and limits read above are written back.
            setSingleLine(false)
            if (maxModeLines) {
                setMaxLines(maxLines)
                setMinLines(minLines)
            } else {
                setMaxHeight(maxHeight)
                setMinHeight(minHeight)
            }
            // With both specs recorded, auto-size is switched off before setTextSize, so that
            // override does not re-enter this method, and the view is then measured at full size.
            // Specs that are not EXACTLY become UNSPECIFIED, so the text's natural size is
            // measured.
            if (mWidthMeasureSpec != null && mHeightMeasureSpec != null) {
                // 高宽确定时，去掉自适应再测量一次
                TextViewCompat.setAutoSizeTextTypeWithDefaults(
                        this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize.toFloat())
                val widthSpec = mWidthMeasureSpec!!
                val w = if (MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY) {
                    widthSpec
                } else
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

                val heightSpec = mHeightMeasureSpec!!
                val h = if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
                    heightSpec
                } else
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

                measure(w, h)
            }
            // Uses a 1px step between the bounds. The padding runnable is removed and posted
            // again, so only one run is pending.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this, mMinTextSize, mMaxTextSize, 1, TypedValue.COMPLEX_UNIT_PX
            )
            removeCallbacks(mOptRunnable)
            post(mOptRunnable)
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize.toFloat())
        }
        // Records the requested mode for setLayoutParams and the deferred call from init.
        mIsSizeToFit = sizeToFit
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        super.setText(text, type)
        // 改变文字后判断是否进行过调整，如果已经调整过，先复原调整
        if (mHasOptimizePadding) {
            if (mMaxModeBeforeOpt) {
                minLines = mMinMaxBeforeOpt.first
                maxLines = mMinMaxBeforeOpt.second
            } else {
                minHeight = mMinMaxBeforeOpt.first
                maxHeight = mMinMaxBeforeOpt.second
            }
            scrollY = mScrollYBeforeOpt
            mHasOptimizePadding = false
        }
        // setText会导致onMeasure的执行，需要在setText之后才进行判断
        if (isSizeToFit) {
            // This method also causes isSizeToFit() to return true.
            setSizeToFit(true)
        }
        // Posted again after every text change, so the height check runs against the new text once
        // it is laid out.
        removeCallbacks(mOptRunnable)
        post(mOptRunnable)
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        // Every explicit size, in any unit, becomes the new upper bound in pixels; for example,
        // 16sp on a display that scales sp by 3 gives 48.
        mMaxTextSize = TypedValue.applyDimension(unit, size, resources.displayMetrics).toInt()
        if (isSizeToFit) {
            setSizeToFit(true)
        }
    }

    /**
     * Fonts set by path go through the public setTypeface override, so they clear
     * mIsSourceHanSansCN.
     */
    fun setTypeface(typefacePath: String) {
        val typeface = createTypeface(context, typefacePath)
        setTypeface(typeface)
    }

    fun setTypeface(type: DefaultTypeFace) {
        mIsSourceHanSansCN = type == DefaultTypeFace.SourceHanSansCNRegular ||
                                type == DefaultTypeFace.SourceHanSansCNMedium
        var typefacePath = defaultTypefaceMap[type] ?: ""
        val typeface = createTypeface(context, typefacePath)
        // Passes isSystemUse as true, so the flag set just above is kept.
        setTypeface(typeface, true)
    }

    private fun setTypeface(tf: Typeface?, isSystemUse: Boolean) {
        super.setTypeface(tf)

        if (!isSystemUse) {
            mIsSourceHanSansCN = false
        }

        // On API 28 and later, turns off fallback line spacing, so fallback fonts' metrics do not
        // enlarge line height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.setFallbackLineSpacing(false)
        }

        if (isSizeToFit) {
            setSizeToFit(true)
        }
    }

    /**
     * Any typeface set from outside clears the SourceHanSansCN flag, which turns off the height
     * adjustment in mOptRunnable.
     */
    override fun setTypeface(tf: Typeface?) {
        setTypeface(tf, false)
    }
}
