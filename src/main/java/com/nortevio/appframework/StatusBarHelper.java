/*
 * Colours the status bar in one of two modes. Built on an Activity, apply() sets the window's bar
 * colour, the translucent flag and, from API 23, light or dark icons. Built on a content view, it
 * wraps the view in a vertical layout under a plain view one status bar high. apply() then shows
 * or hides that view and colours it, and leaves the window alone. Each setter stores its value and
 * calls apply() again, so the calls can come in any order.
 */
package com.nortevio.appframework;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Colours the status bar. For an Activity it colours the window's bar; for a content view it puts
 * a bar-high view above the content, inside a container that then stands for the content.
 * The flag asks for dark bar icons (API 23 and later).
 */
public class StatusBarHelper {

    private final Activity activity;
    private final ViewGroup container;
    private final View barView;
    private final boolean darkIcons;
    /**
     * False at first, so neither mode changes anything until setEnabled(true).
     */
    private boolean enabled;
    private boolean translucent;
    private int color;

    public StatusBarHelper(Activity activity, boolean darkIcons) {
        this.activity = activity;
        this.darkIcons = darkIcons;
        this.barView = null;
        // In Activity mode the container is the window's content frame, not a new view.
        this.container = activity.findViewById(android.R.id.content);
    }

    public StatusBarHelper(View content, boolean darkIcons) {
        this.activity = null;
        this.darkIcons = darkIcons;
        Context context = content.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        barView = new View(context);
        // The bar view is as high as the platform's status bar, or 0 if that size is not found.
        layout.addView(barView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context)));
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Content that wrapped its height keeps doing so; any other content gets height 0 with
        // weight 1 and fills the space under the bar.
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : 0, 1f));
        container = layout;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when there is no such resource, and the height is then 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        apply();
    }

    public boolean isTintEnabled() {
        // Same state as isEnabled; the tint methods are other names for the same setters.
        return isEnabled();
    }

    public void setTintEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
        apply();
    }

    public void setStatusBarColor(int color) {
        this.color = color;
        apply();
    }

    public void setTintColor(int color) {
        setStatusBarColor(color);
    }

    /**
     * The view that holds the bar and the content; for an Activity the window's content view.
     */
    public ViewGroup getContainer() {
        return container;
    }

    public ViewGroup getRootView() {
        return container;
    }

    private void apply() {
        // View mode: only the bar view changes, and the translucent flag and dark icons have no
        // effect.
        if (barView != null) {
            barView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            barView.setBackgroundColor(color);
            return;
        }
        // Disabling in Activity mode changes nothing, so flags and colour set earlier stay on the
        // window.
        if (activity == null || !enabled) {
            return;
        }
        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The window draws the colour from setStatusBarColor only while it draws the system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit is set or cleared; the other UI visibility flags are
            // kept.
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
