/*
 * Title bar built in code as a FrameLayout: a background view at the back, then a start slot, a
 * centred title column and an end slot, each side holding a text and an icon. setMode picks the
 * left view and setRightMode the right one. At first the back icon and the right text are shown,
 * and the small title is hidden until it gets text. A subclass can return its own layout from
 * getTitleBarLayout, and the constructor then replaces all the built-in views with it.
 */
package com.nortevio.appframework.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.appframework.R;

/**
 * Title bar: a back icon or a text on the left, a title with an optional small title below it in
 * the middle, and a text or an icon on the right.
 */
public class TitleBar extends FrameLayout {

    /** Left side shows the back icon. */
    public static final int MODE_ICON = 0;
    /** Left side shows the left text. */
    public static final int MODE_TEXT = 1;

    /** Right side shows the right text. */
    public static final int RIGHT_TEXT = 0;
    /** Right side shows the right icon. */
    public static final int RIGHT_ICON = 1;
    /** Right side shows nothing. */
    public static final int RIGHT_NONE = 2;

    private final ImageView ivLeft;
    private final TextView tvLeft;
    private final TextView tvTitle;
    private final TextView tvSmallTitle;
    private final TextView tvRight;
    private final ImageView ivRight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12dp of padding on both sides of each side view widens its touch area.
        int padding = dp(12);

        // the bar's background, behind its views: setBgColor colours it, and a screen that fades the bar reads its colour
        View background = new FrameLayout(context);
        // setBgColor finds the background by this id, in a subclass's layout as well.
        background.setId(R.id.fl_title_bar_container);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ivLeft = new ImageView(context);
        // The platform's "previous" drawable stands as the default back icon.
        ivLeft.setImageResource(android.R.drawable.ic_media_previous);
        ivLeft.setPadding(padding, 0, padding, 0);
        // The icon and the left text share the start slot, and setMode keeps only one of them
        // shown.
        addView(ivLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        tvLeft = new TextView(context);
        tvLeft.setGravity(Gravity.CENTER);
        tvLeft.setPadding(padding, 0, padding, 0);
        // Hidden at first, so the bar starts as in MODE_ICON.
        tvLeft.setVisibility(GONE);
        addView(tvLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.VERTICAL);
        titles.setGravity(Gravity.CENTER);
        tvTitle = new TextView(context);
        // Sizes are in sp, so they follow the user's font scale.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        titles.addView(tvTitle);
        tvSmallTitle = new TextView(context);
        tvSmallTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvSmallTitle.setTextColor(Color.DKGRAY);
        tvSmallTitle.setVisibility(GONE);
        titles.addView(tvSmallTitle);
        // The column is centred on the whole bar, whatever the widths of the side views.
        addView(titles, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        tvRight = new TextView(context);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setPadding(padding, 0, padding, 0);
        // The right text is shown at first and the right icon hidden, as in RIGHT_TEXT.
        addView(tvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        ivRight = new ImageView(context);
        ivRight.setPadding(padding, 0, padding, 0);
        ivRight.setVisibility(GONE);
        addView(ivRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        // A minimum height set in XML is kept; otherwise the bar is at least 44dp high.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(44));
        }
        // Called from the constructor, so an override of getTitleBarLayout runs before the
        // subclass's own fields are set and must not read them.
        inflateLayout(context);
    }

    /** A subclass's own title bar layout, shown in place of the built-in views; 0 keeps them. */
    protected int getTitleBarLayout() {
        return 0;
    }

    /** Replaces the bar's views by the getTitleBarLayout layout, when there is one. */
    protected void inflateLayout(Context context) {
        int layout = getTitleBarLayout();
        if (layout != 0) {
            // The fields still refer to the removed views, so setters such as setTitle change
            // views that are no longer on screen.
            removeAllViews();
            LayoutInflater.from(context).inflate(layout, this, true);
        }
    }

    private int dp(int value) {
        // The result is cut to whole pixels: 12dp at density 2.75 is 33px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setSmallTitle(CharSequence smallTitle) {
        tvSmallTitle.setText(smallTitle);
        // Null or empty text hides the small title, so it takes no space.
        tvSmallTitle.setVisibility(TextUtils.isEmpty(smallTitle) ? GONE : VISIBLE);
    }

    public void setSmallTitleColor(int color) {
        tvSmallTitle.setTextColor(color);
    }

    public void setSmallTitleShow(boolean show) {
        // Sets the visibility whatever the text, so it can show an empty small title.
        tvSmallTitle.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBgColor(int color) {
        // Without a view of that id, the bar's own background is coloured instead.
        View background = findViewById(R.id.fl_title_bar_container);
        (background != null ? background : this).setBackgroundColor(color);
    }

    /** MODE_ICON shows the back icon on the left, MODE_TEXT the left text. */
    public void setMode(int mode) {
        // Any value other than the two modes hides both left views.
        ivLeft.setVisibility(mode == MODE_ICON ? VISIBLE : GONE);
        tvLeft.setVisibility(mode == MODE_TEXT ? VISIBLE : GONE);
    }

    public void setLeftIconAction(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    public void setLeftTextAction(OnClickListener listener) {
        tvLeft.setOnClickListener(listener);
    }

    public void hideBackButton() {
        // Only the icon is hidden; setMode(MODE_ICON) shows it again.
        ivLeft.setVisibility(GONE);
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    /** RIGHT_TEXT, RIGHT_ICON or RIGHT_NONE. */
    public void setRightMode(int mode) {
        // RIGHT_NONE, or any other value, hides both right views.
        tvRight.setVisibility(mode == RIGHT_TEXT ? VISIBLE : GONE);
        ivRight.setVisibility(mode == RIGHT_ICON ? VISIBLE : GONE);
    }

    public void setRightActionMode(int mode) {
        // Another name for setRightMode.
        setRightMode(mode);
    }

    public void setRightText(CharSequence text) {
        tvRight.setText(text);
    }

    public void setRightTextAction(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void setRightIcon(int resId) {
        ivRight.setImageResource(resId);
    }

    public void setRightIcon(android.graphics.drawable.Drawable drawable) {
        ivRight.setImageDrawable(drawable);
    }

    public void setRightIconAction(OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public void hideRightView() {
        // Same effect as setRightMode(RIGHT_NONE).
        tvRight.setVisibility(GONE);
        ivRight.setVisibility(GONE);
    }
}
