/*
 * Manages a content area with three state overlays. The constructor adds the state views (a
 * spinner, the empty hint and the error hint) as children, all hidden, so the screen's own
 * children show first. show walks every child: it recognises the state views by identity and
 * treats everything else as content, so content views need no marking. The showEmpty variants
 * first reset the empty hint's looks and then adjust them. Taps on the empty and error hints are
 * forwarded to the listener.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a screen's content (its children in the layout) and switches between four states: the
 * content, a loading spinner, an empty hint and an error hint. Taps on the empty or error hint go
 * to the OnProgressItemClickListener (typically to load again).
 */
public class ProgressContent extends FrameLayout {
    /**
     * Kept so isStateView can tell the three state views apart from the content children by
     * identity.
     */
    private final View progressView;
    private final View emptyView;
    private final View errorView;
    private final TextView emptyText;
    private final ImageView emptyImage;
    /**
     * The layout's own empty text, saved so showEmpty() can restore it after showEmpty(text)
     * replaced it.
     */
    private final CharSequence defaultEmptyText;
    private OnProgressItemClickListener progressItemClickListener;

    public ProgressContent(Context context) {
        this(context, null);
    }

    public ProgressContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        ProgressBar progressBar = new ProgressBar(context);
        int size = DisplayUtils.dip2px(context, 36);
        // A 36dp spinner centred in the frame.
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        progressView = progressBar;

        // Inflated against this view only for layout params, then added by addView so the XML
        // root's params apply.
        emptyView = inflater.inflate(R.layout.widgets_progress_content_empty, this, false);
        addView(emptyView);
        emptyText = emptyView.findViewById(R.id.tv_empty);
        emptyImage = emptyView.findViewById(R.id.iv_empty);
        defaultEmptyText = emptyText.getText();
        // With no listener set, a tap does nothing.
        emptyView.setOnClickListener(v -> {
            if (progressItemClickListener != null) {
                progressItemClickListener.onEmptyClick();
            }
        });

        errorView = inflater.inflate(R.layout.widgets_progress_content_error, this, false);
        addView(errorView);
        errorView.setOnClickListener(v -> {
            if (progressItemClickListener != null) {
                progressItemClickListener.onErrorClick();
            }
        });

        // Hidden at the start, so the content children shown in the layout stay visible until a
        // show call.
        progressView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    private boolean isStateView(View child) {
        return child == progressView || child == emptyView || child == errorView;
    }

    /** Shows one state view (or none) and the content children only when showContentToo. */
    private void show(View stateView, boolean showContentToo) {
        // Any child that is not a state view counts as content, including views added after
        // construction.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isStateView(child)) {
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            } else {
                child.setVisibility(showContentToo ? VISIBLE : GONE);
            }
        }
        // bringToFront reorders the children, but that leaves the identity checks above
        // unaffected.
        if (stateView != null) {
            // the state view is drawn above the content
            stateView.bringToFront();
        }
    }

    public void showContent() {
        show(null, true);
    }

    public void showProgress() {
        // Unlike justShowProgress, this hides all content behind the spinner.
        show(progressView, false);
    }

    /** The spinner over the content, which stays visible. */
    public void justShowProgress() {
        show(progressView, true);
    }

    public void showError() {
        show(errorView, false);
    }

    public void showEmpty() {
        // Resets every look another variant may have changed (image and text visible, the saved
        // text, a transparent background and the default text colour), so each call starts from
        // the same state.
        emptyImage.setVisibility(VISIBLE);
        emptyText.setVisibility(VISIBLE);
        emptyText.setText(defaultEmptyText);
        emptyView.setBackgroundColor(0);
        emptyText.setTextColor(getResources().getColor(R.color.common_text_3));
        show(emptyView, false);
    }

    /** The empty hint with its image and/or its text left out. */
    public void showEmpty(boolean showImage, boolean showText) {
        // For example, (false, true) shows the text only.
        showEmpty();
        emptyImage.setVisibility(showImage ? VISIBLE : GONE);
        emptyText.setVisibility(showText ? VISIBLE : GONE);
    }

    public void showEmpty(String text) {
        showEmpty();
        emptyText.setText(text);
    }

    public void showEmpty(EmptyType type, String text) {
        showEmpty(text);
        // Only DARK_EMPTY_TYPE_2 changes the looks, applied after the text is set; the next
        // showEmpty call undoes it.
        if (type == EmptyType.DARK_EMPTY_TYPE_2) {
            emptyView.setBackgroundColor(getResources().getColor(R.color.widgets_dark_background));
            emptyText.setTextColor(getResources().getColor(R.color.common_txt_light_gray));
        }
    }

    /**
     * Callers may customise these views, but showEmpty resets the empty hint's text, visibility,
     * background and colour.
     */
    public View getEmptyView() {
        return emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    public ImageView getEmptyImageView() {
        return emptyImage;
    }

    public void setProgressItemClickListener(OnProgressItemClickListener listener) {
        this.progressItemClickListener = listener;
    }

    /** Looks of the empty hint. */
    public enum EmptyType {
        /** light text on the dark background */
        DARK_EMPTY_TYPE_2
    }

    /**
     * onErrorClick comes from taps on the error view, onEmptyClick from taps on the empty view.
     */
    public interface OnProgressItemClickListener {
        void onErrorClick();

        void onEmptyClick();
    }
}
