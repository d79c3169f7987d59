/*
 * A TextView that, when its text lays out to more lines than its line limit, shows a trimmed
 * version ending in an ellipsis and expand label, or the full text plus a shrink label, toggling
 * on click. setText keeps the original text, and getReplaceText rebuilds the shown text from a
 * StaticLayout at the recorded width, which onMeasure records on the first measure. onDraw paints
 * its own cached StaticLayout, and MyLinkMovementMethod hit-tests touches on that same layout so a
 * ClickableSpan tap fires the span and suppresses the toggle.
 */
package com.sina.ggt.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * 可展开/收起的TextView，并支持Span。
 * 点击文字上的ClickableSpan可实现局部内容点击.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final String TAG = "Expand";
    private static final int EXPAND = 0;
    private static final int SHRINK = 1;
    /**
     * Not final, but SHRINK_EXTRA is built from its value when the class loads, and the label
     * spans rely on its length.
     */
    private static String EXPAND_TXT = "展开   ";
    private static final String SHRINK_TXT = " 收起  ";
    private static final String ELLIPSE = "... ";
    private static final String SPACE = " ";
    private static final String SHRINK_EXTRA = ELLIPSE + EXPAND_TXT;

    /**
     * Line limit for the shrunk state; taken from the TextView's max lines the first time
     * getReplaceText runs while this is zero or less, then used to restore the limit on shrink.
     */
    private int mMaxLines;
    private CharSequence mOriginText;
    private TextView.BufferType mBufferType;
    private int mStatus = SHRINK;
    private boolean enableExpand = true;
    private Context context;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    /**
     * 0 means the width is not known yet, and getReplaceText then returns the original text
     * unchanged.
     */
    private int mWidth;
    /**
     * Index 0 is an 18dp width reserved after the labels when fitting the last line.
     */
    private int[] arrowSize = new int[2];

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * Also read by MyLinkMovementMethod so touch offsets match what is drawn.
     */
    private Layout mTextLayout;

    private void init(Context context) {
        arrowSize[0] = DensityUtil.dp2px(18);
        arrowSize[1] = DensityUtil.dp2px(12);
        setMovementMethod(MyLinkMovementMethod.getInstance());
        // XML text is set inside the superclass constructor before field initializers run, while
        // enableExpand is still false, so that call bypasses the expand logic; this captures the
        // text afterwards.
        mOriginText = getText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!enableExpand) {
            superSetText(text, type);
            return;
        }
        // Only different text resets to the shrunk state; setting equal text keeps the current
        // state.
        if (mOriginText != null && !mOriginText.equals(text)) {
            mStatus = SHRINK;
        }
        mOriginText = text;
        mBufferType = type;
        // Text built here at width 0 comes back unchanged, so onMeasure must record the width
        // again and rebuild.
        mWidth = 0;
        if (mMaxLines > 0) {
            // Restores the shrink limit, which an expand click raises to Integer.MAX_VALUE.
            setMaxLines(mMaxLines);
        }
        internalSetText();
    }

    private void internalSetText() {
        // Calls the superclass directly so the derived text does not overwrite mOriginText through
        // the overridden setText.
        super.setText(getReplaceText(), mBufferType);
        if (getScrollY() != 0) {
            scrollTo(0, 0);
        }
    }

    private void superSetText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    private CharSequence getReplaceText() {
        if (mOriginText == null) {
            return null;
        }
        int maxLines = TextViewCompat.getMaxLines(this);
        if (mMaxLines <= 0) {
            mMaxLines = maxLines;
        }
        Layout layout = new StaticLayout(mOriginText, getPaint(), mWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        int linesCount = layout.getLineCount();
        // Example: with mMaxLines 3 and text laying out to 5 lines, the shrunk state gives the
        // trimmed text and the expanded state the full text with shrink label; 3 lines or fewer
        // return the original.
        if (mWidth > 0 && linesCount > mMaxLines) {
            if (mStatus == EXPAND) {//如果当前状态是展开
                return generateExpandText(layout);
            } else {
                return generateShrinkText(layout);
            }
        }
        return mOriginText;
    }

    /**
     * 生成收起的文字
     */
    @NonNull
    private CharSequence generateShrinkText(Layout layout) {
        SpannableStringBuilder builder = new SpannableStringBuilder(mOriginText);
        try {
            String extraSpace = SHRINK_EXTRA;
            int lastLinesStart = layout.getLineStart(mMaxLines - 1);
            int lastLineEnd = layout.getLineEnd(mMaxLines - 1);
            // Room needed at the end of the last allowed line: the ellipsis and expand label plus
            // the reserved arrow width.
            float widthLastLine = getPaint().measureText(extraSpace) + arrowSize[0];

            float widthLastTwoChar = getPaint().measureText(mOriginText, lastLinesStart, lastLineEnd);
            // If the last line is wider than that room, characters are cut from its end until the
            // cut width reaches it; otherwise the whole last line is replaced.
            if (widthLastTwoChar > widthLastLine) {
                int start = lastLineEnd;
                // Example: 60px of room and 14px characters; the cut width grows 14, 28, 42, 56,
                // 70, so five characters are removed.
                while (getPaint().measureText(mOriginText, start, lastLineEnd) < widthLastLine) {
                    start--;
                }
                builder.replace(start, builder.length(), extraSpace);
            } else {
                builder.replace(lastLinesStart, builder.length(), extraSpace);
            }
            //手动计算收起最后一行空白区
            fixShrinkEndSpace(builder, lastLinesStart);

            // Clicking the shrunk view lifts the line limit and rebuilds in the expanded state.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMaxLines(Integer.MAX_VALUE);
                    mStatus = EXPAND;
                    internalSetText();
                }
            });
            // Padding is inserted before the label, so the label still occupies the last
            // EXPAND_TXT.length() characters.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5694F0")),
                    builder.length() - EXPAND_TXT.length(), builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {

        }
        return builder;
    }

    /**
     * 增加收起空格
     */
    private void fixShrinkEndSpace(SpannableStringBuilder builder, int lastLinesStart) {
        try {
            int oneSpaceWidth = (int) (getPaint().measureText(SPACE) + 0.5f);
            int textWidth = (int) (getPaint().measureText(builder, lastLinesStart, builder.length()) + 0.5f);
            int textExtra = arrowSize[0];

            while (true) {
                int textAndExtra = textWidth + textExtra;
                // Stops once the gap left on the line is at most one space; with mWidth 0 it stops
                // at once.
                if (mWidth - textAndExtra <= oneSpaceWidth) {
                    break;
                }
                // Spaces go between the ellipsis and the label, pushing the label toward the right
                // edge, so the width is measured again.
                builder.insert(builder.length() - EXPAND_TXT.length(), SPACE);
                textWidth = (int) (getPaint().measureText(builder, lastLinesStart, builder.length()) + 0.5f);
                textExtra = arrowSize[0];
            }
        } catch (Exception e) {
        }
    }

    /**
     * 生成展开文字
     */
    @NonNull
    private CharSequence generateExpandText(Layout layout) {
        SpannableStringBuilder builder = new SpannableStringBuilder(mOriginText);
        //最后一行补足空格，放不下收起文字时换行
        fillExpandSpace(builder, layout);
        builder.append(SHRINK_TXT);
        // Clicking the expanded view restores the saved line limit and rebuilds in the shrunk
        // state.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setMaxLines(mMaxLines);
                mStatus = SHRINK;
                internalSetText();
            }
        });
        // EXPAND_TXT and SHRINK_TXT both have five characters, so this range covers exactly the
        // appended shrink label.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5694F0")),
                builder.length() - EXPAND_TXT.length(), builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * 填充空白空间
     */
    private void fillExpandSpace(SpannableStringBuilder builder, Layout layout) {
        try {
            int oneSpaceWidth = (int) (getPaint().measureText(SPACE) + 0.5f);
            int extraSpaceWidth = (int) (getPaint().measureText(SHRINK_TXT) + 0.5f) + arrowSize[0];
            // The layout was built from the unmodified original, so its last line start is also
            // valid in the builder.
            int lastLineStart = layout.getLineStart(layout.getLineCount() - 1);
            CharSequence lastLineStr = builder.subSequence(lastLineStart, builder.length());
            int lastLineWidth = (int) (getPaint().measureText(lastLineStr.toString()) + 0.5f);
            // If the last line cannot also fit the shrink label and arrow room, a newline moves
            // the label to an empty line. Example: width 300, room 50 and a 270px last line give
            // 270 > 250, so a newline is added.
            if (lastLineWidth > mWidth - extraSpaceWidth) {
                builder.append("\n");
                lastLineWidth = 0;
            }
            int width = lastLineWidth + extraSpaceWidth;
            while (mWidth > width + oneSpaceWidth) {
                builder.append(SPACE);
                width += oneSpaceWidth;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text set before the width was known came back unmodified, so the first measure with a
        // width records it and rebuilds.
        if (mWidth == 0) {
            mWidth = getMeasuredWidth();
            if (enableExpand && mWidth > 0) {
                internalSetText();
            }
        }
        //文字布局高于测量高度时撑开
        if (enableExpand && getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
            // onDraw paints its own layout, which can be taller than the TextView measured, so the
            // height is raised to fit it but never lowered.
            int finalHeight = fixHeight();
            int measuredHeight = getMeasuredHeight();
            if (finalHeight > measuredHeight) {
                setMeasuredDimension(getMeasuredWidth(), finalHeight);
            }
        }
    }

    //标记本次触摸是否点中了Span
    private boolean isSpanClick;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared on each event; MyLinkMovementMethod sets it again when the touch lands on a
        // ClickableSpan.
        isSpanClick = false;
        setMovementMethod(MyLinkMovementMethod.getInstance());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // A tap on a ClickableSpan is handled by the span alone, so the expand or shrink click
        // listener is skipped.
        if (isSpanClick) {
            return true;
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!enableExpand) {
            super.onDraw(canvas);
            return;
        }
        // With expanding enabled the cached StaticLayout replaces the TextView's own text drawing;
        // empty text draws nothing.
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        canvas.save();
        canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
        getTextLayout(text).draw(canvas);
        canvas.restore();
    }

    private Layout getTextLayout(CharSequence text) {
        if (mTextLayout != null) {
            CharSequence laypoutText = mTextLayout.getText();
            if (laypoutText != null && laypoutText.equals(text)) {
                return mTextLayout;
            }
        }
        int width = getWidth();
        if (width > 0) {
            mWidth = width;
        }
        // Text drawn by this layout takes this color unless a span sets another.
        getPaint().setColor(Color.parseColor("#858585"));
        mTextLayout = new StaticLayout(text, getPaint(), mWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        return mTextLayout;
    }

    private int fixHeight() {
        int measuredHeight = getTextLayout(getText()).getHeight();
        return Math.max(measuredHeight, getSuggestedMinimumHeight());
    }

    public void setEnableExpand(boolean enableExpand) {
        this.enableExpand = enableExpand;
        // Only the line limit changes; the text already shown is not rebuilt until the next
        // setText.
        if (!enableExpand) {
            setMaxLines(Integer.MAX_VALUE);
        }
    }

    public boolean isEnableExpand() {
        return enableExpand;
    }

    private static class MyLinkMovementMethod extends LinkMovementMethod {
        private static MyLinkMovementMethod myLinkMovementMethod;

        public static LinkMovementMethod getInstance() {
            if (myLinkMovementMethod == null)
                myLinkMovementMethod = new MyLinkMovementMethod();
            return myLinkMovementMethod;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // 只关注 action为down up move
            int action = event.getAction();
            // Maps the touch into text coordinates by removing padding and adding scroll, matching
            // the offset onDraw translates by.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                //ExpandableTextView优先使用自己绘制的layout判断点击位置
                Layout layout = null;
                boolean isExpandable = false;
                // An ExpandableTextView is hit-tested on its own drawn layout; other TextViews, or
                // one whose layout is not built yet, use the TextView layout.
                if (widget instanceof ExpandableTextView) {
                    isExpandable = true;
                    layout = ((ExpandableTextView) widget).mTextLayout;
                }
                if (layout == null) {
                    layout = widget.getLayout();
                }
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    // Down highlights and selects the span, up fires it and clears the highlight,
                    // and move clears it; only the first span found at the offset is used.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                        buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.removeSelection(buffer);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        buffer.setSpan(new BackgroundColorSpan(Color.GRAY),
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.removeSelection(buffer);
                    }
                    // Marks the touch as a span click so performClick skips the toggle.
                    if (isExpandable) {
                        ((ExpandableTextView) widget).isSpanClick = true;
                    }
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    StockClickListener stockClickListener;

    public interface StockClickListener {
        void onStockClick(String stockCode);
    }

    public void setStockClickListener(StockClickListener stockClickListener) {
        this.stockClickListener = stockClickListener;
    }
}
