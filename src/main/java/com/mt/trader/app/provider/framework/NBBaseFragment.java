/*
 * Base fragment that follows its host activity's skin setting. When the host is an NBBaseActivity
 * with isSkinEnabled() true, it inflates with the activity's inflater, stays attached to
 * SkinManager from onViewCreated to onDestroyView, and reads theme resources from SkinManager;
 * otherwise it reads the context's own resources. A top-level fragment colors the status bar with
 * the title-bar color when its view is created and on each theme update, but only when the host
 * reports its status bar as not adjustable. Each onStart tracks a screen-view event built by
 * createScreenViewBuilder.
 */
package com.mt.trader.app.provider.framework;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.nortevio.appframework.BaseFragment;
import com.mt.trader.app.R;
import com.mt.trader.app.util.StatusBarUtil;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.skin.IThemeResource;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.skin.SkinTheme;
import com.sina.ggt.skin.listener.ISkinUpdate;

public abstract class NBBaseFragment<T extends NBAppPresenter> extends BaseFragment<T> implements ISkinUpdate, IThemeResource {

    /**
     * Nested or detached fragments return false, so only a top-level fragment touches the status
     * bar, and only when the host activity does not handle the bar itself.
     */
    protected boolean needsStatusBarColor() {
        if (getParentFragment() != null || isDetached()) {
            return false;
        }

        FragmentActivity fragmentActivity = getActivity();
        return fragmentActivity != null && fragmentActivity instanceof NBBaseActivity
                && !((NBBaseActivity) fragmentActivity).isStatusBarAdjustable();
    }

    /**
     * Goes through getThemeColor, so it follows the skin when the host enables skinning.
     */
    protected int getTitleBarColor() {
        return getThemeColor(R.color.ggt_bg_title_bar);
    }

    /**
     * Below API 23 the statusDark argument is ignored and a fixed gray color is set instead.
     */
    protected final void applyStatusBarMode(boolean statusDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarDarkMode(statusDark, getActivity());
        } else {
            setStatusBarColor(getResources().getColor(R.color.color_gray_statusbar));
        }
    }

    /**
     * A subclass can return null from createScreenViewBuilder to skip tracking.
     */
    protected final void trackScreenView() {
        SensorsDataHelper.SensorsDataBuilder builder = createScreenViewBuilder();
        if (builder != null) {
            builder.track();
        }
    }

    @Override
    public int getThemeColor(int pResId) {
        // getContext() is null when the fragment is not attached; the Context forms then return 0
        // or null unless skinning is active.
        return getThemeColor(getContext(), pResId);
    }

    @Override
    public ColorStateList getThemeColorStateList(int pResId) {
        return getThemeColorStateList(getContext(), pResId);
    }

    @Override
    public Drawable getThemeDrawable(int pResId) {
        return getThemeDrawable(getContext(), pResId);
    }

    @Override
    public Drawable getThemeMipmap(int pResId) {
        return getThemeMipmap(getContext(), pResId);
    }

    @Override
    public String getThemeString(int pResId, Object... pFormatArgs) {
        return getThemeString(getContext(), pResId, pFormatArgs);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.getInstance().detach(this);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The activity's inflater carries the skin factory installed in NBBaseActivity.onCreate,
        // so the fragment's views are skinned too; isActivitySkinEnabled has already checked that
        // getActivity() is non-null.
        return isActivitySkinEnabled() ? getActivity().getLayoutInflater() : super.onGetLayoutInflater(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        trackScreenView();
    }

    @Override
    public void onThemeUpdate(SkinTheme pSkinTheme) {
        // Status bar color is reapplied under the same conditions as in onViewCreated.
        if (isActivitySkinEnabled() && needsStatusBarColor()) {
            setStatusBarColor(getTitleBarColor());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isActivitySkinEnabled()) {
            // Attached only when the host skins; the detach in onDestroyView runs either way.
            SkinManager.getInstance().attach(this);
            if (needsStatusBarColor()) {
                setStatusBarColor(getTitleBarColor());
            }
        }
    }

    /**
     * Subclasses override this to change the event or return null to disable tracking.
     */
    protected SensorsDataHelper.SensorsDataBuilder createScreenViewBuilder() {
        return new SensorsDataHelper.SensorsDataBuilder("$AppViewScreen");
    }

    /**
     * False when the fragment has no activity or its host is not an NBBaseActivity.
     */
    protected final boolean isActivitySkinEnabled() {
        FragmentActivity fragmentActivity = getActivity();
        return fragmentActivity != null && fragmentActivity instanceof NBBaseActivity && ((NBBaseActivity) fragmentActivity).isSkinEnabled();
    }

    @Override
    public int getThemeColor(Context pContext, int pResId) {
        // Unlike the activity, the fragment decides by its host's skin flag, since it has no flag
        // of its own.
        if (isActivitySkinEnabled()) {
            return SkinManager.getInstance().getColor(pResId);
        }
        return pContext == null ? 0 : pContext.getResources().getColor(pResId);
    }

    @Override
    public ColorStateList getThemeColorStateList(Context pContext, int pResId) {
        if (isActivitySkinEnabled()) {
            return SkinManager.getInstance().getColorStateList(pResId);
        }
        return pContext == null ? null : pContext.getResources().getColorStateList(pResId);
    }

    @Override
    public Drawable getThemeDrawable(Context pContext, int pResId) {
        if (isActivitySkinEnabled()) {
            return SkinManager.getInstance().getDrawable(pResId);
        }
        return pContext == null ? null : pContext.getResources().getDrawable(pResId);
    }

    @Override
    public Drawable getThemeMipmap(Context pContext, int pResId) {
        if (isActivitySkinEnabled()) {
            return SkinManager.getInstance().getMipmap(pResId);
        }
        return pContext == null ? null : pContext.getResources().getDrawable(pResId);
    }

    @Override
    public String getThemeString(Context pContext, int pResId, Object... pFormatArgs) {
        if (isActivitySkinEnabled()) {
            return SkinManager.getInstance().getString(pResId, pFormatArgs);
        }
        return pContext == null ? null : pContext.getResources().getString(pResId, pFormatArgs);
    }

    @Override
    public ColorStateList getThemeColorStateList(int pResId, boolean onlyWithSkin) {
        return getThemeColorStateList(getContext(), pResId, onlyWithSkin);
    }

    @Override
    public ColorStateList getThemeColorStateList(Context pContext, int pResId, boolean onlyWithSkin) {
        // onlyWithSkin reaches only SkinManager; the fallback ignores it.
        if (isActivitySkinEnabled()) {
            return SkinManager.getInstance().getColorStateList(pResId, onlyWithSkin);
        }
        return pContext == null ? null : pContext.getResources().getColorStateList(pResId);
    }
}
